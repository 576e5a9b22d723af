// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {

    private String nome;
    private List<String> lore = new ArrayList<>();

    public String getDisplayName() { return nome; }
    public void setDisplayName(String nome) { this.nome = nome; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
}
