/*
 * Bukkit plugin entry point that, on enable, copies default YAML resources, builds the config,
 * suspension, lock and cleanup managers, wires commands and event listeners, starts scheduled
 * work, and optionally hooks PlaceholderAPI and an update checker. Other classes reach the
 * managers through the static instance and the getters below. The order matters: the configuration
 * is loaded before the other managers are built, and commands and listeners are registered only
 * after all managers exist. onDisable saves suspension and lock data and then cancels this
 * plugin's scheduler tasks. recarregarPlugin refreshes each existing manager in place instead of
 * creating new ones.
 */
package com.prividor.guardaprev;

import com.prividor.guardaprev.commands.AjudaCommand;
import com.prividor.guardaprev.commands.GProibirCommand;
import com.prividor.guardaprev.commands.GTravardCommand;
import com.prividor.guardaprev.commands.GuardaPrevCommand;
import com.prividor.guardaprev.commands.LimparCommand;
import com.prividor.guardaprev.commands.MinhaPunicaoCommand;
import com.prividor.guardaprev.commands.ReloadCommand;
import com.prividor.guardaprev.commands.SistemasCommand;
import com.prividor.guardaprev.commands.StatusCommand;
import com.prividor.guardaprev.listeners.BoasVindasListener;
import com.prividor.guardaprev.listeners.GProibirListener;
import com.prividor.guardaprev.listeners.GTravardGuiListener;
import com.prividor.guardaprev.listeners.GTravardListener;
import com.prividor.guardaprev.listeners.ProjetilListener;
import com.prividor.guardaprev.listeners.TravaEmergenciaListener;
import com.prividor.guardaprev.listeners.UpdateNotifyListener;
import com.prividor.guardaprev.managers.LimpezaManager;
import com.prividor.guardaprev.managers.SuspensaoManager;
import com.prividor.guardaprev.managers.TravadorManager;
import com.prividor.guardaprev.placeholders.GuardaPrevPlaceholders;
import com.prividor.guardaprev.update.UpdateChecker;
import com.prividor.guardaprev.utils.ConfigManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Classe principal do plugin GuardaPrev.
 */
public class GuardaPrev extends JavaPlugin {

    /**
     * Shared static handle, set at the very start of onEnable; it is null before enable and is not
     * cleared in onDisable.
     */
    private static GuardaPrev instance;

    private ConfigManager configManager;
    private SuspensaoManager suspensaoManager;
    private TravadorManager travadorManager;
    private LimpezaManager limpezaManager;
    /**
     * Stays null when update checking is disabled in config at startup, so every user of this
     * field must null-check it.
     */
    private UpdateChecker updateChecker;
    /**
     * Kept as a field, unlike the other listeners, so recarregarPlugin can wipe its welcome
     * memory.
     */
    private BoasVindasListener boasVindasListener;

    @Override
    public void onEnable() {
        // Assigned first so that code run from the constructors below can already reach the plugin
        // through getInstance.
        instance = this;

        // Salva configs padrão se não existirem
        saveDefaultConfig();
        // Each extra YAML is copied from the jar only when absent, so a server's edited copy
        // survives restarts; Bukkit's saveResource throws if the jar lacks the named resource.
        saveResourceIfNotExists("guardiao.yml");
        saveResourceIfNotExists("gtravar.yml");
        saveResourceIfNotExists("gproibir.yml");

        // Inicializa os managers
        configManager = new ConfigManager(this);
        // The configuration is read here, before the three managers that follow are constructed
        // with the plugin.
        configManager.recarregar();
        suspensaoManager = new SuspensaoManager(this);
        travadorManager = new TravadorManager(this);
        limpezaManager = new LimpezaManager(this);

        // Registra comandos
        registrarComandos();

        // Registra listeners
        registrarListeners();

        // Inicia tarefas agendadas
        limpezaManager.iniciarTarefas();

        // Integração PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Only reached when a plugin named PlaceholderAPI is loaded; otherwise a warning is
            // logged and no expansion is registered.
            new GuardaPrevPlaceholders(this).register();
            getLogger().info("[GuardaPrev] PlaceholderAPI detectada e integrada com sucesso!");
        } else {
            getLogger().warning("[GuardaPrev] PlaceholderAPI NÃO encontrada. Placeholders desativados.");
        }

        // Iniciar verificador de atualizações
        if (getConfig().getBoolean("atualizacao.habilitada", true)) {
            // Update checks are on unless atualizacao.habilitada is explicitly false, and the
            // resource id falls back to the built-in default when the key is missing.
            String resourceId = getConfig().getString("atualizacao.resource_id", "aYcUTZHk");
            updateChecker = new UpdateChecker(this, resourceId);
            // One immediate check with a null argument, then agendarVerificacao arranges the
            // recurring one.
            updateChecker.verificarAtualizacao(null); // verificação inicial
            updateChecker.agendarVerificacao();       // periódica
        }

