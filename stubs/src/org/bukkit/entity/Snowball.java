// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.World;

public class Snowball extends Projectile {

    public Snowball(World mundo) { super(mundo); }
}
