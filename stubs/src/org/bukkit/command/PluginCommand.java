// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.command;

import java.util.Collections;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A command declared in a plugin's plugin.yml. */
public class PluginCommand extends Command {

    private final Plugin dono;
    private final String uso;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(Plugin dono, String uso) {
        this.dono = dono;
        this.uso = uso;
    }

    public Plugin getPlugin() { return dono; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** As a server does: a false answer sends the usage from plugin.yml. */
    public void executar(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(uso.replace("<command>", label));
        }
    }

    public List<String> completar(CommandSender sender, String alias, String[] args) {
        List<String> opcoes = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return opcoes == null ? Collections.emptyList() : opcoes;
    }
}
