// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(36, "Inventário"); }
}
