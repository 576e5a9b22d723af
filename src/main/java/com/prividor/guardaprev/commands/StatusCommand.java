package com.prividor.guardaprev.commands;

import com.prividor.guardaprev.GuardaPrev;
import com.prividor.guardaprev.managers.LimpezaManager;
import com.prividor.guardaprev.utils.MessageUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Egg;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Snowball;

/**
 * Handles /gstatus: the same summary as /gsistemas status, followed by how many entities of each
 * kind the cleanup removes are in the worlds now. Needs guardaprev.admin or op.
 */
public class StatusCommand implements CommandExecutor {

    private final GuardaPrev plugin;

    public StatusCommand(GuardaPrev plugin) {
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

        // O bloco de status vem do /gsistemas, sem repetir o código aqui
        new SistemasCommand(plugin).onCommand(sender, cmd, label, new String[]{"status"});

        // Each count is a separate pass over all loaded worlds.
        LimpezaManager lm = plugin.getLimpezaManager();
        long ovosENeve = lm.contarEntidades(Snowball.class) + lm.contarEntidades(Egg.class);
        MessageUtil.send(sender, " &7Flechas: &f" + lm.contarEntidades(Arrow.class));
        MessageUtil.send(sender, " &7Bolas de neve e ovos: &f" + ovosENeve);
        MessageUtil.send(sender, " &7Orbes de XP: &f" + lm.contarEntidades(ExperienceOrb.class));
        MessageUtil.send(sender, "&8&m------------------------------");
        return true;
    }
}
