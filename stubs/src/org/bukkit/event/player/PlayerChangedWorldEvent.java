// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.World;
import org.bukkit.entity.Player;

/** Fired after the player is in the new world. */
public class PlayerChangedWorldEvent extends PlayerEvent {

    private final World origem;

    public PlayerChangedWorldEvent(Player jogador, World origem) {
        super(jogador);
        this.origem = origem;
    }

    public World getFrom() { return origem; }
}
