// Stand-in for PlaceholderAPI, written from GuardaPrev's calls; not the real plugin.
package me.clip.placeholderapi;

import java.util.LinkedHashMap;
import java.util.Map;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.Plugin;

/** The plugin named PlaceholderAPI, holding the registered expansions by identifier. */
public class PlaceholderAPIPlugin implements Plugin {

    private final Map<String, PlaceholderExpansion> expansoes = new LinkedHashMap<>();

    @Override public String getName() { return "PlaceholderAPI"; }

    public Map<String, PlaceholderExpansion> getExpansoes() { return expansoes; }
}
