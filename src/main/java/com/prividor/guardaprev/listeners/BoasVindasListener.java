package com.prividor.guardaprev.listeners;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * BoasVindasListener — exibe mensagens interativas em chat para jogadores
 * que entram (ou trocam de mundo) no mundo alvo configurado em gproibir.yml.
 *
 * Suporta:
 * - Múltiplas entradas de linhas por mensagem (lista de strings)
 * - Sons com delay configurável por mensagem sequencial
 * - Delay inicial após join
 * - Executar apenas na primeira vez ou toda vez
 *
 * Estrutura esperada em gproibir.yml:
 *
 *   boas_vindas:
 *     habilitado: true
 *     apenas_primeira_vez: true
 *     delay_inicial: 40
 *     mensagens:
 *       - delay: 0
 *         som: "entity.fox.ambient"
 *         pitch: 1.2
 *         texto:
 *           - "&a&lSeja Bem-vindo!"
 */
public class BoasVindasListener implements Listener {

    private final GuardaPrev plugin;

    /**
     * Jogadores que já viram as boas-vindas. They are kept only in memory, so "first time" means
     * the first time since the listener was created or last reset.
     */
    private final Set<UUID> jaViram = new HashSet<>();

    public BoasVindasListener(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // Eventos
    // ------------------------------------------------------------------

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

        if (!cfg.getBoolean("boas_vindas.habilitado", true)) return;

        // An empty or missing target world turns the welcome off completely.
        String mundoAlvo = cfg.getString("mundo_alvo", "").trim();
        if (mundoAlvo.isEmpty()) return;

        // The initial delay is in ticks, with 60 used when the key is absent.
        long delay = cfg.getLong("boas_vindas.delay_inicial", 60L);

        // Agendar mensagem após o delay inicial
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The player may have left during the delay.
            if (!player.isOnline()) return;

            // Só exibe se estiver no mundo alvo
            if (player.getWorld().getName().equalsIgnoreCase(mundoAlvo)) {
                // The world is checked when the task runs, not at join. A player who has left the
                // target world by then gets nothing from this join.
                mostrarBoasVindas(player, cfg);
            }
        }, delay);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();

        if (!cfg.getBoolean("boas_vindas.habilitado", true)) return;

        String mundoAlvo = cfg.getString("mundo_alvo", "").trim();
        if (mundoAlvo.isEmpty()) return;

        // Só reage quando ENTRANDO no mundo alvo (não quando sai)
        if (player.getWorld().getName().equalsIgnoreCase(mundoAlvo)) {
            // A world change shows the welcome at once, without the initial delay.
            mostrarBoasVindas(player, cfg);
        }
    }

    // ------------------------------------------------------------------
    // Lógica principal
    // ------------------------------------------------------------------

    private void mostrarBoasVindas(Player player, FileConfiguration cfg) {
        boolean apenasUmaVez = cfg.getBoolean("boas_vindas.apenas_primeira_vez", true);

        // Players go through this check again on every later join or arrival when
        // apenas_primeira_vez is false.
        if (apenasUmaVez && jaViram.contains(player.getUniqueId())) return;

        // The player is marked before the list is read, so an empty or missing list still counts
        // as seen.
        jaViram.add(player.getUniqueId());

        List<?> mensagens = cfg.getList("boas_vindas.mensagens");
        if (mensagens == null || mensagens.isEmpty()) return;

        long delayAcumulado = 0L;

        for (Object obj : mensagens) {
            // Entries that are not maps are skipped and add no delay.
            if (!(obj instanceof Map<?, ?> msgMap)) continue;

            // A missing or non-numeric delay counts as 0 seconds.
            long delayEsta = 0L;
            Object v = msgMap.get("delay");
            if (v instanceof Number n) delayEsta = n.longValue();

            // Delay em segundos, acumulado em ticks
            final long finalDelay = delayAcumulado + (delayEsta * 20L);
            // Each delay is in seconds after the previous message. For example, delays 0, 2 and 3
            // run at ticks 0, 40 and 100 after this call.
            delayAcumulado += delayEsta * 20L;

            // Agendar exibicao desta mensagem
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (!player.isOnline()) return;

                // Extrair textos
                Object textoObj = msgMap.get("texto");
                // texto must be a list. A single string, or non-string lines, is ignored.
                if (textoObj instanceof List<?> linhas) {
                    for (Object linha : linhas) {
                        if (linha instanceof String s) {
                            MessageUtil.send(player, s);
                        }
                    }
                }

                // Extrair e tocar som
                Object somObj = msgMap.get("som");
                // Volume is fixed at 1.0. Pitch defaults to 1.0 when absent or not numeric.
                if (somObj instanceof String somStr && !somStr.isEmpty()) {
                    float pitch = 1.0f;
                    Object pitchObj = msgMap.get("pitch");
                    if (pitchObj instanceof Number pn) pitch = pn.floatValue();
                    MessageUtil.playSound(player, somStr, 1.0f, pitch);
                }

            }, finalDelay);
        }
    }

    // ------------------------------------------------------------------
    // Controle de memória
    // ------------------------------------------------------------------

    /** Limpa o registro de um jogador. */
    public void resetarJogador(UUID uuid) { jaViram.remove(uuid); }

    /** Limpa todos os registros. */
    public void resetarTodos() { jaViram.clear(); }
}
