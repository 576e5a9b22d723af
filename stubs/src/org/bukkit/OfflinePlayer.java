// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
}
