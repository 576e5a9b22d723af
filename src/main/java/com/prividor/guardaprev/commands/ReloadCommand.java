/*
 * Handles the plugin's reload command. A sender with guardaprev.reload or operator status triggers
 * recarregarPlugin, gets a confirmation, and a log line records the sender's name.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ReloadCommand implements CommandExecutor {

    private final GuardaPrev plugin;

    public ReloadCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The prefix is read before recarregarPlugin runs, so the confirmation carries the prefix
        // from before the reload, while its message text is read from the config afterwards.
        String prefix = plugin.getConfigManager().getPrefix();

        if (!sender.hasPermission("guardaprev.reload") && !sender.isOp()) {
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        plugin.recarregarPlugin();
        MessageUtil.send(sender, prefix + plugin.getConfig()
                .getString("mensagens.recarregado", "&aPlugin recarregado com sucesso!"));
        MessageUtil.log(plugin, "[Reload] Recarregado por " + sender.getName());
        return true;
    }
}
