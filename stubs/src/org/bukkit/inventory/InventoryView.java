// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** An inventory open on a player's screen. */
public class InventoryView {

    private final Inventory topo;
    private final HumanEntity jogador;

    public InventoryView(Inventory topo, HumanEntity jogador) {
        this.topo = topo;
        this.jogador = jogador;
    }

    public Inventory getTopInventory() { return topo; }
    public HumanEntity getPlayer() { return jogador; }
    public String getTitle() { return topo.getTitulo(); }
}
