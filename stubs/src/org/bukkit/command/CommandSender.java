// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String mensagem);
    boolean hasPermission(String node);
    boolean isOp();
    String getName();
}
