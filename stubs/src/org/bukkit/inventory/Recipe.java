// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory;

public class Recipe {

    private final ItemStack resultado;

    public Recipe(ItemStack resultado) { this.resultado = resultado; }

    public ItemStack getResult() { return resultado; }
}
