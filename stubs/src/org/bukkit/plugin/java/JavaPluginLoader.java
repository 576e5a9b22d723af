// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

/** Loads a plugin as a server does: plugin.yml from the jar (or a classes folder), then its main class. */
public final class JavaPluginLoader {

    private JavaPluginLoader() {}

    public static JavaPlugin carregar(Server server, File arquivo) throws Exception {
        // The plugin's own classes come first, so every server gets them fresh.
        URLClassLoader loader = new URLClassLoader(new URL[] {arquivo.toURI().toURL()}, JavaPluginLoader.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String nome, boolean resolver) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(nome)) {
                    Class<?> c = findLoadedClass(nome);
                    if (c != null) return c;
                    try {
                        return findClass(nome);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(nome, resolver);
                    }
                }
            }
        };
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException(arquivo + " has no plugin.yml");
        Map<String, Object> mapa;
        try (InputStream in = yml.openStream()) {
            mapa = new Yaml().load(in);
        }
        PluginDescriptionFile descricao = new PluginDescriptionFile(mapa);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(descricao.getMain()).getDeclaredConstructor().newInstance();
        plugin.iniciar(server, descricao, loader);
        server.getPluginManager().adicionar(plugin, descricao);
        return plugin;
    }
}
