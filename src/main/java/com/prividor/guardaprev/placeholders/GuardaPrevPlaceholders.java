package com.prividor.guardaprev.placeholders;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.SuspensaoManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * Expansão de PlaceholderAPI para o GuardaPrev.
 *
 * Placeholders disponíveis:
 *   `%guardaprev_suspenso%`          — true/false
 *   `%guardaprev_status%`            — texto configurável (Suspenso / Livre)
 *   `%guardaprev_tempo_restante%`    — tempo formatado ou mensagem configurável
 *   `%guardaprev_motivo%`            — motivo da suspensão
 *   `%guardaprev_operador%`          — operador que suspendeu
 *   `%guardaprev_dias_originais%`    — dias originais da suspensão
 *   `%guardaprev_expiracao%`         — data/hora de expiração formatada (dd/MM/yyyy HH:mm)
 *   `%guardaprev_badge%`             — badge visual ([SUSPENSO] ou vazio)
 *   `%guardaprev_prefixo_punicao%`   — prefixo com o tempo restante quando punido
 *   `%guardaprev_livre%`             — true/false (oposto de suspenso)
 *
 * Os textos "Sem punição", "Suspenso" e "Livre" são lidos de gproibir.yml.
 */
public class GuardaPrevPlaceholders extends PlaceholderExpansion {

    private final GuardaPrev plugin;

    public GuardaPrevPlaceholders(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override @NotNull public String getIdentifier() { return "guardaprev"; }
    @Override @NotNull public String getAuthor() { return "Sample Author"; }
    @Override @NotNull public String getVersion() { return plugin.getDescription().getVersion(); }
    /**
     * Returning true keeps this expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // With no player there is nothing to look up, so every placeholder resolves to an empty
        // string.
        if (player == null) return "";

        UUID uuid = player.getUniqueId();
        SuspensaoManager sm = plugin.getSuspensaoManager();
        // Read once per request. Every branch keys off this flag, so a player who is not suspended
        // gets the fallback value without further manager lookups.
        boolean suspenso = sm.estaSuspenso(uuid);

        // Params are lowercased, so placeholder names match regardless of case.
        return switch (params.toLowerCase()) {
            case "suspenso" -> String.valueOf(suspenso);
            case "status" -> {
                String txtSuspenso = plugin.getConfigManager().getGproibirConfig()
                    .getString("placeholders.texto_suspenso", "&cSuspenso");
                String txtLivre = plugin.getConfigManager().getGproibirConfig()
                    .getString("placeholders.texto_livre", "&aLivre");
                yield MessageUtil.colorize(suspenso ? txtSuspenso : txtLivre);
            }
            case "tempo_restante" -> {
                if (!suspenso) {
                    yield plugin.getConfigManager().getGproibirConfig()
                        .getString("placeholders.texto_sem_punicao", "&aSem punição");
                }
                yield MessageUtil.formatarTempo(sm.getTempoRestante(uuid));
            }
            case "motivo" -> suspenso ? sm.getMotivo(uuid) : "";
            case "dias_originais" -> suspenso ? String.valueOf(sm.getDiasOriginais(uuid)) : "0";
            case "operador" -> suspenso ? sm.getOperador(uuid) : "";
            case "expiracao" -> {
                if (!suspenso) yield "";
                long exp = sm.getExpiracao(uuid);
                // SimpleDateFormat is not thread-safe, so a new instance is built per call. The
                // value is taken as epoch milliseconds and formatted in the JVM's default time
                // zone.
                yield new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(exp));
            }
            case "badge" -> suspenso ? "&c[SUSPENSO]" : "";
            case "prefixo_punicao" -> {
                if (!suspenso) yield "";
                yield "&c✘ " + MessageUtil.formatarTempo(sm.getTempoRestante(uuid));
            }
            case "livre" -> String.valueOf(!suspenso);
            // Null tells PlaceholderAPI the placeholder is unknown, so the original text stays
            // unreplaced.
            default -> null;
        };
    }
}
