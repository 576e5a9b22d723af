/*
 * Keeps timed player suspensions keyed by UUID in five parallel maps and mirrors them to
 * data/suspensoes.yml. The constructor loads the file and skips entries that are already past
 * expiry. Each mutation (suspender, suspenderOffline, perdoar) rewrites the whole file at once
 * through salvarDados, which also leaves out expired entries. Expiry is lazy: estaSuspenso removes
 * an expired player the first time that player is checked, while getTodosSuspensos and
 * getTempoRestante only filter or clamp. reaplicarPunicoesOnline relies on estaSuspenso to force
 * the configured game mode on suspended players who are online.
 */
package com.prividor.guardaprev.managers;

import com.prividor.guardaprev.GuardaPrev;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Gerencia a suspensão / banimento de jogadores.
 */
public class SuspensaoManager {

    private final GuardaPrev plugin;
    private final File dataFile;
    /**
     * The loaded YAML is kept between saves; salvarDados replaces only the suspensoes section, so
     * other top-level keys in the file are written back unchanged.
     */
    private FileConfiguration dataConfig;

    // UUID -> timestamp de expiração (millis desde epoch)
    private final Map<UUID, Long> suspensoes = new HashMap<>();
    // UUID -> motivo de suspensão
    private final Map<UUID, String> motivos  = new HashMap<>();
    // UUID -> duração original em dias (preserva para exibição correta)
    private final Map<UUID, Integer> diasOriginais = new HashMap<>();
    // UUID -> quem aplicou a punição
    private final Map<UUID, String> operadores   = new HashMap<>();
    // UUID -> millis de início da punição
    private final Map<UUID, Long> inicioPunicao  = new HashMap<>();

    public SuspensaoManager(GuardaPrev plugin) {
        this.plugin   = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data/suspensoes.yml");
        carregarDados();
    }

