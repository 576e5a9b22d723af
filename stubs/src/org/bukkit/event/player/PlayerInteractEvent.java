// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** A right click with an item in hand. */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private final ItemStack item;

    public PlayerInteractEvent(Player jogador, ItemStack item) {
        super(jogador);
        this.item = item;
    }

    public ItemStack getItem() { return item; }
}
