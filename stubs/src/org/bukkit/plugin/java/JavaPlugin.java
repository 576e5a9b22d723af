// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plugin loaded from its jar: data folder plugins/<name>/, config.yml, resources and logger. */
public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile descricao;
    private File pasta;
    private URLClassLoader loader;
    private Logger logger;
    private FileConfiguration config;

    /** Called by JavaPluginLoader once the main class is created. */
    void iniciar(Server server, PluginDescriptionFile descricao, URLClassLoader loader) {
        this.server = server;
        this.descricao = descricao;
        this.loader = loader;
        this.pasta = new File(server.pasta, "plugins/" + descricao.getName());
        this.logger = new Logger(descricao.getName(), null) {};
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                server.imprimir("log", r.getLevel() + " [" + descricao.getName() + "] " + r.getMessage()
                        + (r.getThrown() != null ? ": " + r.getThrown() : ""));
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return descricao.getName(); }
    public Server getServer() { return server; }
    public PluginDescriptionFile getDescription() { return descricao; }
    public File getDataFolder() { return pasta; }
    public Logger getLogger() { return logger; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Only the data folder's config.yml is read. Bukkit also loads the jar's config.yml as
     * defaults, so a key missing from the file answers with the jar's value there and with nothing
     * here.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(pasta, "config.yml")); }

    public void saveDefaultConfig() {
        if (!new File(pasta, "config.yml").exists()) saveResource("config.yml", false);
    }

    /** Copies a file of the plugin's jar into the data folder; throws when the jar lacks it. */
    public void saveResource(String nome, boolean substituir) {
        URL url = loader.findResource(nome);
        if (url == null) throw new IllegalArgumentException("The embedded resource '" + nome + "' cannot be found");
        File destino = new File(pasta, nome);
        if (destino.exists() && !substituir) {
            logger.warning("Could not save " + nome + " because it already exists.");
            return;
        }
        destino.getParentFile().mkdirs();
        try (InputStream in = url.openStream()) {
            Files.copy(in, destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + nome, e);
        }
    }

    /** Only a command that this plugin's plugin.yml declares; null otherwise. */
    public PluginCommand getCommand(String nome) {
        PluginCommand c = server.getPluginManager().comando(nome);
        return c != null && c.getPlugin() == this ? c : null;
    }
}
