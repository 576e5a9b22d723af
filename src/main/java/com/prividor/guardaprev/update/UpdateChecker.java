/*
 * Checks a remote API for the newest published version of the plugin and tells the console, the
 * sender who asked and admins who log in when it differs from the running one.
 * verificarAtualizacao does the request and parsing off the main thread and stores the result in
 * latestVersion and updateAvailable. It then returns to the main thread to send messages, and
 * notificarJogador later reads those same two fields. agendarVerificacao repeats the check on a
 * timer, and recarregar clears the stored result before checking and rescheduling.
 */
package com.prividor.guardaprev.update;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.utils.MessageUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Verificador de atualizações via API da Spiget.
 *
 * Usa: https://api.spiget.org/v2/resources/{id}/versions/latest
 */
public class UpdateChecker {

    private final GuardaPrev plugin;
    private final String resourceId;
    /**
     * Both stay at null and false until a check gets a 200 response with a name it can parse; a
     * failed or non-200 check leaves the previous values in place.
     */
    private String latestVersion = null;
    private boolean updateAvailable = false;
    /**
     * Handle of the repeating timer, kept so agendarVerificacao and recarregar can cancel it
     * before starting another and two timers never run at once.
     */
    private BukkitTask tarefaVerificacao;

    /**
     * String.format fills the %s with resourceId; a configured replacement URL needs its own %s
     * for the id to appear in it.
     */
    private static final String API_URL = "https://api.spiget.org/v2/resources/%s/versions/latest";

