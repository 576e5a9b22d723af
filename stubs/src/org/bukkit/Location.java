// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

public class Location {

    private final World mundo;

    public Location(World mundo) { this.mundo = mundo; }

    public World getWorld() { return mundo; }
}