        // Mensagem de inicialização no console
        MessageUtil.log(this, "&a&l\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2557");
        // The version comes from the plugin description, so the banner always matches the loaded
        // build.
        MessageUtil.log(this, "&a&l║  &bGuardaPrev &fv" + getDescription().getVersion() + "               &a&l║");
        MessageUtil.log(this, "&a&l║  &7Paper/Purpur 1.21+                 &a&l║");
        MessageUtil.log(this, "&a&l║  &7© Exemplo Studios by Fulano        &a&l║");
        MessageUtil.log(this, "&a&l\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u255d");
        MessageUtil.log(this, "&aPlugin carregado com sucesso!");
    }

    @Override
    public void onDisable() {
        // Salva dados antes de desabilitar
        if (suspensaoManager != null) {
            // The null checks cover an onEnable that threw before these managers were assigned;
            // data is written before the scheduler tasks are cancelled.
            suspensaoManager.salvarDados();
        }
        if (travadorManager != null) {
            travadorManager.salvarDados();
        }
        // Cancela todas as tarefas agendadas
        Bukkit.getScheduler().cancelTasks(this);
        getLogger().info("[GuardaPrev] Plugin descarregado. Dados salvos com sucesso.");
    }

    /**
     * Salva o arquivo de recurso se ele não existir no datafolder.
     */
    private void saveResourceIfNotExists(String resourceName) {
        // Resolved inside the plugin's data folder, the same place saveResource writes to.
        File file = new File(getDataFolder(), resourceName);
        if (!file.exists()) {
            // Passing false means an existing file is never overwritten, matching the check above.
            saveResource(resourceName, false);
        }
    }

    /**
     * Registra todos os comandos do plugin.
     */
    private void registrarComandos() {
        // getCommand returns null for a name not declared in plugin.yml, so each name used here
        // must be declared there or setExecutor throws NullPointerException.
        SistemasCommand sistemasCmd = new SistemasCommand(this);
        getCommand("gsistemas").setExecutor(sistemasCmd);
        getCommand("gsistemas").setTabCompleter(sistemasCmd);

        LimparCommand limparCmd = new LimparCommand(this);
        getCommand("glimpar").setExecutor(limparCmd);
        getCommand("glimpar").setTabCompleter(limparCmd);

        // gstatus, gminhapunicao and greload get an executor only, so they offer no custom tab
        // completion.
        getCommand("gstatus").setExecutor(new StatusCommand(this));

        GTravardCommand gtCmd = new GTravardCommand(this);
        getCommand("gtravar").setExecutor(gtCmd);
        getCommand("gtravar").setTabCompleter(gtCmd);

        GProibirCommand gpCmd = new GProibirCommand(this);
        getCommand("gproibir").setExecutor(gpCmd);
        getCommand("gproibir").setTabCompleter(gpCmd);

        getCommand("gminhapunicao").setExecutor(new MinhaPunicaoCommand(this));
        getCommand("greload").setExecutor(new ReloadCommand(this));

        GuardaPrevCommand gprevCmd = new GuardaPrevCommand(this);
        getCommand("guardaprev").setExecutor(gprevCmd);
        getCommand("guardaprev").setTabCompleter(gprevCmd);

        AjudaCommand ajudaCmd = new AjudaCommand(this);
        getCommand("gajuda").setExecutor(ajudaCmd);
        getCommand("gajuda").setTabCompleter(ajudaCmd);
    }

    /**
     * Registra todos os listeners do plugin.
     */
    private void registrarListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new TravaEmergenciaListener(this), this);
        pm.registerEvents(new ProjetilListener(this), this);
        pm.registerEvents(new GTravardListener(this), this);
        pm.registerEvents(new GTravardGuiListener(this), this);
        pm.registerEvents(new GProibirListener(this), this);
        // Registered like the others, but the instance is also stored for later resets.
        boasVindasListener = new BoasVindasListener(this);
        pm.registerEvents(boasVindasListener, this);
        pm.registerEvents(new UpdateNotifyListener(this), this);
    }

    /**
     * Recarrega a configuração do plugin.
     */
    public void recarregarPlugin() {
        // reloadConfig runs first so that configManager.recarregar reads the fresh config.yml
        // rather than the cached one.
        reloadConfig();
        configManager.recarregar();
        travadorManager.recarregar();
        limpezaManager.recarregar();
        suspensaoManager.recarregar();
        // Punishments are reapplied only after the suspension manager has reloaded, so online
        // players get the current records.
        suspensaoManager.reaplicarPunicoesOnline();
        // A memória de boas-vindas também é zerada (usado pelo /gproibir resetbv).
        boasVindasListener.resetarTodos();
        // If updates were disabled at startup there is no checker, and enabling them in config
        // then reloading will not start one.
        if (updateChecker != null) {
            updateChecker.recarregar();
        }
    }

    // ── Getters ───────────────────────────────────────────────────

    public static GuardaPrev getInstance() {
        // Returns null until onEnable has run.
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public SuspensaoManager getSuspensaoManager() {
        return suspensaoManager;
    }

    public TravadorManager getTravadorManager() {
        return travadorManager;
    }

    public LimpezaManager getLimpezaManager() {
        return limpezaManager;
    }

    /**
     * May return null; see the field.
     */
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }
}
