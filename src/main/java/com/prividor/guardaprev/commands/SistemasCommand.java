/*
 * Handles /gsistemas, an administrator tool for the emergency build lock, a manual entity cleanup
 * and a status summary. Access needs guardaprev.admin or operator status, and tab completion uses
 * the same gate. The lock state is read and set through static methods of TravaEmergenciaListener
 * rather than through an instance. The travar and liberar subcommands flip it, broadcast a
 * configurable message to everyone and log the sender. The limpar and status subcommands only call
 * the cleanup, suspension and travador managers and report their numbers. No arguments, or an
 * unknown subcommand, shows the help.
 */
package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.listeners.TravaEmergenciaListener;
import com.prividor.guardaprev.utils.MessageUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;

public class SistemasCommand implements CommandExecutor, TabCompleter {

    private final GuardaPrev plugin;

    public SistemasCommand(GuardaPrev plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = plugin.getConfigManager().getPrefix();

        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            MessageUtil.send(sender, prefix + plugin.getConfig()
                    .getString("mensagens.sem_permissao", "&cVocê não tem permissão."));
            return true;
        }

        if (args.length == 0) {
            enviarAjuda(sender, prefix);
            return true;
        }

        // The subcommand is lowercased, so any casing of travar, liberar, limpar or status
        // matches.
        switch (args[0].toLowerCase()) {
            case "travar" -> {
                // The current state is checked first, so a repeated travar only warns the sender
                // and does not broadcast or log again.
                if (TravaEmergenciaListener.isTravado()) {
                    MessageUtil.send(sender, prefix + "&eO servidor já está travado!");
                    return true;
                }
                // The flag is set before the announcement, so the lock is already in force by the
                // time players read the broadcast.
                TravaEmergenciaListener.setTravado(true);

                // Both broadcast texts come from the config returned by getGuardiaoConfig, not
                // from the main config, with built-in defaults when the keys are absent.
                FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
                String broadcast = cfg.getString("trava_emergencia.broadcast_ativar",
                        "&c&l⚠ CONSTRUÇÕES BLOQUEADAS PELO STAFF. &7(Manutenção em andamento)");
                MessageUtil.broadcast(prefix + broadcast);
                MessageUtil.log(plugin, "[GTravar] " + sender.getName() + " ativou a trava de emergência.");
            }

            case "liberar" -> {
                // This mirrors travar: liberar on an unlocked server only warns and leaves the
                // flag, broadcast and log untouched.
                if (!TravaEmergenciaListener.isTravado()) {
                    MessageUtil.send(sender, prefix + "&eO servidor já está livre!");
                    return true;
                }
                TravaEmergenciaListener.setTravado(false);

                FileConfiguration cfg = plugin.getConfigManager().getGuardiaoConfig();
                String broadcast = cfg.getString("trava_emergencia.broadcast_liberar",
                        "&a&l✔ CONSTRUÇÕES LIBERADAS. &7(Manutenção concluída)");
                MessageUtil.broadcast(prefix + broadcast);
                MessageUtil.log(plugin, "[GTravar] " + sender.getName() + " desativou a trava de emergência.");
            }

            case "limpar" -> {
                // executarLimpezaManual returns how many entities it removed; that count is shown
                // to the sender and written to the log.
                int removidos = plugin.getLimpezaManager().executarLimpezaManual(false);
                String msg = "&a✔ Limpeza manual realizada! &f" + removidos + " &aentidades removidas.";
                MessageUtil.send(sender, prefix + msg);
                MessageUtil.log(plugin, "[Limpeza] " + sender.getName() + " executou limpeza manual. Removidos: " + removidos);
            }

            case "status" -> {
                boolean travado = TravaEmergenciaListener.isTravado();
                // The four figures are gathered before any output, so the block shows one
                // snapshot: the ground-item count, the size of the suspended collection and the
                // total from getTotalBloqueados.
                long itens = plugin.getLimpezaManager().contarItensChao();
                long suspensos = plugin.getSuspensaoManager().getTodosSuspensos().size();
                long bloqueados = plugin.getTravadorManager().getTotalBloqueados();

                // The blank lines before and after set the block apart in chat; its lines carry no
                // prefix.
                MessageUtil.send(sender, "");
                MessageUtil.send(sender, "&8&m------------------------------");
                MessageUtil.send(sender, "  &b&l✦ STATUS DOS SISTEMAS");
                MessageUtil.send(sender, "&8&m------------------------------");
                MessageUtil.send(sender, " &7Construções: " + (travado ? "&c✘ TRAVADO" : "&a✔ LIVRE"));
                MessageUtil.send(sender, " &7Itens no chão: &f" + itens);
                MessageUtil.send(sender, " &7Suspensos: &e" + suspensos + " &7jogadores");
                MessageUtil.send(sender, " &7Itens bloqueados: &e" + bloqueados);
                MessageUtil.send(sender, "&8&m------------------------------");
                MessageUtil.send(sender, "");
            }

            default -> enviarAjuda(sender, prefix);
        }

        return true;
    }

    /**
     * Lists the four subcommands between separators and blank lines. It is shown both for a bare
     * /gsistemas and for any unrecognised first argument.
     */
    private void enviarAjuda(CommandSender sender, String prefix) {
        MessageUtil.send(sender, "");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &b&l✦ &fGSistemas &7- Comandos");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "  &b/gsistemas travar &7- Trava construções");
        MessageUtil.send(sender, "  &b/gsistemas liberar &7- Libera construções");
        MessageUtil.send(sender, "  &b/gsistemas limpar &7- Limpa o chão agora");
        MessageUtil.send(sender, "  &b/gsistemas status &7- Exibe estado atual");
        MessageUtil.send(sender, "&8&m------------------------------");
        MessageUtil.send(sender, "");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.hasPermission("guardaprev.admin") && !sender.isOp()) {
            return Collections.emptyList();
        }
        if (args.length == 1) {
            // First-argument suggestions are the subcommands that start with the lowercased input;
            // for example, "l" gives liberar and limpar.
            return Arrays.asList("travar", "liberar", "limpar", "status").stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // No subcommand takes a further argument, so nothing is suggested past the first.
        return Collections.emptyList();
    }
}
