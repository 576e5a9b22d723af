/*
 * Builds and opens a 54-slot chest panel that shows each configured item's lock state, taken from
 * TravadorManager, along with a toggle for staff notifications. abrir reads the gtravard config
 * and the manager on every call, so each opening reflects the current state. It first fills every
 * slot with a filler pane, then places the notification button at slot 4 and the close button at
 * 49, and finally puts one item per "itens" entry at that entry's slot. The two private helpers
 * build the ItemStacks and colorize their names and lore. The title comes from "titulo_gui", which
 * is the same key the click listener compares against to recognize this panel.
 */
package com.prividor.guardaprev.gui;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.TravadorManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Painel interativo de controle do GTravar.
 *
 * Exibe em um inventário de 54 slots:
 * - Slot 4 (centro, linha 1): toggle de notificações (bell/barrier)
 * - Slot 49: botão fechar
 * - Itens dinâmicos definidos em "itens" na config, com lore de status
 */
public class GTravardGui {

    /**
     * Gives access to the config manager, the travador manager and the main config, all of which
     * are read fresh inside abrir.
     */
    private final GuardaPrev plugin;

    public GTravardGui(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Abertura do GUI
    // ------------------------------------------------------------------

    public void abrir(Player player) {
        // Fetched on each call, so a panel opened after a toggle or a config change shows the new
        // values.
        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        TravadorManager tm    = plugin.getTravadorManager();

        // The listener rebuilds this same string from the same key and default, then compares view
        // titles with it, so both places must stay identical.
        String titulo = MessageUtil.colorize(
                cfg.getString("titulo_gui", "&0⚙ &8Bloqueio de Itens &8| &7GuardaPrev"));

        // Criar inventário de 54 slots
        Inventory inv = Bukkit.createInventory(null, 54, titulo);

        // Preencher fundo com painel cinza
        ItemStack fundo = criarItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Every slot starts as a pane, and later setItem calls overwrite specific slots, so any
        // slot that isn't configured stays a filler pane.
        for (int i = 0; i < 54; i++) {
            inv.setItem(i, fundo);
        }

        // ---- Botão de notificações (slot fixo 4 = centro-topo) ----
        boolean notif = tm.isNotificacoesAtivas();
        // The material shows the state: BELL when notifications are active and BARRIER when they
        // are off.
        Material matNotif = notif ? Material.BELL : Material.BARRIER;
        String nomeNotif  = notif
                ? "&a✔ Notificações ATIVAS"
                : "&c✘ Notificações INATIVAS";
        List<String> loreNotif = new ArrayList<>();
        loreNotif.add("&7Clique para alternar as notificações");
        loreNotif.add("&7de staff do GTravar.");
        inv.setItem(4, criarItemComLore(matNotif, nomeNotif, loreNotif));

        // ---- Botão fechar ----
        List<String> loreFechar = new ArrayList<>();
        loreFechar.add("&7Clique para fechar o painel.");
        inv.setItem(49, criarItemComLore(Material.BARRIER, "&cFechar", loreFechar));

        // ---- Itens do travador ----
        ConfigurationSection itens = cfg.getConfigurationSection("itens");
        if (itens != null) {
            for (String key : itens.getKeys(false)) {
                // A default of -1, like any value outside 0..53, is skipped. For example, slot 54
                // would not fit the 54-slot inventory.
                int slot = cfg.getInt("itens." + key + ".slot", -1);
                if (slot < 0 || slot >= 54) continue;

                String matStr = cfg.getString("itens." + key + ".material_gui", "STONE");
                Material mat;
                try {
                    // The name is uppercased first, so "diamond_sword" resolves to DIAMOND_SWORD,
                    // and an unknown name falls back to STONE instead of aborting the whole panel.
                    mat = Material.valueOf(matStr.toUpperCase());
                } catch (IllegalArgumentException e) {
                    mat = Material.STONE;
                }

                // The config key is the same identifier the listener passes to toggleBloqueio when
                // this slot is clicked.
                boolean bloqueado = tm.isBloqueado(key);
                // Without nome_gui, the key is shown uppercased, so key "tnt" appears as "TNT".
                String nome = cfg.getString("itens." + key + ".nome_gui", key.toUpperCase());
                String prefixo = bloqueado ? "&c[BLOQUEADO] " : "&a[LIVRE] ";

                List<String> lore = new ArrayList<>();
                lore.add(bloqueado ? "&7Status: &cBloqueado" : "&7Status: &aLivre");
                lore.add("");
                // Mostrar quais bloqueios estão ativos
                if (cfg.getBoolean("itens." + key + ".bloquear_pickup", false))
                    lore.add("&8• Bloqueia pegar: &c✔");
                if (cfg.getBoolean("itens." + key + ".bloquear_uso", false))
                    lore.add("&8• Bloqueia uso: &c✔");
                if (cfg.getBoolean("itens." + key + ".bloquear_craft", false))
                    lore.add("&8• Bloqueia craft: &c✔");
                if (cfg.getBoolean("itens." + key + ".bloquear_colocacao", false))
                    lore.add("&8• Bloqueia colocação: &c✔");
                // The lore is status, a blank line, one line per enabled flag, another blank line,
                // then the action hint. With only bloquear_uso true, that makes five lines.
                lore.add("");
                // The hint names what a click will do, which is the opposite of the current state.
                lore.add("&eClique para " + (bloqueado ? "liberar" : "bloquear"));

                // For example, a locked "TNT" is named "&c[BLOQUEADO] &fTNT" before colorizing.
                inv.setItem(slot, criarItemComLore(mat, prefixo + "&f" + nome, lore));
            }
        }

        player.openInventory(inv);

        // The sound switch lives in the main plugin config, not the gtravard file, and defaults to
        // enabled.
        boolean sonsHab = plugin.getConfig().getBoolean("sons.habilitados", true);
        if (sonsHab)
            MessageUtil.playSound(player, plugin.getConfig().getString("sons.botao_gui", "UI_BUTTON_CLICK"));
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private ItemStack criarItem(Material mat, String nome) {
        ItemStack item = new ItemStack(mat);
        // Bukkit returns null meta for materials such as AIR; in that case the stack is returned
        // without a name.
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MessageUtil.colorize(nome));
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack criarItemComLore(Material mat, String nome, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta  = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(MessageUtil.colorize(nome));
            List<String> loreFinal = new ArrayList<>();
            // Each line is colorized on its own into a new list, so the caller's list is not
            // changed.
            for (String linha : lore) loreFinal.add(MessageUtil.colorize(linha));
            meta.setLore(loreFinal);
            item.setItemMeta(meta);
        }
        return item;
    }
}
