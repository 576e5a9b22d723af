// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {

    private final Player jogador;

    protected PlayerEvent(Player jogador) { this.jogador = jogador; }

    public Player getPlayer() { return jogador; }
}
