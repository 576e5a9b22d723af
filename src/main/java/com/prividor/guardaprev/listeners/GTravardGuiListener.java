/*
 * Handles clicks in the GTravar panel. It recognizes the panel by comparing the view title with
 * the colorized titulo_gui, cancels every click inside it, and then acts on the raw slot: 49
 * closes, 4 flips staff notifications, and any other slot is matched against the configured item
 * slots to toggle that item's lock. After a change, a fresh GTravardGui is opened one tick later
 * so the items reflect the new state.
 */
package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.gui.GTravardGui;
import com.prividor.guardaprev.managers.TravadorManager;
import com.prividor.guardaprev.utils.MessageUtil;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Listener que gerencia os cliques no GUI do GTravar.
 *
 * Tipos de clique tratados:
 * - Slot 49: fechar o inventário
 * - Slot 4: alternar notificações de staff
 * - Qualquer outro slot de item: alternar bloqueio do item correspondente
 */
public class GTravardGuiListener implements Listener {

    private final GuardaPrev plugin;

    public GTravardGuiListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can use the panel, so clicks from any other HumanEntity are ignored.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        // This must use the same key and default as GTravardGui.abrir, or clicks in the panel
        // won't be recognized.
        String titulo = MessageUtil.colorize(
                cfg.getString("titulo_gui", "&0⚙ &8Bloqueio de Itens &8| &7GuardaPrev"));

        // Verificar se é o inventário correto
        if (event.getView().getTitle() == null) return;
        if (!event.getView().getTitle().equals(titulo)) return;

        // The click is cancelled before any slot handling, so items in filler panes, buttons and
        // the player's own inventory cannot be moved while the panel is open.
        event.setCancelled(true);

        // Raw slots 0..53 are the panel itself and match GTravardGui's slots. Player-inventory
        // slots start at 54 and match nothing below.
        int slot = event.getRawSlot();
        TravadorManager tm = plugin.getTravadorManager();
        boolean sonsHab = plugin.getConfig().getBoolean("sons.habilitados", true);

        if (slot == 49) {
            // Botão fechar
            player.closeInventory();
            // Returning here stops slot 49 from also being matched against config items.
            return;
        }

        if (slot == 4) {
            // Botão notificações
            boolean novoEstado = !tm.isNotificacoesAtivas();
            // The reopen is delayed one tick because Bukkit advises against opening inventories
            // inside a click event. abrir then redraws slot 4 from the new state.
            tm.setNotificacoes(novoEstado);
            String msg = novoEstado
                    ? "&aNotificações de staff &lATIVADAS&a."
                    : "&cNotificações de staff &lDESATIVADAS&c.";
            MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
            if (sonsHab)
                MessageUtil.playSound(player, plugin.getConfig().getString("sons.botao_gui", "UI_BUTTON_CLICK"));
            // Atualizar GUI (reabrir com estado novo)
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> new GTravardGui(plugin).abrir(player), 1L);
            // Returning here stops slot 4 from also being matched against config items.
            return;
        }

        // Verificar qual item corresponde a este slot
        ConfigurationSection itens = cfg.getConfigurationSection("itens");
        if (itens == null) return;

        // The first entry whose slot equals the click is toggled and the method returns. A click
        // on a filler slot matches nothing, so it only stays cancelled.
        for (String key : itens.getKeys(false)) {
            int itemSlot = cfg.getInt("itens." + key + ".slot", -1);
            if (itemSlot != slot) continue;

            // Alternar bloqueio
            tm.toggleBloqueio(key);
            // The state is read back after toggling, so the message and sound follow the manager's
            // actual result.
            boolean agora = tm.isBloqueado(key);

            String nomeItem = cfg.getString("itens." + key + ".nome_gui", key.toUpperCase());
            String msg = agora
                    ? "&c✘ &f" + nomeItem + " &cbloqueado."
                    : "&a✔ &f" + nomeItem + " &alibertado.";
            MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);

            if (sonsHab) {
                // Locking an item plays the error sound, and freeing it plays the success sound.
                String som = agora
                        ? plugin.getConfig().getString("sons.erro", "ENTITY_VILLAGER_NO")
                        : plugin.getConfig().getString("sons.sucesso", "ENTITY_PLAYER_LEVELUP");
                MessageUtil.playSound(player, som);
            }

            // Atualizar GUI
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> new GTravardGui(plugin).abrir(player), 1L);
            return;
        }
    }
}
