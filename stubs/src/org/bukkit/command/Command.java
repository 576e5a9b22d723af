// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.command;

/** Handed to executors and completers; the plugin reads nothing from it. */
public abstract class Command {}
