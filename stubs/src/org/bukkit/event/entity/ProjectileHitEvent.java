// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;

public class ProjectileHitEvent extends Event {

    private final Projectile projetil;

    public ProjectileHitEvent(Projectile projetil) { this.projetil = projetil; }

    public Projectile getEntity() { return projetil; }
}
