// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

/** Only the sounds config.yml names. */
public enum Sound { ENTITY_PLAYER_LEVELUP, ENTITY_WITHER_SPAWN, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK }
