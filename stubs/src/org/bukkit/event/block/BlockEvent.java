// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Both block events the plugin hears are cancellable and carry their player. */
public abstract class BlockEvent extends Event implements Cancellable {

    private final Block bloco;
    private final Player jogador;

    protected BlockEvent(Block bloco, Player jogador) {
        this.bloco = bloco;
        this.jogador = jogador;
    }

    public Block getBlock() { return bloco; }
    public Player getPlayer() { return jogador; }
}