    public UpdateChecker(GuardaPrev plugin, String resourceId) {
        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /** Solicita a latest version da API (assíncrono). */
    public void verificarAtualizacao(CommandSender sender) {
        // The HTTP request runs on an async scheduler thread, so the blocking network wait,
        // bounded by the two 5000 ms timeouts, does not hold up the server tick.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // atualizacao.api_url lets a run point the check at another server.
                String urlStr = String.format(plugin.getConfig().getString("atualizacao.api_url", API_URL), resourceId);
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("User-Agent", "GuardaPrev/" + plugin.getDescription().getVersion());

                int responseCode = conn.getResponseCode();
                // Any other status skips parsing and messaging entirely, so a sender who asked
                // gets no reply; only the disconnect below still runs.
                if (responseCode == 200) {
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        // Parse simples: {"id":12345,"name":"x.y.z",...}
                        String json = response.toString();
                        String versaoRemota = extrairVersao(json);

                        if (versaoRemota != null && !versaoRemota.isEmpty()) {
                            latestVersion = versaoRemota;
                            String versaoAtual = plugin.getDescription().getVersion();

                            // Plain case-insensitive text comparison with no ordering of version
                            // numbers: running 1.2.3 against remote 1.2.4 gives true, against
                            // 1.2.3 gives false, and any remote text that differs at all gives
                            // true.
                            updateAvailable = !versaoAtual.equalsIgnoreCase(versaoRemota);

                            // Notifica na main thread
                            Bukkit.getScheduler().runTask(plugin, () -> {
                                // Messages go out from this task on the main thread, where Bukkit
                                // expects calls that touch players and senders to be made.
                                if (updateAvailable) {
                                    String msgConfig = plugin.getConfig()
                                        .getString("atualizacao.mensagem_disponivel",
                                            "&aUma nova versão do &bGuardaPrev &aestá disponível: &fv%versao%");
                                    String msg = msgConfig.replace("%versao%", versaoRemota);
                                    // The console gets the update notice with color codes removed
                                    // whether or not a sender asked.
                                    plugin.getLogger().info(MessageUtil.stripColor(msg));

                                    if (sender != null) {
                                        MessageUtil.send(sender, plugin.getConfigManager().getPrefix() + msg);
                                    }
                                } else {
                                    // With a null sender, as in timer and recarregar runs, the
                                    // up-to-date case produces no output at all.
                                    if (sender != null) {
                                        String msgAtualizado = plugin.getConfig()
                                            .getString("atualizacao.mensagem_atualizado",
                                                "&aVocê está usando a versão mais recente do &bGuardaPrev&a!");
                                        MessageUtil.send(sender, plugin.getConfigManager().getPrefix() + msgAtualizado);
                                    }
                                }
                            });
                        }
                    }
                }
                // Reached only when nothing was thrown; an exception jumps straight to the warning
                // below.
                conn.disconnect();
            } catch (Exception e) {
                // Timeouts, unreachable hosts and malformed URLs all end here, with only the
                // exception message logged and the stored version state left unchanged.
                plugin.getLogger().warning("[GuardaPrev] Não foi possível verificar atualizações: " + e.getMessage());
            }
        });
    }

    /** Agenda a verificação periódica. */
    public void agendarVerificacao() {
        // Cancelling a live timer first makes repeated calls replace the schedule instead of
        // stacking timers.
        if (tarefaVerificacao != null && !tarefaVerificacao.isCancelled()) {
            tarefaVerificacao.cancel();
        }

        long intervalMinutos = plugin.getConfig().getLong("atualizacao.verificar_intervalo_minutos", 60);
        // Minutes become server ticks at 20 ticks per second: the default 60 gives 60 × 60 × 20 =
        // 72000 ticks, used as both the first delay and the period, so the first timed check comes
        // one full interval after scheduling.
        long intervalTicks = intervalMinutos * 60L * 20L;

        tarefaVerificacao = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The enabled flag is read on every run of the timer, so turning it off makes later
            // runs skip the check while the timer keeps firing.
            if (plugin.getConfig().getBoolean("atualizacao.habilitada", true)) {
                verificarAtualizacao(null);
            }
        }, intervalTicks, intervalTicks);
    }

    /** Reinicia o estado e a verificação. */
    public void recarregar() {
        if (tarefaVerificacao != null && !tarefaVerificacao.isCancelled()) {
            tarefaVerificacao.cancel();
        }
        // With the result cleared, notificarJogador stays silent until the new check below
        // succeeds.
        latestVersion = null;
        updateAvailable = false;
        // When checks are disabled, the timer cancelled above is not restarted, so no further
        // checks run.
        if (plugin.getConfig().getBoolean("atualizacao.habilitada", true)) {
            verificarAtualizacao(null);
            agendarVerificacao();
        }
    }

    /** Notifica um admin no login se há update disponível. */
    public void notificarJogador(Player player) {
        // Nothing is sent before a check has succeeded and found a differing version.
        if (!updateAvailable || latestVersion == null) return;
        if (!plugin.getConfig().getBoolean("atualizacao.notificar_admins_login", true)) return;
        // Either the guardaprev.admin permission or operator status is enough to receive the
        // notice.
        if (!player.hasPermission("guardaprev.admin") && !player.isOp()) return;

        String msgConfig = plugin.getConfig()
            .getString("atualizacao.mensagem_disponivel",
                "&aUma nova versão do &bGuardaPrev &aestá disponível: &fv%versao%");
        String msg = msgConfig.replace("%versao%", latestVersion);
        MessageUtil.send(player, plugin.getConfigManager().getPrefix() + msg);
    }

    /** Extrai o campo "name" do JSON da API (ex: {"id":123,"name":"1.2.3"}). */
    private String extrairVersao(String json) {
        try {
            int start = json.indexOf("\"name\":\"");
            if (start == -1) return null;
            // 8 is the length of the searched text "name":" with its quotes, so start now points
            // at the first character of the value; for {"id":123,"name":"1.2.3"} the next quote
            // closes the substring and 1.2.3 is returned.
            start += 8;
            // The value ends at the first double quote after start, and only the first "name" key
            // in the text is used.
            int end = json.indexOf("\"", start);
            if (end == -1) return null;
            return json.substring(start, end).trim();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isUpdateAvailable() { return updateAvailable; }
    public String getLatestVersion() { return latestVersion; }
}
