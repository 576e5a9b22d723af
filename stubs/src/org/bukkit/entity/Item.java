// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** A dropped item on the ground. */
public class Item extends Entity {

    private final ItemStack pilha;

    public Item(World mundo, ItemStack pilha) {
        super(mundo);
        this.pilha = pilha;
    }

    public ItemStack getItemStack() { return pilha; }
}