    private void carregarDados() {
        if (!dataFile.exists()) {
            // Creates the data folder and an empty file on first run. A creation failure is logged
            // and loading still continues.
            dataFile.getParentFile().mkdirs();
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "[GuardaPrev] Não foi possível criar suspensoes.yml", e);
            }
        }

        dataConfig = YamlConfiguration.loadConfiguration(dataFile);

        // A new or empty file leaves every map empty and logs nothing.
        if (!dataConfig.contains("suspensoes")) return;

        ConfigurationSection secao = dataConfig.getConfigurationSection("suspensoes");
        if (secao == null) return;

        long agora = System.currentTimeMillis();
        int carregados = 0;
        int expirados  = 0;

        for (String uuidStr : secao.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(uuidStr);
                // A missing expiracao defaults to 0, so such an entry counts as expired and is
                // dropped. A missing inicio falls back to the load time.
                long expiracao = dataConfig.getLong("suspensoes." + uuidStr + ".expiracao", 0);
                String motivo  = dataConfig.getString("suspensoes." + uuidStr + ".motivo", "Quebra de regras.");
                int dias       = dataConfig.getInt("suspensoes." + uuidStr + ".dias", 1);
                String op      = dataConfig.getString("suspensoes." + uuidStr + ".operador", "Console");
                long inicio    = dataConfig.getLong("suspensoes." + uuidStr + ".inicio", agora);

                // Expired entries are not loaded into the maps. They stay in dataConfig until the
                // next salvarDados clears and rebuilds the section.
                if (expiracao <= agora) {
                    // Expirou enquanto o servidor estava offline
                    expirados++;
                    continue;
                }

                suspensoes.put(uuid, expiracao);
                motivos.put(uuid, motivo);
                diasOriginais.put(uuid, dias);
                operadores.put(uuid, op);
                inicioPunicao.put(uuid, inicio);
                carregados++;
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("[GuardaPrev] UUID inválido no suspensoes.yml: " + uuidStr);
            }
        }

        plugin.getLogger().info("[GuardaPrev] " + carregados + " suspensão(ões) carregada(s)."
            + (expirados > 0 ? " (" + expirados + " expiradas ignoradas)" : ""));
    }

    public void salvarDados() {
        // Clearing the whole section first makes pardoned and expired UUIDs disappear from the
        // file. It is then rebuilt from the expiry map only.
        dataConfig.set("suspensoes", null);

        long agora = System.currentTimeMillis();
        int salvo = 0;

        for (Map.Entry<UUID, Long> entry : suspensoes.entrySet()) {
            UUID uuid     = entry.getKey();
            long expiracao = entry.getValue();

            // Uses the same rule as loading: an expiry at or before now is not saved.
            if (expiracao <= agora) continue; // não salva expirados

            String path = "suspensoes." + uuid;
            dataConfig.set(path + ".expiracao", expiracao);
            dataConfig.set(path + ".motivo",    motivos.getOrDefault(uuid, "Quebra de regras."));
            dataConfig.set(path + ".dias",      diasOriginais.getOrDefault(uuid, 1));
            dataConfig.set(path + ".operador",  operadores.getOrDefault(uuid, "Console"));
            dataConfig.set(path + ".inicio",    inicioPunicao.getOrDefault(uuid, agora));
            salvo++;
        }

        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "[GuardaPrev] Erro ao salvar suspensoes.yml", e);
        }
    }

    /**
     * All five maps are cleared before loading, so the file alone decides the state after a
     * reload. Because every mutation saves immediately, nothing made through this class is lost.
     */
    public void recarregar() {
        suspensoes.clear();
        motivos.clear();
        diasOriginais.clear();
        operadores.clear();
        inicioPunicao.clear();
        carregarDados();
    }

    // ── Operações principais ──────────────────────────────────────

    public void suspender(Player jogador, int dias, String motivo, String operador) {
        UUID uuid        = jogador.getUniqueId();
        long agora       = System.currentTimeMillis();
        // dias is widened to long before multiplying. 30 days is 2,592,000,000 ms, which would not
        // fit in an int; 7 days gives 604,800,000 ms. A value of zero or less yields an expiry at
        // or before now, so the entry is not saved and the next estaSuspenso call clears it.
        long expiracao   = agora + ((long) dias * 24 * 60 * 60 * 1000);

        // Suspending a UUID that is already suspended overwrites all five values. The new period
        // starts from now instead of extending the old one.
        suspensoes.put(uuid, expiracao);
        motivos.put(uuid, motivo);
        diasOriginais.put(uuid, dias);
        operadores.put(uuid, operador);
        inicioPunicao.put(uuid, agora);

        salvarDados(); // salva imediatamente
    }

    /**
     * Same as suspender but takes a UUID directly, so the player does not need to be online.
     */
    public void suspenderOffline(UUID uuid, int dias, String motivo, String operador) {
        long agora     = System.currentTimeMillis();
        long expiracao = agora + ((long) dias * 24 * 60 * 60 * 1000);

        suspensoes.put(uuid, expiracao);
        motivos.put(uuid, motivo);
        diasOriginais.put(uuid, dias);
        operadores.put(uuid, operador);
        inicioPunicao.put(uuid, agora);

        salvarDados();
    }

    /**
     * Removes the UUID from every map and rewrites the file, even when the UUID had no suspension.
     */
    public void perdoar(UUID uuid) {
        suspensoes.remove(uuid);
        motivos.remove(uuid);
        diasOriginais.remove(uuid);
        operadores.remove(uuid);
        inicioPunicao.remove(uuid);
        salvarDados();
    }

    public boolean estaSuspenso(UUID uuid) {
        if (!suspensoes.containsKey(uuid)) return false;
        long expiracao = suspensoes.get(uuid);
        // The player counts as suspended only strictly before the expiry millisecond. An expired
        // entry is pardoned here, which also rewrites the file, so this check has a side effect.
        if (System.currentTimeMillis() < expiracao) return true;
        // Expirou: remover
        perdoar(uuid);
        return false;
    }

    /**
     * Retorna o tempo restante em segundos.
     */
    public long getTempoRestante(UUID uuid) {
        if (!suspensoes.containsKey(uuid)) return 0;
        long diff = suspensoes.get(uuid) - System.currentTimeMillis();
        // Integer division truncates: 1,999 ms left gives 1 second. An expired entry that has not
        // been removed yet clamps to 0.
        return Math.max(0, diff / 1000L);
    }

    /**
     * These getters return fixed defaults for unknown UUIDs and do not check expiry, so callers
     * should confirm the suspension with estaSuspenso first.
     */
    public String getMotivo(UUID uuid) {
        return motivos.getOrDefault(uuid, "Não especificado.");
    }

    public int getDiasOriginais(UUID uuid) {
        return diasOriginais.getOrDefault(uuid, 1);
    }

    public String getOperador(UUID uuid) {
        return operadores.getOrDefault(uuid, "Console");
    }

    public long getInicioPunicao(UUID uuid) {
        return inicioPunicao.getOrDefault(uuid, 0L);
    }

    public long getExpiracao(UUID uuid) {
        return suspensoes.getOrDefault(uuid, 0L);
    }

    public Set<UUID> getTodosSuspensos() {
        // Retorna apenas os ainda ativos
        Set<UUID> ativos = new HashSet<>();
        // Filters without removing, so expired entries stay in the maps until estaSuspenso or
        // perdoar removes them.
        long agora = System.currentTimeMillis();
        for (Map.Entry<UUID, Long> entry : suspensoes.entrySet()) {
            if (entry.getValue() > agora) ativos.add(entry.getKey());
        }
        return ativos;
    }

    /**
     * Reaplica punições em jogadores online.
     */
    public void reaplicarPunicoesOnline() {
        // Reads the mode from the gproibir config. A name that GameMode.valueOf rejects leaves the
        // ADVENTURE fallback in place.
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        GameMode gmPunicao = GameMode.ADVENTURE;
        try {
            String gmStr = cfg.getString("suspensao.gamemode_punicao", "ADVENTURE");
            gmPunicao = GameMode.valueOf(gmStr.toUpperCase());
        } catch (Exception ignored) {}

        for (Player p : Bukkit.getOnlinePlayers()) {
            // estaSuspenso may pardon each expired player it meets here, and each such pardon
            // rewrites the file.
            if (estaSuspenso(p.getUniqueId()) && p.getGameMode() != gmPunicao) {
                p.setGameMode(gmPunicao);
            }
        }
    }

    /**
     * Busca um UUID por nome de jogador online ou entre os jogadores offline conhecidos.
     *
     * @param nome nome do jogador
     * @return UUID ou null se não encontrado
     */
    public static UUID buscarUUIDPorNome(String nome) {
        // Tentativa 1: jogador online
        Player online = Bukkit.getPlayerExact(nome);
        // Players who are online are tried first.
        if (online != null) return online.getUniqueId();

        // Tentativa 2: jogadores offline conhecidos
        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            // Known offline players are compared ignoring case, and the first match wins; entries
            // without a stored name are skipped.
            if (op.getName() != null && op.getName().equalsIgnoreCase(nome)) {
                return op.getUniqueId();
            }
        }

        return null; // não encontrado
    }
}
