// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.World;

public abstract class Entity {

    private World mundo;
    private boolean morta;

    /** Stand-in only: the entity appears in that world (none for a player, who is placed at join). */
    protected Entity(World mundo) {
        if (mundo != null) setWorld(mundo).adicionar(this);
    }

    public World getWorld() { return mundo; }

    /** Stand-in only: where the entity is now. */
    public World setWorld(World mundo) { return this.mundo = mundo; }

    public void remove() {
        morta = true;
        if (mundo != null) mundo.remover(this);
    }

    public boolean isDead() { return morta; }
    public boolean isValid() { return !morta; }
}
