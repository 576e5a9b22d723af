// Stand-in for a Minecraft server's console: loads a plugin jar into the stand-in server API and
// drives players and the world from standard input; not the real server.
package servidor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.entity.Trident;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * java -jar servidor-substituto.jar <plugin.jar> [--sem-papi]
 * Loads the plugin into a server in the working directory, runs one tick, then reads one action a
 * line (see the README). End of input or "parar" disables the plugin.
 */
public class Console {

    /** The entity types of "soltar". */
    private static final Map<String, Function<World, Entity>> TIPOS = Map.of(
            "item", w -> new Item(w, new ItemStack(Material.STONE)),
            "flecha", Arrow::new,
            "tridente", Trident::new,
            "bola_de_neve", Snowball::new,
            "ovo", Egg::new,
            "xp", ExperienceOrb::new,
            "garrafa_xp", ThrownExpBottle::new,
            "anzol", FishHook::new);

    private final Server server;
    private final JavaPlugin plugin;

    /** Without PlaceholderAPI, the server has no plugin of that name. */
    public Console(File pasta, File pluginJar, boolean comPlaceholderApi, PrintStream saida) throws Exception {
        server = new Server(pasta, saida);
        if (comPlaceholderApi) server.getPluginManager().adicionar(new PlaceholderAPIPlugin(), null);
        plugin = JavaPluginLoader.carregar(server, pluginJar);
        try {
            plugin.onEnable();
        } catch (Throwable e) {
            server.imprimir("log", "SEVERE Error occurred while enabling " + plugin.getName() + ": " + e);
            e.printStackTrace();
        }
        server.getScheduler().tick();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("uso: java -jar servidor-substituto.jar <plugin.jar> [--sem-papi]");
            System.exit(2);
        }
        Console console = new Console(new File("."), new File(args[0]),
                !Arrays.asList(args).contains("--sem-papi"), System.out);
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String linha;
        while ((linha = entrada.readLine()) != null && !linha.trim().equals("parar")) {
            console.executar(linha);
        }
        console.parar();
    }

    /** Disables the plugin and cancels its tasks. */
    public void parar() {
        // Waits for every async task to finish before onDisable runs, which a real server does not
        // do; there, async tasks may still be running while the plugin disables.
        server.getScheduler().esperarAssincronas();
        try {
            plugin.onDisable();
        } catch (Throwable e) {
            server.imprimir("log", "SEVERE Error occurred while disabling " + plugin.getName() + ": " + e);
        }
        server.getScheduler().cancelTasks(plugin);
    }

    /** One action; a blank line or one starting with # does nothing. */
    public void executar(String linha) {
        String texto = linha.strip();
        if (texto.isEmpty() || texto.startsWith("#")) return;
        String[] a = texto.split(" +");
        try {
            if (texto.startsWith("/")) {
                comando(server.console, texto.substring(1));
                return;
            }
            switch (a[0]) {
                case "entrar" -> entrar(a[1]);
                case "sair" -> sair(jogador(a[1]));
                case "como" -> comando(jogador(a[1]), texto.split(" +", 3)[2].substring(1));
                case "tab" -> tab(a[1].equals("console") ? server.console : jogador(a[1]), linha.stripLeading().split(" +", 3)[2]);
                case "op" -> jogador(a[1]).setOp(true);
                case "perm" -> jogador(a[1]).darPermissao(a[2]);
                case "mundo" -> mudarMundo(jogador(a[1]), server.mundo(a[2]));
                case "gamemode" -> {
                    Player p = jogador(a[1]);
                    p.setGameMode(GameMode.valueOf(a[2].toUpperCase()));
                    imprimir("modo de jogo de " + p.getName() + ": " + p.getGameMode());
                }
                case "colocar" -> resultado(a, new BlockPlaceEvent(new Block(material(a.length > 3 ? a[3] : a[2])),
                        jogador(a[1]), new ItemStack(material(a[2]))));
                case "quebrar" -> resultado(a, new BlockBreakEvent(new Block(material(a[2])), jogador(a[1])));
                case "usar" -> resultado(a, new PlayerInteractEvent(jogador(a[1]), new ItemStack(material(a[2]))));
                case "pegar" -> {
                    Player p = jogador(a[1]);
                    Item item = new Item(p.getWorld(), new ItemStack(material(a[2])));
                    if (!resultado(a, new EntityPickupItemEvent(p, item))) {
                        p.getInventory().addItem(item.getItemStack());
                        item.remove();
                    }
                }
                case "craftar" -> {
                    Player p = jogador(a[1]);
                    ItemStack pilha = new ItemStack(material(a[2]));
                    InventoryView mesa = new InventoryView(new Inventory(10, "Crafting"), p);
                    if (!resultado(a, new CraftItemEvent(mesa, new Recipe(pilha)))) p.getInventory().addItem(pilha);
                }
                case "dar" -> jogador(a[1]).getInventory().addItem(
                        new ItemStack(material(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                case "inventario" -> inventario(jogador(a[1]));
                case "tela" -> tela(jogador(a[1]));
                case "clicar" -> {
                    InventoryView view = jogador(a[1]).getOpenInventory();
                    if (view == null) imprimir(a[1] + " não tem inventário aberto");
                    else evento(new InventoryClickEvent(view, Integer.parseInt(a[2])));
                }
                case "soltar" -> {
                    Function<World, Entity> tipo = TIPOS.get(a[2]);
                    if (tipo == null) throw new IllegalArgumentException("tipo desconhecido: " + a[2] + " " + TIPOS.keySet());
                    World w = server.mundo(a[1]);
                    for (int i = 0; i < Integer.parseInt(a[3]); i++) tipo.apply(w);
                }
                case "atirar" -> {
                    World w = jogador(a[1]).getWorld();
                    evento(new ProjectileHitEvent(a[2].equals("tridente") ? new Trident(w) : new Arrow(w)));
                }
                case "entidades" -> entidades();
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) server.getScheduler().tick();
                }
                case "papi" -> imprimir(PlaceholderAPI.setPlaceholders(jogador(a[1]), texto.split(" +", 3)[2]));
                case "info" -> {
                    Player p = jogador(a[1]);
                    imprimir(p.getName() + ": online=" + p.isOnline() + ", mundo=" + p.getWorld().getName()
                            + ", modo=" + p.getGameMode() + ", op=" + p.isOp());
                }
                default -> imprimir("ação desconhecida: " + a[0]);
            }
        } catch (RuntimeException e) {
            imprimir("erro em '" + texto + "': " + e);
        }
    }

    private void imprimir(String texto) { server.imprimir("servidor", texto); }

    /** A player who has joined, online or not. */
    private Player jogador(String nick) {
        Player p = server.jogadores.get(nick.toLowerCase());
        if (p == null) throw new IllegalArgumentException("jogador desconhecido: " + nick);
        return p;
    }

    private static Material material(String nome) { return Material.valueOf(nome.toUpperCase()); }

    private void evento(Event e) { server.getPluginManager().callEvent(e); }

    /** Fires the event and prints whether it was cancelled. */
    private boolean resultado(String[] a, Event e) {
        evento(e);
        imprimir(a[0] + " " + a[2] + " (" + a[1] + "): " + (e.isCancelled() ? "cancelado" : "permitido"));
        return e.isCancelled();
    }

    private void entrar(String nick) {
        Player p = server.jogadores.computeIfAbsent(nick.toLowerCase(), k -> new Player(nick));
        if (p.isOnline()) {
            imprimir(nick + " já está online");
            return;
        }
        // Every join puts the player in "world", even if they left from another world, unlike a
        // real server, which saves the player's world and restores it on the next join.
        p.setWorld(server.mundo("world"));
        p.setOnline(true);
        imprimir(p.getName() + " entrou no servidor");
        evento(new PlayerJoinEvent(p));
    }

    private void sair(Player p) {
        p.closeInventory();
        evento(new PlayerQuitEvent(p));
        p.setOnline(false);
        imprimir(p.getName() + " saiu do servidor");
    }

    private void mudarMundo(Player p, World destino) {
        p.setWorld(destino);
        imprimir(p.getName() + " foi para " + destino.getName());
        evento(new PlayerChangedWorldEvent(p));
    }

    /** As a server runs a typed command: an unknown one or an error is answered to the sender. */
    private void comando(CommandSender sender, String texto) {
        String[] partes = texto.split(" +");
        PluginCommand cmd = server.getPluginManager().comando(partes[0]);
        if (cmd == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            cmd.executar(sender, partes[0], Arrays.copyOfRange(partes, 1, partes.length));
        } catch (RuntimeException e) {
            server.imprimir("log", "SEVERE Unhandled exception executing command '" + texto + "': " + e);
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    /** A trailing space gives an empty last argument, as a client sends it. */
    private void tab(CommandSender sender, String texto) {
        String[] partes = texto.split(" ", -1);
        PluginCommand cmd = server.getPluginManager().comando(partes[0]);
        List<String> opcoes = cmd == null ? List.of()
                : cmd.completar(sender, partes[0], Arrays.copyOfRange(partes, 1, partes.length));
        imprimir("tab: " + String.join(", ", opcoes));
    }

    private void inventario(Player p) {
        StringBuilder sb = new StringBuilder();
        for (ItemStack i : p.getInventory().getContents()) {
            if (i != null) sb.append(sb.length() > 0 ? ", " : "").append(i.getType()).append(" x").append(i.getAmount());
        }
        imprimir("inventário de " + p.getName() + ": " + (sb.length() > 0 ? sb : "vazio"));
    }

    /** The open inventory's title and each slot but the filler panes. */
    private void tela(Player p) {
        InventoryView view = p.getOpenInventory();
        if (view == null) {
            imprimir(p.getName() + " não tem inventário aberto");
            return;
        }
        imprimir("tela de " + p.getName() + ": " + view.getTitle());
        Inventory inv = view.getTopInventory();
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType().name().endsWith("_STAINED_GLASS_PANE")) continue;
            ItemMeta meta = item.getItemMeta();
            imprimir("  slot " + i + ": " + item.getType() + " | " + meta.getDisplayName()
                    + " | " + String.join(" / ", meta.getLore()));
        }
    }

    private void entidades() {
        for (World w : server.mundos.values()) {
            Map<String, Integer> contagem = new TreeMap<>();
            w.getEntities().forEach(e -> contagem.merge(e.getClass().getSimpleName(), 1, Integer::sum));
            imprimir("entidades em " + w.getName() + ": " + (contagem.isEmpty() ? "nenhuma" : contagem));
        }
    }
}
