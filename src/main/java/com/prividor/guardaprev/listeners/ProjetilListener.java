/*
 * Removes arrows and tridents a short delay after they hit something, so they do not linger in the
 * world. Settings are read from the anti_lag_projeteis section of the guardian config, and each
 * kind can be switched off on its own.
 */
package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ProjetilListener implements Listener {

    private final GuardaPrev plugin;

    public ProjetilListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
        // The feature is on by default and is checked again on every hit.
        if (!cfg.getBoolean("anti_lag_projeteis.habilitado", true)) return;

        // A Trident is an AbstractArrow too, so it is tested first.
        if (event.getEntity() instanceof Trident trident) {
            if (!cfg.getBoolean("anti_lag_projeteis.remover_tridents", true)) return;
            // The delay is in seconds and converted to ticks, so the default of 2 gives 40 ticks.
            long delay = cfg.getLong("anti_lag_projeteis.tempo_remocao", 2) * 20L;
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // By the time the task runs, the projectile may already have been picked up or
                // removed, so it is checked first.
                if (!trident.isDead() && trident.isValid()) {
                    trident.remove();
                }
            }, delay);
        } else if (event.getEntity() instanceof AbstractArrow arrow) {
            if (!cfg.getBoolean("anti_lag_projeteis.remover_flechas", true)) return;
            // Uses the same delay setting as tridents.
            long delay = cfg.getLong("anti_lag_projeteis.tempo_remocao", 2) * 20L;
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (!arrow.isDead() && arrow.isValid()) {
                    arrow.remove();
                }
            }, delay);
        }
    }
}
