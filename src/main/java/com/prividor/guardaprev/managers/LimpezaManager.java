/*
 * Periodically counts dropped item entities across all loaded worlds. When that count is above a
 * configured trigger, it broadcasts a warning, waits a configured delay, then removes items plus
 * optionally selected projectiles and experience orbs, and announces how many were removed.
 * iniciarTarefas schedules the repeating check from the guardiao config. recarregar cancels the
 * current timer before scheduling again, so a reload does not leave the old timer running beside
 * the new one. executarLimpezaManual and the two counting methods serve on-demand callers and scan
 * world entities the same way.
 */
package com.prividor.guardaprev.managers;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gerencia a limpeza automática do chão.
 */
public class LimpezaManager {

    private final GuardaPrev plugin;
    /**
     * Handle of the repeating check. It stays null when cleaning is disabled at startup, and after
     * a reload that disables cleaning it keeps pointing at the already cancelled task.
     */
    private BukkitTask tarefaLimpeza;

    public LimpezaManager(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    public void iniciarTarefas() {
        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
        // With limpeza.habilitada set to false nothing is scheduled, so verificarLimpeza never
        // runs on its own; the key defaults to enabled when absent.
        if (!cfg.getBoolean("limpeza.habilitada", true)) return;

        // Intervalo configurado em segundos, convertido para ticks
        long intervalo = cfg.getLong("limpeza.intervalo_verificacao", 300) * 20L;
        // The same value is used as initial delay and period. For example, the default 300 seconds
        // gives 6000 ticks, so the first check happens about five minutes after scheduling and
        // then every five minutes, on the main server thread.
        tarefaLimpeza = Bukkit.getScheduler().runTaskTimer(
            plugin, this::verificarLimpeza, intervalo, intervalo);
    }

    public void recarregar() {
        // Guards against calling cancel on a task that was never created because cleaning was
        // disabled.
        if (tarefaLimpeza != null && !tarefaLimpeza.isCancelled()) {
            tarefaLimpeza.cancel();
        }
        iniciarTarefas();
    }

    private void verificarLimpeza() {
        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
        int gatilho    = cfg.getInt("limpeza.gatilho_itens", 300);
        int tempoAviso = cfg.getInt("limpeza.tempo_aviso", 15);

        long itemCount = contarItensChao();

        // Strictly greater than: with the default trigger of 300, exactly 300 items only logs a
        // message, while 301 starts the warning and the delayed removal.
        if (itemCount > gatilho) {
            String msgAviso = MessageUtil.replace(
                cfg.getString("limpeza.mensagem_aviso",
                    "&e⚠ Excesso de lixo detectado (&f%quantidade%&e itens). " +
                    "Limpando em &f%tempo%s&e!"),
                "%quantidade%", String.valueOf(itemCount),
                "%tempo%", String.valueOf(tempoAviso)
            );
            MessageUtil.broadcast(plugin.getConfigManager().getPrefix() + msgAviso);

            // The delayed removal reuses the configuration object read for this check. It runs
            // tempoAviso × 20 ticks later (default 15 s → 300 ticks). The removed count can differ
            // from the announced one, because items appear or despawn during the wait and arrows,
            // orbs and other projectiles are also counted.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                int removidos = executarLimpezaCompleta(cfg);
                String msgConcluida = MessageUtil.replace(
                    cfg.getString("limpeza.mensagem_concluida",
                        "&a✔ O chão foi limpo com sucesso! &7(&f%removidos% &7itens removidos)"),
                    "%removidos%", String.valueOf(removidos)
                );
                MessageUtil.broadcast(plugin.getConfigManager().getPrefix() + msgConcluida);
            }, tempoAviso * 20L);
        } else {
            String msgDesnec = MessageUtil.replace(
                cfg.getString("limpeza.mensagem_desnecessaria",
                    "&7Limpeza dispensada. Apenas &f%quantidade% &7itens no chão."),
                "%quantidade%", String.valueOf(itemCount)
            );
            // When no cleaning is needed, players see nothing; the message only goes to the server
            // log with colour codes stripped.
            plugin.getLogger().info(MessageUtil.stripColor(msgDesnec));
        }
    }

    /**
     * Executa a limpeza completa.
     */
    private int executarLimpezaCompleta(FileConfiguration cfg) {
        // AtomicInteger is used because the lambdas below cannot assign to a plain local int; all
        // counting happens on the calling thread.
        AtomicInteger removidos = new AtomicInteger(0);

        // Dropped items are always removed. Each optional category is a separate pass over the
        // world's entities, and each is controlled by its own flag, which defaults to true.
        Bukkit.getWorlds().forEach(world -> {
            // Itens dropados no chão
            world.getEntities().stream()
                .filter(e -> e instanceof Item)
                .forEach(e -> { e.remove(); removidos.incrementAndGet(); });

            if (cfg.getBoolean("limpeza.limpar_flechas", true)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof Arrow)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }
            // Snowballs and eggs share a single flag.
            if (cfg.getBoolean("limpeza.limpar_snowballs", true)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof Snowball
                              || e instanceof Egg)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }
            if (cfg.getBoolean("limpeza.limpar_xp_orbs", true)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof ExperienceOrb)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }
            // This flag covers only thrown experience bottles and fishing hooks; arrows are
            // governed by limpar_flechas above.
            if (cfg.getBoolean("limpeza.limpar_projeteis", true)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof ThrownExpBottle
                              || e instanceof FishHook)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }
        });

        return removidos.get();
    }

    /**
     * Executa limpeza manual.
     */
    public int executarLimpezaManual(boolean limparXP) {
        // Manual cleaning always removes items and follows the same arrow flag as the automatic
        // run. Experience orbs are removed only when the caller passes limparXP or
        // limpeza.limpar_xp_manual is true (default false). Snowballs, eggs, bottles and hooks are
        // left in place.
        AtomicInteger removidos = new AtomicInteger(0);
        FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();

        Bukkit.getWorlds().forEach(world -> {
            world.getEntities().stream()
                .filter(e -> e instanceof Item)
                .forEach(e -> { e.remove(); removidos.incrementAndGet(); });

            if (cfg.getBoolean("limpeza.limpar_flechas", true)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof Arrow)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }

            // This uses a separate key from the automatic limpar_xp_orbs, so the two cleanings can
            // treat orbs differently.
            if (limparXP || cfg.getBoolean("limpeza.limpar_xp_manual", false)) {
                world.getEntities().stream()
                    .filter(e -> e instanceof ExperienceOrb)
                    .forEach(e -> { e.remove(); removidos.incrementAndGet(); });
            }
        });

        return removidos.get();
    }

    /**
     * Conta itens no chão em todos os mundos.
     */
    public long contarItensChao() {
        // Only Item entities are counted, so the automatic trigger ignores arrows and orbs even
        // though the cleanup may remove them.
        return Bukkit.getWorlds().stream()
            .flatMap(w -> w.getEntities().stream())
            .filter(e -> e instanceof Item)
            .count();
    }

    /**
     * Conta entidades de um tipo específico.
     */
    public long contarEntidades(Class<? extends Entity> tipo) {
        // isInstance also matches subtypes, so passing Entity.class counts every entity in every
        // world.
        return Bukkit.getWorlds().stream()
            .flatMap(w -> w.getEntities().stream())
            .filter(tipo::isInstance)
            .count();
    }
}
