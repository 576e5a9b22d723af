// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material tipo;
    private int quantidade;
    private ItemMeta meta;

    public ItemStack(Material tipo) { this(tipo, 1); }

    public ItemStack(Material tipo, int quantidade) {
        this.tipo = tipo;
        this.quantidade = quantidade;
    }

    public Material getType() { return tipo; }
    public int getAmount() { return quantidade; }
    public void setAmount(int quantidade) { this.quantidade = quantidade; }

    /** Null only for air, which this stand-in has not. */
    public ItemMeta getItemMeta() { return meta != null ? meta : new ItemMeta(); }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }
}
