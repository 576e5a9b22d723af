/*
 * Emergency lock: while the static flag travado is set through setTravado, block placement by
 * players without guardaprev.admin and without operator status is cancelled, and they get the
 * configured message. Block breaking is cancelled only when trava_emergencia.bloquear_quebrar is
 * also true. Because the flag is static, every instance and any caller of isTravado share it.
 */
package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

public class TravaEmergenciaListener implements Listener {

    private final GuardaPrev plugin;
    /**
     * Starts unlocked. The flag lives only in memory and is not written to the config here.
     */
    private static boolean travado = false;

    public TravaEmergenciaListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (!travado) return;
        Player player = event.getPlayer();
        // Admins and operators bypass the lock and can place blocks normally.
        if (player.hasPermission("guardaprev.admin") || player.isOp()) return;
        event.setCancelled(true);

        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
        // The built-in default message is used when mensagem_bloqueio is missing from the config.
        String msg = cfg.getString("trava_emergencia.mensagem_bloqueio",
                "&c\u26d4 O servidor est\u00e1 em manuten\u00e7\u00e3o. A\u00e7\u00f5es bloqueadas pelo Staff.");
        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        if (!travado) return;
        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
        // Breaking is allowed during the lock unless this option is turned on; the default is
        // false.
        if (!cfg.getBoolean("trava_emergencia.bloquear_quebrar", false)) return;
        Player player = event.getPlayer();
        if (player.hasPermission("guardaprev.admin") || player.isOp()) return;
        event.setCancelled(true);

        String msg = cfg.getString("trava_emergencia.mensagem_bloqueio",
                "&c\u26d4 O servidor est\u00e1 em manuten\u00e7\u00e3o. A\u00e7\u00f5es bloqueadas pelo Staff.");
        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
    }

    public static boolean isTravado() { return travado; }
    /**
     * The new state applies from the next place or break event on.
     */
    public static void setTravado(boolean estado) { travado = estado; }
}
