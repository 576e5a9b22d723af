// Stand-in for PlaceholderAPI, written from GuardaPrev's calls; not the real plugin.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();
    public abstract String getAuthor();
    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onRequest(OfflinePlayer jogador, String params) { return null; }

    /** Kept by PlaceholderAPI under its identifier; false when PlaceholderAPI is not loaded. */
    public boolean register() {
        if (!(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi)) return false;
        papi.getExpansoes().put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
