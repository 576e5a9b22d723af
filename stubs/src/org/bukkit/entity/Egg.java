// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.World;

public class Egg extends Projectile {

    public Egg(World mundo) { super(mundo); }
}
