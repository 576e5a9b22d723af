/*
 * Serves an admin command that reports on the plugin's update check and can start a new check. The
 * sender must first pass a permission or operator gate. Then the update checker is fetched from
 * the plugin, and the first argument chooses between printing the installed and latest versions
 * and starting a new check. No argument, or any other argument, prints a fixed help block built
 * from the descriptor's name and version. The checker may be absent, and each branch reports that
 * case instead of calling it.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.update.UpdateChecker;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Handles /guardaprev: plugin info, the version check result and a manual update check. Needs
 * guardaprev.admin or op.
 */
public class GuardaPrevCommand implements CommandExecutor, TabCompleter {

    private final GuardaPrev plugin;

    public GuardaPrevCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        // Either the permission node or operator status lets the sender through. The denial text
        // comes from the config key, with a built-in fallback when the key is missing.
        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        if (args.length == 0) {
            enviarAjuda(sender);
            return true;
        }

        // Null when update checks were off at startup.
        UpdateChecker checker = plugin.getUpdateChecker();

        // Subcommand matching ignores case, so VERSAO and versao behave the same.
        switch (args[0].toLowerCase()) {
            case "versao" -> {
                // The latest version stays null until a check has succeeded.
                String recente = checker == null ? "&cverificação desativada"
                        : checker.getLatestVersion() == null ? "&7ainda não verificada"
                        : "&f" + checker.getLatestVersion()
                            + (checker.isUpdateAvailable() ? " &e(atualização disponível)" : " &a(atualizado)");
                // The installed version is read from the descriptor on every call and does not
                // depend on the checker.
                MessageUtil.send(sender, prefix + "&7Versão instalada: &f" + plugin.getDescription().getVersion());
                MessageUtil.send(sender, prefix + "&7Versão mais recente: " + recente);
            }

            case "atualizar" -> {
                if (checker == null) {
                    MessageUtil.send(sender, prefix + "&cA verificação de atualizações está desativada.");
                    return true;
                }
                // The check runs async; the checker answers the sender when it finishes.
                MessageUtil.send(sender, prefix + "&7Verificando atualizações...");
                checker.verificarAtualizacao(sender);
            }

            // An unknown subcommand shows the same help as running with no arguments.
            default -> enviarAjuda(sender);
        }

        // Every path returns true, so the server never falls back to printing the descriptor's
        // usage text for this command.
        return true;
    }

    /**
     * Lists the two subcommands as fixed text. The header takes its name and version from the
     * descriptor, so it follows whatever the build declares.
     */
    private void enviarAjuda(CommandSender sender) {
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &b&l✦ &f" + plugin.getDescription().getName()
                + " &7v" + plugin.getDescription().getVersion());
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &b/guardaprev versao &7- Versão instalada e a mais recente");
        MessageUtil.send(sender, "  &b/guardaprev atualizar &7- Verifica atualizações agora");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Completion uses the same gate as execution, so senders without access get no
        // suggestions.
        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            return Collections.emptyList();
        }
        // Only the first word is completed, using a case-insensitive prefix match against the two
        // subcommand names.
        if (args.length == 1) {
            return Arrays.asList("versao", "atualizar").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
