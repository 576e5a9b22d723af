// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final Material tipo;

    public Block(Material tipo) { this.tipo = tipo; }

    public Material getType() { return tipo; }
}
