// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {

    private final String nome;
    private final List<Entity> entidades = new ArrayList<>();

    public World(String nome) { this.nome = nome; }

    public String getName() { return nome; }

    /** A copy, so entities can be removed while it is walked. */
    public List<Entity> getEntities() { return new ArrayList<>(entidades); }

    /** Stand-in only: an entity appears in or leaves this world. */
    public <T extends Entity> T adicionar(T entidade) { entidades.add(entidade); return entidade; }
    public void remover(Entity entidade) { entidades.remove(entidade); }
}
