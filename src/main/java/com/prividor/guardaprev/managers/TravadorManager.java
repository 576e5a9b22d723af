/*
 * Holds per-key lock flags, a name whitelist and a notification toggle, all stored together in
 * data/gtravar.yml. The file is loaded at construction, and each setter rewrites the whole file
 * immediately through salvarDados. isImune decides whether a player is exempt: whitelisted,
 * holding either permission, or operator. It remembers that answer per player name for a
 * configured number of seconds in two parallel maps. Whitelist edits evict that player's cached
 * answer, and recarregar clears all cached answers.
 */
package com.prividor.guardaprev.managers;

import com.prividor.guardaprev.GuardaPrev;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Gerencia o estado de bloqueio dos recursos do servidor.
 */
public class TravadorManager {

    private final GuardaPrev plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;

    // Mapa de itens bloqueados (item -> true/false)
    private final Map<String, Boolean> bloqueios = new HashMap<>();
    // Whitelist de nomes (admins imunes)
    private final Set<String> whitelist = new HashSet<>();
    // Estado de notificações
    private boolean notificacoesAtivas = true;
    // Cache de autenticação para performance
    private final Map<String, Long> authCache = new HashMap<>();
    /**
     * authCache holds when a name was last evaluated and authCacheResult holds the answer. Both
     * are keyed by player name and are written and removed together.
     */
    private final Map<String, Boolean> authCacheResult = new HashMap<>();

    public TravadorManager(GuardaPrev plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data/gtravar.yml");
        carregarDados();
    }

    // ── Load / Save ───────────────────────────────────────────────

    private void carregarDados() {
        if (!dataFile.exists()) {
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE,
                    "[GuardaPrev] Não foi possível criar data/gtravar.yml", e);
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        ConfigurationSection secao = dataConfig.getConfigurationSection("bloqueios");
        if (secao != null) {
            for (String key : secao.getKeys(false)) {
                // Only direct children of the bloqueios section are read; a value that is not a
                // boolean loads as false.
                bloqueios.put(key, dataConfig.getBoolean("bloqueios." + key, false));
            }
        }

        if (dataConfig.contains("whitelist")) {
            // Loading into a set drops duplicate names from the list.
            whitelist.addAll(dataConfig.getStringList("whitelist"));
        }

        // Notifications are on when the key is absent.
        notificacoesAtivas = dataConfig.getBoolean("notificacoes", true);
    }

    public void salvarDados() {
        // Clearing first removes keys that are no longer in the map. Entries set to false are
        // still written, so unlocked keys persist as false.
        dataConfig.set("bloqueios", null); // limpa antes de regravar
        bloqueios.forEach((key, val) -> dataConfig.set("bloqueios." + key, val));
        dataConfig.set("whitelist", new ArrayList<>(whitelist));
        dataConfig.set("notificacoes", notificacoesAtivas);

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE,
                "[GuardaPrev] Erro ao salvar data/gtravar.yml", e);
        }
    }

    public void recarregar() {
        // notificacoesAtivas is not reset here because carregarDados always reassigns it.
        bloqueios.clear();
        whitelist.clear();
        limparCache();
        carregarDados();
    }

    // ── Bloqueios ─────────────────────────────────────────────────

    public boolean isBloqueado(String item) {
        // A key that was never set counts as unlocked.
        return bloqueios.getOrDefault(item, false);
    }

    public void setBloqueio(String item, boolean estado) {
        bloqueios.put(item, estado);
        salvarDados();
    }

    public void toggleBloqueio(String item) {
        // Toggling a key that was never set stores it as true and saves.
        setBloqueio(item, !isBloqueado(item));
    }

    public Map<String, Boolean> getBloqueios() {
        return Collections.unmodifiableMap(bloqueios);
    }

    public long getTotalBloqueados() {
        // Counts only true values, since the map can also hold keys stored as false.
        return bloqueios.values().stream().filter(v -> v).count();
    }

    // ── Imunidade ─────────────────────────────────────────────────

    /**
     * Verifica se um jogador é imune (admin, bypass ou whitelist).
     */
    public boolean isImune(Player player) {
        String nome = player.getName();
        FileConfiguration cfg = plugin.getConfigManager().getGtravardConfig();
        // The window is read in seconds on every call: the default 30 becomes 30,000 ms. A value
        // of 0 means a cached entry is never fresh, so every call evaluates again.
        long cacheMillis = cfg.getLong("cache_auth", 30) * 1000L;

        // Verifica cache
        if (authCache.containsKey(nome) &&
                (System.currentTimeMillis() - authCache.get(nome)) < cacheMillis) {
            // Within the window a cached answer is returned even if the player's permissions or
            // operator status changed since. Only whitelist edits and limparCache force a fresh
            // evaluation earlier.
            return authCacheResult.getOrDefault(nome, false);
        }

        // The checks stop at the first match, and the whitelist lookup comes first. The whitelist
        // compares exact names.
        boolean imune = whitelist.contains(nome) ||
                        player.hasPermission("guardaprev.bypass") ||
                        player.hasPermission("guardaprev.admin") ||
                        player.isOp();

        authCache.put(nome, System.currentTimeMillis());
        authCacheResult.put(nome, imune);
        return imune;
    }

    public void addImune(String nome) {
        whitelist.add(nome);
        // Evicts the cached answer so the next isImune call reflects the whitelist change at once.
        limparCachePlayer(nome);
        salvarDados();
    }

    public void removeImune(String nome) {
        whitelist.remove(nome);
        limparCachePlayer(nome);
        salvarDados();
    }

    public Set<String> getWhitelist() {
        return Collections.unmodifiableSet(whitelist);
    }

    // ── Notificações ──────────────────────────────────────────────

    public boolean isNotificacoesAtivas() { return notificacoesAtivas; }

    public void setNotificacoes(boolean ativo) {
        this.notificacoesAtivas = ativo;
        salvarDados();
    }

    // ── Cache ─────────────────────────────────────────────────────

    public void limparCache() {
        authCache.clear();
        authCacheResult.clear();
    }

    /**
     * Removes one name from both cache maps, keeping them consistent.
     */
    public void limparCachePlayer(String nome) {
        authCache.remove(nome);
        authCacheResult.remove(nome);
    }
}
