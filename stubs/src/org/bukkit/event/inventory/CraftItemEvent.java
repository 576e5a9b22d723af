// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

/** Taking a crafting result; heard only by handlers of this event, as on a real server. */
public class CraftItemEvent extends InventoryClickEvent {

    private final Recipe receita;

    public CraftItemEvent(InventoryView view, Recipe receita) {
        super(view, 0);
        this.receita = receita;
    }

    public Recipe getRecipe() { return receita; }
}
