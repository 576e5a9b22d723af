package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.SuspensaoManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listener principal do sistema GProibir.
 *
 * Funcionalidades:
 * 1. Ao entrar: se suspenso → força o gamemode de punição + mensagem de aviso
 * 2. Ao entrar no gamemode de punição sem suspensão → libera para o gamemode liberado + mensagem
 * 3. Bloqueia tentativas de alterar gamemode estando suspenso (bypass)
 */
public class GProibirListener implements Listener {

    private final GuardaPrev plugin;

    public GProibirListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // 1. Jogador entra no servidor
    // ------------------------------------------------------------------
    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        SuspensaoManager sm = plugin.getSuspensaoManager();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        // The sound switch is read at join, not when the delayed check runs.
        boolean sonsHab = plugin.getConfig().getBoolean("sons.habilitados", true);

        // Agenda a checagem para depois do login
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Jogador pode ter desconectado
            if (!player.isOnline()) return;

            // The check runs 20 ticks after join, so the player is fully in the game before being
            // changed.
            if (sm.estaSuspenso(uuid)) {
                // Forçar gamemode de suspenso
                GameMode gmPunicao = getGameModePunicao(cfg);
                // The punishment mode is applied again on every login while the player is
                // suspended.
                player.setGameMode(gmPunicao);

                // Calcular tempo restante e montar mensagem
                long restante = sm.getTempoRestante(uuid);
                String tempoFormatado = MessageUtil.formatarTempo(restante);
                String msg = cfg.getString("suspensao.mensagem_login_suspenso",
                        "&cVocê ainda está &l&4SUSPENSO&c por &e%tempo_restante%&c.");
                msg = msg.replace("%tempo_restante%", tempoFormatado)
                         .replace("%motivo%", sm.getMotivo(uuid));

                MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);

                if (sonsHab)
                    MessageUtil.playSound(player, plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO"));

            } else if (player.getGameMode() == getGameModePunicao(cfg)) {
                // Não está mais suspenso mas continua no gamemode de punição:
                // restaurar para o gamemode_liberado da config (padrão SURVIVAL)
                GameMode gmLiberado = getGameModeLiberado(cfg);
                player.setGameMode(gmLiberado);

                String msgExp = cfg.getString("suspensao.mensagem_expiracao",
                        "&aSua suspensão expirou. Seja bem-vindo de volta!");
                MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msgExp);

                if (sonsHab)
                    MessageUtil.playSound(player, plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP"));

            }
        }, 20L); // 1 segundo (20 ticks) após o login
    }

    // ------------------------------------------------------------------
    // 2. Bloquear mudança de gamemode enquanto suspenso
    // ------------------------------------------------------------------
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        // This runs for every gamemode change, including those made by the plugin itself.
        if (!sm.estaSuspenso(player.getUniqueId())) return;

        // Se o novo gamemode é o de punição, permitir
        if (event.getNewGameMode() == getGameModePunicao(plugin.getConfigManager().getGproibirConfig())) return;

        // Staff com permissão guardaprev.admin (ou OP) pode alterar
        if (player.hasPermission("guardaprev.admin") || player.isOp()) {
            return;
        }

        // Cancelling keeps the current gamemode. ignoreCancelled skips changes another listener
        // already cancelled.
        event.setCancelled(true);

        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        String msg = cfg.getString("suspensao.mensagem_tentativa_bypass",
                "&c⛔ Você está suspenso e não pode alterar seu gamemode.");
        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // Nada a fazer ao sair
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private GameMode getGameModePunicao(FileConfiguration cfg) {
        // An invalid name in the config falls back to ADVENTURE instead of failing the join task.
        try {
            return GameMode.valueOf(cfg.getString("suspensao.gamemode_punicao", "ADVENTURE").toUpperCase());
        } catch (Exception e) {
            return GameMode.ADVENTURE;
        }
    }

    private GameMode getGameModeLiberado(FileConfiguration cfg) {
        try {
            // An invalid name falls back to SURVIVAL.
            return GameMode.valueOf(cfg.getString("suspensao.gamemode_liberado", "SURVIVAL").toUpperCase());
        } catch (Exception e) {
            return GameMode.SURVIVAL;
        }
    }
}
