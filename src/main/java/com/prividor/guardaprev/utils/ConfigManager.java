/*
 * Loads the main config plus three extra YAML files from the plugin's data folder, copying a
 * bundled default for any file that does not exist yet, and hands out the loaded objects and the
 * colorized message prefix. recarregar must run before the three file getters are used, since
 * their fields stay null until then. Each reload swaps in fresh objects, so callers holding an old
 * reference keep stale values.
 */
package com.prividor.guardaprev.utils;

import com.prividor.guardaprev.GuardaPrev;

import java.io.File;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gerencia o carregamento e recarregamento de todos os arquivos de configuração.
 */
public class ConfigManager {

    private final GuardaPrev plugin;

    private FileConfiguration guardiaoConfig;
    private FileConfiguration gtravardConfig;
    private FileConfiguration gproibirConfig;

    public ConfigManager(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    public void recarregar() {
        plugin.reloadConfig();
        guardiaoConfig = carregarConfig("guardiao.yml");
        gtravardConfig = carregarConfig("gtravar.yml");
        gproibirConfig = carregarConfig("gproibir.yml");
    }

    private FileConfiguration carregarConfig(String nome) {
        File arquivo = new File(plugin.getDataFolder(), nome);
        // A missing file is first copied from the plugin jar; saveResource with false never
        // overwrites an existing file, and a failure is only logged, so loading still goes on.
        if (!arquivo.exists()) {
            try {
                plugin.saveResource(nome, false);
            } catch (Exception e) {
                plugin.getLogger().log(Level.WARNING, "[GuardaPrev] Não foi possível criar o arquivo: " + nome, e);
            }
        }
        try {
            return YamlConfiguration.loadConfiguration(arquivo);
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "[GuardaPrev] Erro ao carregar configuração: " + nome, e);
            // An empty configuration makes every lookup fall back to the callers' defaults instead
            // of failing.
            return new YamlConfiguration();
        }
    }

    public void salvarConfig(String nome, FileConfiguration config) {
        File arquivo = new File(plugin.getDataFolder(), nome);
        try {
            config.save(arquivo);
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "[GuardaPrev] Erro ao salvar configuração: " + nome, e);
        }
    }

    public FileConfiguration getMainConfig() { return plugin.getConfig(); }
    public FileConfiguration getGuardiaoConfig() { return guardiaoConfig; }
    public FileConfiguration getGtravardConfig() { return gtravardConfig; }
    public FileConfiguration getGproibirConfig() { return gproibirConfig; }

    public String getPrefix() {
        String raw = plugin.getConfig().getString("prefix", "&8[&b&lGuardaPrev&8] &f");
        return MessageUtil.colorize(raw);
    }
}
