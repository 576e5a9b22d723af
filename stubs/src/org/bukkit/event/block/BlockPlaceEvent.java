// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {

    private final ItemStack item;

    public BlockPlaceEvent(Block bloco, Player jogador, ItemStack item) {
        super(bloco, jogador);
        this.item = item;
    }

    public ItemStack getItemInHand() { return item; }
}
