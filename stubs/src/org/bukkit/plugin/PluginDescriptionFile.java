// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

/** What plugin.yml says of a plugin. */
public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) { this.yml = yml; }

    public String getName() { return String.valueOf(yml.get("name")); }
    public String getVersion() { return String.valueOf(yml.get("version")); }
    public String getMain() { return String.valueOf(yml.get("main")); }

    /** Each command's name with its map of description and usage. */
    public Map<String, Map<String, Object>> getCommands() { return secao("commands"); }

    /** Stand-in only: each permission node with its map (default, description). */
    public Map<String, Map<String, Object>> getPermissoes() { return secao("permissions"); }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> secao(String chave) {
        Map<String, Map<String, Object>> mapa = new LinkedHashMap<>();
        if (yml.get(chave) instanceof Map<?, ?> m) {
            m.forEach((k, v) -> mapa.put(String.valueOf(k), v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>()));
        }
        return mapa;
    }
}
