// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dotted paths; nested maps are sections. */
public class ConfigurationSection {

    protected final Map<String, Object> valores = new LinkedHashMap<>();

    /**
     * The profundo flag is ignored in this stub, so only this section's own keys come back,
     * whereas Bukkit with true also lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean profundo) { return new LinkedHashSet<>(valores.keySet()); }

    public Object get(String caminho) {
        int ponto = caminho.indexOf('.');
        if (ponto < 0) return valores.get(caminho);
        Object filho = valores.get(caminho.substring(0, ponto));
        return filho instanceof ConfigurationSection s ? s.get(caminho.substring(ponto + 1)) : null;
    }

    /** A null value removes the path. */
    public void set(String caminho, Object valor) {
        int ponto = caminho.indexOf('.');
        if (ponto < 0) {
            if (valor == null) valores.remove(caminho);
            else valores.put(caminho, valor);
            return;
        }
        String chave = caminho.substring(0, ponto);
        if (!(valores.get(chave) instanceof ConfigurationSection)) {
            if (valor == null) return;
            valores.put(chave, new ConfigurationSection());
        }
        ((ConfigurationSection) valores.get(chave)).set(caminho.substring(ponto + 1), valor);
    }

    public boolean contains(String caminho) { return get(caminho) != null; }

    public ConfigurationSection getConfigurationSection(String caminho) {
        return get(caminho) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String caminho) { return getString(caminho, null); }

    public String getString(String caminho, String padrao) {
        Object v = get(caminho);
        return v != null && !(v instanceof ConfigurationSection) ? v.toString() : padrao;
    }

    public int getInt(String caminho) { return getInt(caminho, 0); }

    public int getInt(String caminho, int padrao) {
        return get(caminho) instanceof Number n ? n.intValue() : padrao;
    }

    public long getLong(String caminho) { return getLong(caminho, 0L); }

    public long getLong(String caminho, long padrao) {
        return get(caminho) instanceof Number n ? n.longValue() : padrao;
    }

    public boolean getBoolean(String caminho) { return getBoolean(caminho, false); }

    public boolean getBoolean(String caminho, boolean padrao) {
        return get(caminho) instanceof Boolean b ? b : padrao;
    }

    public List<?> getList(String caminho) {
        return get(caminho) instanceof List<?> l ? l : null;
    }

    /** Empty when the path holds no list; numbers and booleans in it are given as text. */
    public List<String> getStringList(String caminho) {
        List<String> lista = new ArrayList<>();
        List<?> l = getList(caminho);
        if (l != null) {
            for (Object o : l) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean) lista.add(o.toString());
            }
        }
        return lista;
    }
}
