// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {

    final int id;
    final Plugin dono;
    final Runnable acao;
    /** The tick it runs next; the period in ticks, 0 for a task that runs once. */
    long proximo;
    final long periodo;
    private volatile boolean cancelada;

    BukkitTask(int id, Plugin dono, Runnable acao, long proximo, long periodo) {
        this.id = id;
        this.dono = dono;
        this.acao = acao;
        this.proximo = proximo;
        this.periodo = periodo;
    }

    public void cancel() { cancelada = true; }
    public boolean isCancelled() { return cancelada; }
}
