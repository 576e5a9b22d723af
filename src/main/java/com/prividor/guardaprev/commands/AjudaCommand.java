/*
 * Answers the help command in two modes, both read from the command table in the plugin
 * descriptor. With no argument it prints every declared command and its description between
 * divider lines. With one argument it looks up that command and prints its description and usage
 * line. Tab completion offers declared names that start with the typed text. No state is kept
 * apart from the plugin reference, so each call reads the descriptor again.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /gajuda [comando]: lists the plugin's commands with their plugin.yml descriptions, or
 * shows one command's usage. Open to everyone.
 */
public class AjudaCommand implements CommandExecutor, TabCompleter {

    /**
     * Supplies the configured chat prefix and the descriptor whose command map drives both the
     * listing and the lookup.
     */
    private final GuardaPrev plugin;

    public AjudaCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();
        // Lidos do plugin.yml, na ordem em que estão lá
        Map<String, Map<String, Object>> comandos = plugin.getDescription().getCommands();

        if (args.length == 0) {
            MessageUtil.send(sender, "");
            MessageUtil.send(sender, "&8&m------------------------------");
            MessageUtil.send(sender, "  &b&l✦ &fGuardaPrev &7- Comandos");
            MessageUtil.send(sender, "&8&m------------------------------");
            // The map keys are command names without a slash, so the slash is added here; the
            // description is taken from the entry exactly as declared.
            comandos.forEach((nome, dados) ->
                    MessageUtil.send(sender, "  &b/" + nome + " &7- " + dados.get("description")));
            MessageUtil.send(sender, "&8&m------------------------------");
            MessageUtil.send(sender, "");
            return true;
        }

        // Command names in plugin.yml are lower case, so the lookup ignores the typed case.
        String nome = args[0].toLowerCase();
        Map<String, Object> dados = comandos.get(nome);
        if (dados == null) {
            MessageUtil.send(sender, prefix + "&cComando desconhecido: &f" + args[0] + "&c. Use /gajuda para ver a lista.");
            return true;
        }

        // The declared usage text may hold the <command> token, which is replaced with the
        // lower-cased name. For example, /gajuda GTRAVAR prints a usage line that starts with
        // /gtravar.
        String uso = String.valueOf(dados.get("usage")).replace("<command>", nome);
        MessageUtil.send(sender, prefix + "&b/" + nome + " &7- " + dados.get("description"));
        MessageUtil.send(sender, prefix + "&7Uso: &f" + uso);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Only the first argument is completed, and the typed text is lower-cased first, so gp
        // matches gproibir. Later arguments get an empty list.
        if (args.length == 1) {
            return plugin.getDescription().getCommands().keySet().stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
