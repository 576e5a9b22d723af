// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

/** Where a sound plays; the stand-in keeps no coordinates. */
public class Location {}
