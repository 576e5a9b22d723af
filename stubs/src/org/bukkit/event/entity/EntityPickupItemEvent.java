// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityPickupItemEvent extends Event implements Cancellable {

    private final LivingEntity entidade;
    private final Item item;

    public EntityPickupItemEvent(LivingEntity entidade, Item item) {
        this.entidade = entidade;
        this.item = item;
    }

    public LivingEntity getEntity() { return entidade; }
    public Item getItem() { return item; }
}
