// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerGameModeChangeEvent extends PlayerEvent implements Cancellable {

    private final GameMode novo;

    public PlayerGameModeChangeEvent(Player jogador, GameMode novo) {
        super(jogador);
        this.novo = novo;
    }

    public GameMode getNewGameMode() { return novo; }
}
