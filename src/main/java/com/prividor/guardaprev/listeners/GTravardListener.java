/*
 * Blocks configured groups of items for players who are not immune. MATERIAL_MAP maps each watched
 * material to a config key. Every event handler looks up that key, asks TravadorManager whether it
 * is locked, and then reads the flags under "itens.<key>" to decide whether to cancel pickup, use,
 * placement or crafting. A repeating task, started from the constructor, also removes locked
 * materials from online players' inventories. Staff alerts go through notificarStaff, which uses
 * spamCache to hold back repeats for the same player and item.
 */
package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.TravadorManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class GTravardListener implements Listener {

    private final GuardaPrev plugin;
    /**
     * Keys have the form "playerName:itemLabel" and values are the time, in epoch milliseconds, of
     * the last alert sent for that pair.
     */
    private final Map<String, Long> spamCache = new HashMap<>();

    // ── Mapeamento Material → chave do config ──
    private static final Map<Material, String> MATERIAL_MAP;
    static {
        // Several materials share one key, so locking a key locks the whole group; for example
        // "pistao" covers both PISTON and STICKY_PISTON.
        Map<Material, String> m = new EnumMap<>(Material.class);
        // Fluidos
        m.put(Material.LAVA_BUCKET, "lava");
        m.put(Material.WATER_BUCKET, "agua");
        // Fogo
        m.put(Material.FLINT_AND_STEEL, "fogo");
        // Explosivos
        m.put(Material.TNT, "tnt");
        m.put(Material.TNT_MINECART, "tnt");
        // Cristais / Âncoras
        m.put(Material.END_CRYSTAL, "cristal");
        m.put(Material.RESPAWN_ANCHOR, "ancara_renascimento");
        // Wither
        m.put(Material.WITHER_SKELETON_SKULL, "wither");
        // Esponjas
        m.put(Material.SPONGE, "esponja");
        m.put(Material.WET_SPONGE, "esponja");
        // Redstone
        m.put(Material.REDSTONE, "redstone");
        m.put(Material.REDSTONE_BLOCK, "redstone");
        m.put(Material.REDSTONE_TORCH, "tocha");
        m.put(Material.REPEATER, "repetidor");
        m.put(Material.COMPARATOR, "comparador");
        m.put(Material.PISTON, "pistao");
        m.put(Material.STICKY_PISTON, "pistao");
        m.put(Material.OBSERVER, "observer");
        m.put(Material.DISPENSER, "ejetor");
        m.put(Material.DROPPER, "ejetor");
        m.put(Material.HOPPER, "funil");
        m.put(Material.HOPPER_MINECART, "funil");
        // Luz
        m.put(Material.REDSTONE_LAMP, "luz");
        m.put(Material.SCULK_SENSOR, "luz");
        m.put(Material.CALIBRATED_SCULK_SENSOR, "luz");
        // Veículos
        m.put(Material.OAK_BOAT, "veiculos");
        m.put(Material.SPRUCE_BOAT, "veiculos");
        m.put(Material.BIRCH_BOAT, "veiculos");
        m.put(Material.JUNGLE_BOAT, "veiculos");
        m.put(Material.ACACIA_BOAT, "veiculos");
        m.put(Material.DARK_OAK_BOAT, "veiculos");
        m.put(Material.CHERRY_BOAT, "veiculos");
        m.put(Material.MINECART, "veiculos");
        // Blocos especiais
        m.put(Material.SLIME_BLOCK, "slime");
        m.put(Material.HONEY_BLOCK, "slime");
        // Placas
        m.put(Material.OAK_SIGN, "placas");
        m.put(Material.BIRCH_SIGN, "placas");
        m.put(Material.SPRUCE_SIGN, "placas");
        m.put(Material.JUNGLE_SIGN, "placas");
        m.put(Material.ACACIA_SIGN, "placas");
        m.put(Material.DARK_OAK_SIGN, "placas");
        m.put(Material.CHERRY_SIGN, "placas");
        m.put(Material.MANGROVE_SIGN, "placas");
        m.put(Material.BAMBOO_SIGN, "placas");
        // Livros
        m.put(Material.WRITABLE_BOOK, "livros");
        m.put(Material.WRITTEN_BOOK, "livros");
        // Fogos
        m.put(Material.FIREWORK_ROCKET, "fogos");
        // Especiais
        m.put(Material.BEACON, "beacon");
        m.put(Material.BEDROCK, "bedrock");
        m.put(Material.COMMAND_BLOCK, "comandos_blocos");
        m.put(Material.CHAIN_COMMAND_BLOCK, "comandos_blocos");
        m.put(Material.REPEATING_COMMAND_BLOCK, "comandos_blocos");

        // Mace: adicionado apenas se existir na versão do servidor
        if (isMaterialValid("MACE")) {
            m.put(Material.MACE, "mace");
        }
        // The map is wrapped read-only, so callers of getMaterialMap cannot change which materials
        // are watched.
        MATERIAL_MAP = Collections.unmodifiableMap(m);
    }

    public GTravardListener(GuardaPrev plugin) {
        this.plugin = plugin;
        // Each new instance schedules its own repeating task.
        agendarVerificacaoInventario();
    }

    // ── Verificação periódica de inventário ──

    private void agendarVerificacaoInventario() {
        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        // The config value is in seconds and is converted at 20 ticks per second, so the default
        // of 60 gives 1200 ticks. It is used as both the first delay and the period, and it is
        // read only once, when the task is scheduled.
        long intervalo = cfg.getLong("intervalo_verificacao", 60) * 20L;
        Bukkit.getScheduler().runTaskTimer(plugin, this::verificarInventarios, intervalo, intervalo);
    }

    private void verificarInventarios() {
        TravadorManager tm = plugin.getTravadorManager();
        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        ConfigurationSection itens = cfg.getConfigurationSection("itens");
        // With no "itens" section, the sweep does nothing.
        if (itens == null) return;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (tm.isImune(player)) continue;

            // Only keys listed under "itens" are swept, and only while the manager reports them as
            // locked.
            for (String chave : itens.getKeys(false)) {
                if (!tm.isBloqueado(chave)) continue;

                // The key is turned back into its materials by scanning the whole map, once per
                // key for each player.
                List<Material> materias = getMateriasPorChave(chave);
                for (Material mat : materias) {
                    // Inventory.remove(Material) removes every stack of that material, whatever
                    // its amount.
                    player.getInventory().remove(mat);
                }
            }
        }
    }

    // ── Eventos ──

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        ItemStack item = event.getItem().getItemStack();
        if (item == null) return;

        // Materials that are not in the map give null and are ignored.
        String chave = MATERIAL_MAP.get(item.getType());
        if (chave == null || !tm.isBloqueado(chave)) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        // The default is true, so pickup is blocked unless the config turns it off.
        if (!cfg.getBoolean("itens." + chave + ".bloquear_pickup", true)) return;

        event.setCancelled(true);
        // When nome_gui is missing, the key in upper case is used as the label, so "tnt" becomes
        // "TNT".
        if (cfg.getBoolean("itens." + chave + ".notificar", false))
            notificarStaff(player, cfg.getString("itens." + chave + ".nome_gui", chave.toUpperCase()), "Pegou");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;
        // Interactions with an empty hand carry no item and are skipped.
        if (event.getItem() == null) return;

        Material tipo = event.getItem().getType();
        String chave = MATERIAL_MAP.get(tipo);
        if (chave == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        if (!tm.isBloqueado(chave)) return;
        // Use is blocked by default, as with pickup.
        if (!cfg.getBoolean("itens." + chave + ".bloquear_uso", true)) return;

        event.setCancelled(true);

        // Baldes bloqueados são removidos do inventário
        if (tipo == Material.LAVA_BUCKET || tipo == Material.WATER_BUCKET)
            player.getInventory().remove(tipo);

        if (cfg.getBoolean("itens." + chave + ".notificar", false))
            notificarStaff(player, cfg.getString("itens." + chave + ".nome_gui", chave.toUpperCase()), "Usou");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        // Looks up the item in hand, since the placed block's type can differ from it (redstone
        // dust, wall torches, signs and skulls).
        Material tipo = event.getItemInHand().getType();
        String chave = MATERIAL_MAP.get(tipo);
        if (chave == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        if (!tm.isBloqueado(chave)) return;
        // The default is false here, so placement is blocked only when the config turns it on.
        if (!cfg.getBoolean("itens." + chave + ".bloquear_colocacao", false)) return;

        event.setCancelled(true);
        if (cfg.getBoolean("itens." + chave + ".notificar", false))
            notificarStaff(player, cfg.getString("itens." + chave + ".nome_gui", chave.toUpperCase()), "Colocou");
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        TravadorManager tm = plugin.getTravadorManager();
        if (tm.isImune(player)) return;

        // The check uses the recipe's result type, not the ingredients.
        ItemStack result = event.getRecipe().getResult();
        String chave = MATERIAL_MAP.get(result.getType());
        if (chave == null) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        if (!tm.isBloqueado(chave)) return;
        // Like placement, crafting is blocked only when the config turns it on.
        if (!cfg.getBoolean("itens." + chave + ".bloquear_craft", false)) return;

        event.setCancelled(true);
        if (cfg.getBoolean("itens." + chave + ".notificar", false))
            notificarStaff(player, cfg.getString("itens." + chave + ".nome_gui", chave.toUpperCase()), "Craftou");
    }

    // ── Notificação ──

    private void notificarStaff(Player player, String item, String acao) {
        TravadorManager tm = plugin.getTravadorManager();
        // The global switch is checked before the cooldown, so turned-off alerts leave spamCache
        // unchanged.
        if (!tm.isNotificacoesAtivas()) return;

        // Cooldown por jogador e item
        String chaveSpam = player.getName() + ":" + item;
        // The cooldown is given in seconds and converted to milliseconds, so the default of 3
        // gives 3000. Example: an alert sent at 10000 ms followed by another at 12000 ms differs
        // by 2000, which is under 3000, so the second is dropped. Dropped alerts do not refresh
        // the timestamp, so the window counts from the last alert actually sent.
        long cooldown = plugin.getConfigManager().getGtravardConfig().getLong("cooldown_notificacao", 3) * 1000L;
        if (spamCache.containsKey(chaveSpam)) {
            if (System.currentTimeMillis() - spamCache.get(chaveSpam) < cooldown) return;
        }
        spamCache.put(chaveSpam, System.currentTimeMillis());

        String prefix = plugin.getConfigManager().getPrefix();
        // Example result: prefix + "&eSteve &7→ &cUsou TNT".
        String msg = prefix + "&e" + player.getName() + " &7\u2192 &c" + acao + " " + item;

        for (Player p : Bukkit.getOnlinePlayers()) {
            // Any one of the three permissions, or operator status, is enough to receive the
            // alert.
            if (p.hasPermission("guardaprev.notify") || p.hasPermission("guardaprev.gtravar")
                    || p.hasPermission("guardaprev.admin") || p.isOp()) {
                MessageUtil.send(p, msg);
            }
        }
    }

    // ── Helpers ──

    private List<Material> getMateriasPorChave(String chave) {
        // Builds a new list each call; a key with no materials gives an empty list.
        List<Material> lista = new ArrayList<>();
        MATERIAL_MAP.forEach((mat, c) -> {
            if (c.equals(chave)) lista.add(mat);
        });
        return lista;
    }

    /**
     * Returns the read-only view built in the static block.
     */
    public static Map<Material, String> getMaterialMap() {
        return MATERIAL_MAP;
    }

    /**
     * True only when Material has a constant with exactly this name.
     */
    private static boolean isMaterialValid(String name) {
        try {
            Material.valueOf(name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
