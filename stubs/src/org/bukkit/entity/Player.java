// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/** A player; what it receives is printed with its nick as the tag. */
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    private final String nome;
    private final UUID uuid;
    private boolean online;
    private boolean op;
    private final Set<String> permissoes = new HashSet<>();
    private GameMode modo = GameMode.SURVIVAL;
    private final PlayerInventory inventario = new PlayerInventory();
    private InventoryView aberta;

    /** The UUID comes from the nick, as on an offline-mode server. */
    public Player(String nome) {
        super(null);
        this.nome = nome;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + nome).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return nome; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean isOp() { return op; }
    @Override public boolean isValid() { return online && super.isValid(); }

    /** Stand-in only: joining, leaving, op and granted nodes, set by the console. */
    public void setOnline(boolean online) { this.online = online; }
    public void setOp(boolean op) { this.op = op; }
    public void darPermissao(String node) { permissoes.add(node); }

    /** A granted node, else the default that plugin.yml gives it. */
    @Override
    public boolean hasPermission(String node) {
        return permissoes.contains(node) || Bukkit.getPluginManager().permissaoPadrao(node, op);
    }

    @Override
    public void sendMessage(String mensagem) { Bukkit.getServer().imprimir(nome, mensagem); }

    public void sendTitle(String titulo, String subtitulo, int fadeIn, int stay, int fadeOut) {
        sendMessage("título: " + titulo + " | subtítulo: " + subtitulo);
    }

    public Location getLocation() { return new Location(); }

    public void playSound(Location local, Sound som, float volume, float pitch) {
        playSound(local, som.name(), volume, pitch);
    }

    public void playSound(Location local, String som, float volume, float pitch) {
        sendMessage("som: " + som + " (tom " + pitch + ")");
    }

    public GameMode getGameMode() { return modo; }

    /** Fires PlayerGameModeChangeEvent; the mode changes only when no listener cancelled it. */
    public void setGameMode(GameMode novo) {
        if (novo == modo) return;
        PlayerGameModeChangeEvent evento = new PlayerGameModeChangeEvent(this, novo);
        Bukkit.getPluginManager().callEvent(evento);
        if (!evento.isCancelled()) modo = novo;
    }

    public PlayerInventory getInventory() { return inventario; }

    public InventoryView openInventory(Inventory inv) { return aberta = new InventoryView(inv, this); }
    public InventoryView getOpenInventory() { return aberta; }
    public void closeInventory() { aberta = null; }
}
