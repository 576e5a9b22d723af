// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired after the player is in the new world. */
public class PlayerChangedWorldEvent extends PlayerEvent {

    public PlayerChangedWorldEvent(Player jogador) { super(jogador); }
}
