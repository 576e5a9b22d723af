// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The running server: its folder, players, worlds, plugins and scheduler. Every line a player,
 * the console or a logger receives goes to the output, tagged with its receiver.
 */
public class Server {

    public final File pasta;
    private final PrintStream saida;
    /** Everyone who joined, by lower-case nick. */
    public final Map<String, Player> jogadores = new LinkedHashMap<>();
    public final Map<String, World> mundos = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler(this);
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String mensagem) { imprimir("console", mensagem); }
        public boolean hasPermission(String node) { return true; }
        public boolean isOp() { return true; }
        public String getName() { return "CONSOLE"; }
    };

    public Server(File pasta, PrintStream saida) {
        this.pasta = pasta;
        this.saida = saida;
        mundo("world");
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /** The world of that name, created on first use. */
    public World mundo(String nome) {
        return mundos.computeIfAbsent(nome, World::new);
    }

    /** One line a line of text, colour codes (§) stripped. */
    public void imprimir(String receptor, String texto) {
        for (String linha : ChatColor.stripColor(String.valueOf(texto)).split("\n", -1)) {
            saida.println("[" + receptor + "] " + linha);
        }
    }
}
