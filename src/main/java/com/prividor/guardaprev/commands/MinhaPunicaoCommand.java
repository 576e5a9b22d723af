/*
 * Handles a player-only command that tells the sender whether they have an active suspension and,
 * if so, how long it has left and why. It requires guardaprev.punicao.ver or operator status. Its
 * texts come from the config returned by getGproibirConfig, and the suspension state is looked up
 * in SuspensaoManager by the player's UUID.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.SuspensaoManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class MinhaPunicaoCommand implements CommandExecutor {

    private final GuardaPrev plugin;

    public MinhaPunicaoCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        // The console is turned away before the permission check; the pattern match also binds
        // player for the rest of the method.
        if (!(sender instanceof Player player)) {
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.apenas_jogadores", "&cEste comando só pode ser usado por jogadores."));
            return true;
        }

        if (!player.hasPermission("guardaprev.punicao.ver") && !player.isOp()) {
            MessageUtil.send(player, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        // When the feature is switched off in config, the command ends silently, with no message
        // to the player.
        if (!cfg.getBoolean("ver_punicao.habilitado", true)) return true;

        SuspensaoManager sm = plugin.getSuspensaoManager();
        UUID uuid = player.getUniqueId();

        // A player without a suspension gets a single prefixed line and nothing more.
        if (!sm.estaSuspenso(uuid)) {
            String msgSemPunicao = cfg.getString("ver_punicao.mensagem_sem_punicao", "&aVocê não possui nenhuma punição ativa. ✔");
            MessageUtil.send(player, prefix + msgSemPunicao);
            return true;
        }

        // The remaining time is passed through formatarTempo before it fills the placeholder, so
        // the configured lines never show the raw number.
        long restante = sm.getTempoRestante(uuid);
        String tempoFormatado = MessageUtil.formatarTempo(restante);
        String motivo = sm.getMotivo(uuid);

        // Each configured line is sent on its own, without the prefix. Every occurrence of the
        // three placeholders is replaced. A missing key makes getStringList return an empty list,
        // so a suspended player would then see nothing.
        List<String> linhas = cfg.getStringList("ver_punicao.mensagem_com_punicao");
        for (String linha : linhas) {
            String processada = linha
                    .replace("%tempo_restante%", tempoFormatado)
                    .replace("%motivo%", motivo)
                    .replace("%nick%", player.getName());
            MessageUtil.send(player, processada);
        }

        return true;
    }
}
