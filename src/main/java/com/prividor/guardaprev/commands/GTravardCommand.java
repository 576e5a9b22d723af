/*
 * Handles /gtravar, an admin command that manages a whitelist of nicks held by the plugin's
 * TravadorManager and switches its staff notifications on or off. A sender needs the
 * guardaprev.gtravar permission or operator status. With no arguments, a player gets the
 * GTravardGui menu, while the console gets a players-only message. The subcommands add, del (alias
 * remove), lista, notif and reload each read or change state through the manager and reply with
 * prefixed colour-coded messages. Whitelist edits also write a log line naming the sender. Tab
 * completion uses the same permission gate and suggests subcommands, then online player names.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.gui.GTravardGui;
import com.prividor.guardaprev.managers.TravadorManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class GTravardCommand implements CommandExecutor, TabCompleter {

    private final GuardaPrev plugin;

    public GTravardCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The prefix is read once and put before most replies; the lista header, separators and
        // entries are sent without it.
        String prefix = plugin.getConfigManager().getPrefix();

        // Either the permission or operator status is enough; the sender is refused only when both
        // are missing.
        if (!sender.hasPermission("guardaprev.gtravar") && !sender.isOp()) {
            // The text comes from the main config key, with the built-in Portuguese default used
            // when the key is absent.
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            // Every branch returns true, so Bukkit never prints the plugin.yml usage line; usage
            // hints are sent by hand instead.
            return true;
        }

        TravadorManager tm = plugin.getTravadorManager();

        // A bare /gtravar opens the menu rather than showing usage; only a Player can hold an
        // inventory view, so other senders get the players-only text.
        if (args.length == 0) {
            if (sender instanceof Player player) {
                new GTravardGui(plugin).abrir(player);
            } else {
                MessageUtil.send(sender, prefix + plugin.getConfig()
                        .getString("mensagens.apenas_jogadores", "&cEste comando só pode ser usado por jogadores."));
            }
            return true;
        }

        // The subcommand is lowercased, so "ADD" and "Add" both match, but the nick in args[1]
        // keeps the case that was typed.
        switch (args[0].toLowerCase()) {
            case "add" -> {
                if (args.length < 2) {
                    MessageUtil.send(sender, prefix + "&cUso: /gtravar add <nick>");
                    return true;
                }
                String nome = args[1];
                // Membership is checked before addImune, so adding a duplicate only sends a yellow
                // notice and writes no log line.
                if (tm.getWhitelist().contains(nome)) {
                    MessageUtil.send(sender, prefix + "&e" + nome + " já está na whitelist.");
                } else {
                    tm.addImune(nome);
                    MessageUtil.send(sender, prefix + "&a" + nome + " adicionado à whitelist do GTravar.");
                    MessageUtil.log(plugin, "[GTravar] " + sender.getName() + " adicionou " + nome + " à whitelist.");
                }
            }
            case "del", "remove" -> {
                if (args.length < 2) {
                    MessageUtil.send(sender, prefix + "&cUso: /gtravar del <nick>");
                    return true;
                }
                String nome = args[1];
                // This mirrors the add branch: removing a nick that is not listed sends a notice
                // and calls neither removeImune nor the log.
                if (!tm.getWhitelist().contains(nome)) {
                    MessageUtil.send(sender, prefix + "&e" + nome + " não está na whitelist.");
                } else {
                    tm.removeImune(nome);
                    MessageUtil.send(sender, prefix + "&a" + nome + " removido da whitelist do GTravar.");
                    MessageUtil.log(plugin, "[GTravar] " + sender.getName() + " removeu " + nome + " da whitelist.");
                }
            }
            case "lista" -> {
                Set<String> wl = tm.getWhitelist();
                if (wl.isEmpty()) {
                    MessageUtil.send(sender, prefix + "&7A whitelist está vazia.");
                } else {
                    MessageUtil.send(sender, "&8&m------------------------------");
                    MessageUtil.send(sender, "  &b&l✦ Whitelist GTravar (" + wl.size() + ")");
                    MessageUtil.send(sender, "&8&m------------------------------");
                    // Entries are sent one per line in the set's own iteration order, after a
                    // header that shows the count.
                    wl.forEach(n -> MessageUtil.send(sender, "  &7• &f" + n));
                    MessageUtil.send(sender, "&8&m------------------------------");
                }
            }
            case "notif" -> {
                // The state is flipped by reading the current value and writing its inverse, so if
                // notifications were active, one call turns them off and sends the DESATIVADAS
                // message.
                boolean novoEstado = !tm.isNotificacoesAtivas();
                tm.setNotificacoes(novoEstado);
                String msg = novoEstado
                        ? "&aNotificações de staff &lATIVADAS&a."
                        : "&cNotificações de staff &lDESATIVADAS&c.";
                MessageUtil.send(sender, prefix + msg);
            }
            case "reload" -> {
                // The command only confirms; it does not check whether recarregar succeeded.
                tm.recarregar();
                MessageUtil.send(sender, prefix + "&aGTravar recarregado com sucesso.");
            }
            // An unknown first argument prints usage instead of opening the menu.
            default -> MessageUtil.send(sender, prefix + "&cUso: /gtravar [add|del|lista|notif|reload]");
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("guardaprev.gtravar") && !sender.isOp()) {
            return Collections.emptyList();
        }
        if (args.length == 1) {
            // Subcommands are matched by prefix on the lowercased input; for example, "l" gives
            // [lista] and an empty argument gives all five. The accepted alias "remove" is never
            // offered.
            return Arrays.asList("add", "del", "lista", "notif", "reload").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // Nick suggestions appear only after add or del, not after remove. They are online player
        // names matched case-insensitively, even for del, where the whitelist itself is not
        // consulted.
        if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("del"))) {
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
