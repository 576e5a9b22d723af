// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** The statics the plugin calls, answered by the one running Server. */
public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.jogadores.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    /** Case-insensitive, online players only. */
    public static Player getPlayerExact(String nome) {
        Player p = server.jogadores.get(nome.toLowerCase());
        return p != null && p.isOnline() ? p : null;
    }

    public static Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    /** Everyone who joined; an unknown UUID gives a player with no name, as on a real server. */
    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player p : server.jogadores.values()) {
            if (p.getUniqueId().equals(uuid)) return p;
        }
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return uuid; }
            public boolean isOnline() { return false; }
        };
    }

    public static OfflinePlayer[] getOfflinePlayers() {
        return server.jogadores.values().toArray(new OfflinePlayer[0]);
    }

    public static List<World> getWorlds() { return new ArrayList<>(server.mundos.values()); }

    public static Inventory createInventory(InventoryHolder dono, int tamanho, String titulo) {
        return new Inventory(tamanho, titulo);
    }

    /** Sends to every online player and to the console. */
    public static int broadcastMessage(String mensagem) {
        Collection<? extends Player> online = getOnlinePlayers();
        online.forEach(p -> p.sendMessage(mensagem));
        server.console.sendMessage(mensagem);
        return online.size();
    }
}
