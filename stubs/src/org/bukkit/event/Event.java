// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.event;

/** The cancel state lives here; only the events marked Cancellable are cancelled by listeners. */
public abstract class Event {

    private boolean cancelado;

    public boolean isCancelled() { return cancelado; }
    public void setCancelled(boolean cancelado) { this.cancelado = cancelado; }
}
