package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.update.UpdateChecker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Avisa os admins, ao entrar, quando há uma nova versão do plugin.
 */
public class UpdateNotifyListener implements Listener {

    private final GuardaPrev plugin;

    public UpdateNotifyListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        UpdateChecker checker = plugin.getUpdateChecker();
        // The checker is null when update checks were off at startup.
        if (checker == null) return;
        // notificarJogador checks the permission and the config itself.
        checker.notificarJogador(event.getPlayer());
    }
}
