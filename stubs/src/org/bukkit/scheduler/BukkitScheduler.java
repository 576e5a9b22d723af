// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * Driven by ticks (20 a second). A tick first waits for the async tasks still running, then runs
 * the tasks due, in the order they were scheduled, so the same input gives the same run.
 */
public class BukkitScheduler {

    private final Server server;
    private final List<BukkitTask> tarefas = new ArrayList<>();
    private final List<Thread> assincronas = new ArrayList<>();
    private long tickAtual;
    private int ultimoId;

    public BukkitScheduler(Server server) { this.server = server; }

    public BukkitTask runTask(Plugin plugin, Runnable acao) { return agendar(plugin, acao, 1, 0); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable acao, long atraso) { return agendar(plugin, acao, atraso, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable acao, long atraso, long periodo) {
        return agendar(plugin, acao, atraso, Math.max(1, periodo));
    }

    private synchronized BukkitTask agendar(Plugin plugin, Runnable acao, long atraso, long periodo) {
        BukkitTask t = new BukkitTask(++ultimoId, plugin, acao, tickAtual + Math.max(1, atraso), periodo);
        tarefas.add(t);
        return t;
    }

    /** On a thread of its own, started now. */
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable acao) {
        BukkitTask t = new BukkitTask(++ultimoId, plugin, acao, -1, 0);
        Thread th = new Thread(() -> executar(t), "Async Task #" + t.id);
        assincronas.add(th);
        th.start();
        return t;
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tarefas.stream().filter(t -> t.dono == plugin).forEach(BukkitTask::cancel);
    }

    /** Stand-in only: one tick passes. */
    public void tick() {
        esperarAssincronas();
        List<BukkitTask> devidas;
        synchronized (this) {
            tickAtual++;
            tarefas.removeIf(BukkitTask::isCancelled);
            devidas = tarefas.stream().filter(t -> t.proximo <= tickAtual).toList();
        }
        for (BukkitTask t : devidas) {
            if (t.isCancelled()) continue;
            executar(t);
            synchronized (this) {
                if (t.periodo > 0) t.proximo += t.periodo;
                else tarefas.remove(t);
            }
        }
    }

    /** Stand-in only: waits until no async task is running. */
    public void esperarAssincronas() {
        while (true) {
            List<Thread> rodando;
            synchronized (this) {
                if (assincronas.isEmpty()) return;
                rodando = new ArrayList<>(assincronas);
                assincronas.removeAll(rodando);
            }
            for (Thread th : rodando) {
                try {
                    th.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void executar(BukkitTask t) {
        try {
            t.acao.run();
        } catch (Throwable e) {
            server.imprimir("log", "WARNING Task #" + t.id + " for " + t.dono.getName() + " generated an exception: " + e);
            e.printStackTrace();
        }
    }
}
