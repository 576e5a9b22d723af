// Stand-in for PlaceholderAPI, written from GuardaPrev's calls; not the real plugin.
package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    private PlaceholderAPI() {}

    /** Each %<identifier>_<params>% through its expansion; a null answer leaves it as it was. */
    public static String setPlaceholders(OfflinePlayer jogador, String texto) {
        if (!(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi)) return texto;
        Matcher m = PLACEHOLDER.matcher(texto);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            PlaceholderExpansion exp = papi.getExpansoes().get(m.group(1).toLowerCase());
            String valor = exp == null ? null : exp.onRequest(jogador, m.group(2));
            m.appendReplacement(sb, Matcher.quoteReplacement(valor != null ? valor : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
