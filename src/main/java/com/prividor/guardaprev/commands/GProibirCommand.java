/*
 * Handles /gproibir, a day-based suspension command: with no arguments it prints usage, and
 * otherwise the first argument selects reset, info, lista or resetbv, or is taken as a player name
 * followed by a day count and an optional reason. All suspension state lives in SuspensaoManager;
 * this class validates input, calls the manager, and for online targets applies the game mode,
 * title, chat lines and sound read from the gproibir configuration. Offline targets are only
 * recorded by UUID through suspenderOffline. Tab completion follows the same argument layout,
 * suggesting subcommands, online names and common day counts.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.SuspensaoManager;
import com.prividor.guardaprev.utils.MessageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Comando /gproibir — sistema de punição por dias
 * Uso: /gproibir <nick> <dias> [motivo]
 */
public class GProibirCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of configuration, the suspension manager, logging and the full reload used by
     * resetbv.
     */
    private final GuardaPrev plugin;

    public GProibirCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Computed before the permission check because every reply, including the denial, starts
        // with it.
        String prefix = plugin.getConfigManager().getPrefix();

        // Either the permission or operator status grants access; the denial text comes from the
        // main config with a built-in fallback.
        if (!sender.hasPermission("guardaprev.gproibir") && !sender.isOp()) {
            MessageUtil.send(sender, prefix + plugin.getConfig().getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        // Both are fetched on each call rather than cached in fields, so a plugin reload takes
        // effect without recreating this command.
        FileConfiguration cfg = plugin.getConfigManager().getGproibirConfig();
        SuspensaoManager sm = plugin.getSuspensaoManager();

        if (args.length == 0) {
            enviarAjuda(sender, prefix);
            return true;
        }

        // The first argument is lowercased before matching, so RESET works too, but it also means
        // a player literally named reset, info, lista or resetbv cannot be suspended with the name
        // form. Arrow cases do not fall through, so each branch ends at its own block.
        switch (args[0].toLowerCase()) {

            // ── /gproibir reset <nick> ────────────────────────────
            case "reset" -> {
                if (args.length < 2) {
                    MessageUtil.send(sender, prefix + "&cUso: /gproibir reset <nick>");
                    return true;
                }

                // Name lookup goes through SuspensaoManager's static helper; null means the name
                // is not in its records, and the pardon is refused.
                UUID uuid = SuspensaoManager.buscarUUIDPorNome(args[1]);
                if (uuid == null) {
                    MessageUtil.send(sender, prefix + "&cJogador &f" + args[1] + " &cnão encontrado nos registros.");
                    return true;
                }

                // The record is cleared even when the player is offline; only the in-game effects
                // below need the player online.
                sm.perdoar(uuid);
                MessageUtil.send(sender, prefix + "&aJogador &f" + args[1] + " &aperdoado com sucesso.");
                MessageUtil.log(plugin, "[GProibir] " + sender.getName() + " perdoou " + args[1]);

                // Notificar o jogador se estiver online
                Player alvo = Bukkit.getPlayerExact(args[1]);
                // An offline pardoned player gets no game mode change here.
                if (alvo != null && alvo.isOnline()) {
                    // Restaurar GameMode
                    GameMode gm = getGameModeLiberado(cfg);
                    // The released mode comes from config and is not the mode the player had
                    // before the suspension.
                    alvo.setGameMode(gm);

                    // Title de Perdão
                    String titulo = cfg.getString("suspensao.titulo_perdao", "&a&l✔ PERDOADO");
                    String subtitulo = cfg.getString("suspensao.subtitulo_perdao", "&fSua suspensão foi anulada!");
                    int duracao = cfg.getInt("suspensao.duracao_titulo_perdao", 4);
                    // Title timings are in ticks: fade in 10, fade out 20, and a stay of duracao
                    // times 20, so the default 4 gives 80 ticks, about 4 seconds at 20 ticks per
                    // second.
                    alvo.sendTitle(MessageUtil.colorize(titulo), MessageUtil.colorize(subtitulo), 10, duracao * 20, 20);

                    // Mensagem de Perdão
                    List<String> msgsPerdoado = cfg.getStringList("suspensao.mensagem_perdoado");
                    // getStringList yields an empty list when the key is absent, so then no chat
                    // lines are sent.
                    for (String linha : msgsPerdoado) {
                        MessageUtil.send(alvo, prefix + linha);
                    }

                    // Som
                    if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
                        // The sound is named by a config string with a default, and is skipped
                        // entirely when sons.habilitados is false.
                        MessageUtil.playSound(alvo, plugin.getConfig().getString("sons.perdao", "ENTITY_PLAYER_LEVELUP"));
                    }
                }
            }

            // ── /gproibir info <nick> ─────────────────────────────
            case "info" -> {
                if (args.length < 2) {
                    MessageUtil.send(sender, prefix + "&cUso: /gproibir info <nick>");
                    return true;
                }

                // An unknown name is rejected here; a known name without an active suspension is
                // reported by exibirInfoPunicao instead.
                UUID uuid = SuspensaoManager.buscarUUIDPorNome(args[1]);
                if (uuid == null) {
                    MessageUtil.send(sender, prefix + "&cJogador não encontrado.");
                    return true;
                }

                exibirInfoPunicao(sender, uuid, args[1], sm);
            }

            // ── /gproibir lista ───────────────────────────────────
            case "lista" -> {
                Set<UUID> suspensos = sm.getTodosSuspensos();
                // An empty set produces a single message instead of an empty header and list.
                if (suspensos.isEmpty()) {
                    MessageUtil.send(sender, prefix + "&aNão há jogadores suspensos no momento.");
                    return true;
                }

                MessageUtil.send(sender, "&8&m------------------------------");
                MessageUtil.send(sender, "  &4&l✦ JOGADORES SUSPENSOS (" + suspensos.size() + ")");
                MessageUtil.send(sender, "&8&m------------------------------");
                for (UUID uuid : suspensos) {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                    // A UUID the server has never seen a name for falls back to the first 8
                    // characters of its string form, for example 123e4567 for 123e4567-e89b-....
                    String nome = op.getName() != null ? op.getName() : uuid.toString().substring(0, 8);
                    long restante = sm.getTempoRestante(uuid);
                    // Green dot when getPlayer finds the UUID online, red dot otherwise.
                    String status = Bukkit.getPlayer(uuid) != null ? "&a●" : "&c●";
                    MessageUtil.send(sender, " " + status + " &f" + nome + " &7- &e" + MessageUtil.formatarTempo(restante));
                }
                MessageUtil.send(sender, "&8&m------------------------------");
            }

            case "resetbv" -> {
                // Accepts no second argument or global in any case; any other second argument only
                // prints the hint.
                if (args.length >= 2 && !args[1].equalsIgnoreCase("global")) {
                    MessageUtil.send(sender, prefix + "&7Use /gproibir resetbv global para resetar todos.");
                    return true;
                }

                // This runs the full plugin reload, so besides clearing welcome memory it also
                // re-reads every config and reapplies punishments to online players.
                plugin.recarregarPlugin();
                MessageUtil.send(sender, prefix + "&aMemória de Boas-Vindas resetada para todos!");
            }

            // ── /gproibir <nick> <dias> [motivo] ─────────────────
            default -> {
                // Any first argument that is not a subcommand is treated as the target's name.
                String nomeAlvo = args[0];

                if (args.length < 2) {
                    enviarAjuda(sender, prefix);
                    return true;
                }

                int dias;
                try {
                    // Zero and negatives are rethrown as NumberFormatException so they share the
                    // error message with non-numbers. For example, 0, -3, abc and values beyond
                    // the int range are all rejected.
                    dias = Integer.parseInt(args[1]);
                    if (dias <= 0) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    MessageUtil.send(sender, prefix + "&cO tempo deve ser um número positivo. Ex: /gproibir Notch 5");
                    return true;
                }

                // Montar o motivo (padrão ou personalizado)
                String motivoPadrao = cfg.getString("suspensao.motivo_padrao", "Quebra de regras / Poluição do Servidor.");
                String motivo = motivoPadrao;

                // Everything after the day count is joined with single spaces, so /gproibir Notch
                // 5 griefing na base gives the reason griefing na base; with only two arguments
                // the config default is kept.
                if (args.length > 2) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 2; i < args.length; i++) {
                        if (i > 2) sb.append(" ");
                        sb.append(args[i]);
                    }
                    motivo = sb.toString();
                }

                // Pattern-matching instanceof gives the player's name; any other sender, such as
                // the console or a command block, is logged as Console.
                String operador = (sender instanceof Player p) ? p.getName() : "Console";

                // Verificar se o jogador está online
                Player alvoOnline = Bukkit.getPlayerExact(nomeAlvo);

                // Online path: the target is found by exact name and punished immediately.
                if (alvoOnline != null && alvoOnline.isOnline()) {
                    // Jogador ONLINE — aplicar imediatamente
                    sm.suspender(alvoOnline, dias, motivo, operador);
                    // The manager records the suspension first, then the visible effects are
                    // applied to the player.
                    aplicarPunicaoOnline(alvoOnline, dias, motivo, cfg, prefix);

                    MessageUtil.send(sender, prefix + "&aVocê suspendeu &f" + alvoOnline.getName()
                            + " &apor &f" + dias + " dia(s)&a. Motivo: &f" + motivo);
                    MessageUtil.log(plugin, "[GProibir] " + operador + " suspendeu " + alvoOnline.getName()
                            + " por " + dias + " dias. Motivo: " + motivo);

                } else {
                    // Jogador OFFLINE — aplicar ao próximo login
                    UUID uuidOffline = SuspensaoManager.buscarUUIDPorNome(nomeAlvo);
                    // Offline path: the name must resolve to a UUID in the records; unknown nicks
                    // are refused with a hint to check spelling.
                    if (uuidOffline == null) {
                        MessageUtil.send(sender, prefix + "&cJogador &f" + nomeAlvo + " &cnão encontrado. Verifique o nick.");
                        return true;
                    }

                    // Only the record is stored here; nothing is done to the player in this
                    // branch.
                    sm.suspenderOffline(uuidOffline, dias, motivo, operador);
                    MessageUtil.send(sender, prefix + "&aJogador offline &f" + nomeAlvo + " &asuspenso por &f" + dias + " dia(s)&a.");
                    MessageUtil.send(sender, prefix + "&7A punição será aplicada quando ele entrar no servidor.");
                    MessageUtil.log(plugin, "[GProibir] " + operador + " suspendeu (offline) " + nomeAlvo
                            + " por " + dias + " dias. Motivo: " + motivo);
                }
            }
        }

        // Always true, so Bukkit never prints the plugin.yml usage text for this command.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Same permission rule as onCommand; without it no suggestions are offered.
        if (!sender.hasPermission("guardaprev.gproibir") && !sender.isOp()) return Collections.emptyList();

        // First argument: matching subcommand names come first, then online player names, both
        // filtered by a case-insensitive prefix of what was typed.
        if (args.length == 1) {
            List<String> opcoes = new ArrayList<>(Arrays.asList("reset", "info", "lista", "resetbv"));
            List<String> jogadores = Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName).collect(Collectors.toList());

            List<String> resultado = new ArrayList<>();
            String filtro = args[0].toLowerCase();
            opcoes.stream().filter(o -> o.startsWith(filtro)).forEach(resultado::add);
            jogadores.stream().filter(n -> n.toLowerCase().startsWith(filtro)).forEach(resultado::add);
            return resultado;
        }

        // Second argument: reset and info suggest online names even though they also accept
        // offline ones, resetbv always offers global, and any other first argument gets the fixed
        // day counts filtered by prefix, so typing 1 offers 1 and 14.
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("info")) {
                return Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(n -> n.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
            if (args[0].equalsIgnoreCase("resetbv")) {
                return Collections.singletonList("global");
            }
            // Sugestões de dias
            return Arrays.asList("1", "3", "7", "14", "30").stream()
                    .filter(s -> s.startsWith(args[1]))
                    .collect(Collectors.toList());
        }

        // Nothing is suggested for the third argument onward, including the free-text reason.
        return Collections.emptyList();
    }

    /**
     * Prints the fixed usage block; shown for an empty command and when a name is given without a
     * day count.
     */
    private void enviarAjuda(CommandSender sender, String prefix) {
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &4&l✦ &fGProibir &7- Comandos");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &7/gproibir &f<nick> <dias> [motivo]");
        MessageUtil.send(sender, "  &7/gproibir &freset <nick>");
        MessageUtil.send(sender, "  &7/gproibir &finfo <nick>");
        MessageUtil.send(sender, "  &7/gproibir &flista");
        MessageUtil.send(sender, "  &7/gproibir &fresetbv [global]");
        MessageUtil.send(sender, "&8&m------------------------------");
    }

    /**
     * Checks estaSuspenso first, so expired or absent records print a single line instead of the
     * full panel.
     */
    private void exibirInfoPunicao(CommandSender sender, UUID uuid, String nome, SuspensaoManager sm) {
        if (!sm.estaSuspenso(uuid)) {
            MessageUtil.send(sender, plugin.getConfigManager().getPrefix() + "&aO jogador &f" + nome + " &anão possui punição ativa.");
            return;
        }

        long restante = sm.getTempoRestante(uuid);
        // The start time is read as epoch milliseconds and formatted as day/month/year hour:minute
        // in the JVM's default time zone.
        String dataInicio = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(sm.getInicioPunicao(uuid)));

        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &4&l✦ PUNIÇÃO: &f" + nome);
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &7Status: &cSUSPENSO");
        MessageUtil.send(sender, "  &7Dias originais: &e" + sm.getDiasOriginais(uuid));
        MessageUtil.send(sender, "  &7Tempo restante: &e" + MessageUtil.formatarTempo(restante));
        MessageUtil.send(sender, "  &7Aplicado em: &f" + dataInicio);
        MessageUtil.send(sender, "  &7Aplicado por: &f" + sm.getOperador(uuid));
        MessageUtil.send(sender, "  &7Motivo: &f" + sm.getMotivo(uuid));
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "");
    }

    /**
     * Sets the punishment game mode, then shows a title, chat lines and a sound; %dias% is
     * replaced in the title, subtitle and lines, and %motivo% only in the chat lines.
     */
    private void aplicarPunicaoOnline(Player alvo, int dias, String motivo, FileConfiguration cfg, String prefix) {
        // Aplicar GameMode
        GameMode gm = getGameModePunicao(cfg);
        alvo.setGameMode(gm);

        // Title de Punição
        String titulo = cfg.getString("suspensao.titulo_punicao", "&4&l⛔ SUSPENSO").replace("%dias%", String.valueOf(dias));
        String subtitulo = cfg.getString("suspensao.subtitulo_punicao", "&cVocê quebrou as regras! (%dias% dias)").replace("%dias%", String.valueOf(dias));
        // Stay time is in seconds times 20 ticks, so the default 5 gives 100 ticks.
        int duracao = cfg.getInt("suspensao.duracao_titulo", 5);
        alvo.sendTitle(MessageUtil.colorize(titulo), MessageUtil.colorize(subtitulo), 10, duracao * 20, 20);

        // Mensagem de Punição
        List<String> msgs = cfg.getStringList("suspensao.mensagem_punicao");
        for (String linha : msgs) {
            // Placeholders are replaced line by line before the prefix is added, so the reason
            // appears exactly as typed or as the config default.
            String l = linha.replace("%dias%", String.valueOf(dias)).replace("%motivo%", motivo);
            MessageUtil.send(alvo, prefix + l);
        }

        // Som
        if (plugin.getConfig().getBoolean("sons.habilitados", true)) {
            // Skipped when sons.habilitados is false; otherwise the configured sound name, or its
            // default, is played to the target.
            MessageUtil.playSound(alvo, plugin.getConfig().getString("sons.punicao", "ENTITY_WITHER_SPAWN"));
        }
    }

    /**
     * The config value is uppercased and matched by enum name, so creative yields CREATIVE, while
     * an unknown name such as fly makes valueOf throw and the method falls back to ADVENTURE.
     */
    private GameMode getGameModePunicao(FileConfiguration cfg) {
        try {
            return GameMode.valueOf(cfg.getString("suspensao.gamemode_punicao", "ADVENTURE").toUpperCase());
        } catch (Exception e) {
            return GameMode.ADVENTURE;
        }
    }

    /**
     * Same lookup for the released mode, with SURVIVAL as the fallback for an unknown name.
     */
    private GameMode getGameModeLiberado(FileConfiguration cfg) {
        try {
            return GameMode.valueOf(cfg.getString("suspensao.gamemode_liberado", "SURVIVAL").toUpperCase());
        } catch (Exception e) {
            return GameMode.SURVIVAL;
        }
    }
}
