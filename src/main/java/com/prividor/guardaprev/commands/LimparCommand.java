/*
 * Runs an admin-only manual cleanup of loose entities and reports how many were removed. After the
 * permission gate, the first argument decides whether XP orbs are asked for. The cleanup manager
 * then removes the entities and returns a count. That count goes to the sender and is also written
 * to the console log together with the sender's name. Tab completion suggests the single xp
 * option.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /glimpar [xp], the manual ground cleanup. With xp, XP orbs are removed too. Needs
 * guardaprev.admin or op.
 */
public class LimparCommand implements CommandExecutor, TabCompleter {

    private final GuardaPrev plugin;

    public LimparCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        // Any other argument counts as no argument. Without xp, orbs are still removed when
        // limpeza.limpar_xp_manual is true.
        boolean limparXP = args.length > 0 && args[0].equalsIgnoreCase("xp");
        // Only the returned count is used, and it is reported even when it is zero.
        int removidos = plugin.getLimpezaManager().executarLimpezaManual(limparXP);
        String msg = "&a✔ Limpeza manual realizada! &f" + removidos + " &aentidades removidas.";
        MessageUtil.send(sender, prefix + msg);
        // The log line records who ran the cleanup, so console runs and player runs can be told
        // apart in the server log.
        MessageUtil.log(plugin, "[Limpeza] " + sender.getName() + " executou limpeza manual. Removidos: " + removidos);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            return Collections.emptyList();
        }
        // An empty first argument also matches, because every string starts with the empty string,
        // so pressing tab with nothing typed offers xp.
        if (args.length == 1 && "xp".startsWith(args[0].toLowerCase())) {
            return Collections.singletonList("xp");
        }
        return Collections.emptyList();
    }
}
