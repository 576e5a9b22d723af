package com.prividor.guardaprev.utils;

import com.prividor.guardaprev.GuardaPrev;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Utilitários de mensagens, sons e formatação. Todo texto aceita códigos de cor com &.
 */
public final class MessageUtil {

    private MessageUtil() {}

    public static void send(CommandSender sender, String msg) {
        sender.sendMessage(colorize(msg));
    }

    /**
     * Writes to the console through the plugin logger, with the & codes translated.
     */
    public static void log(GuardaPrev plugin, String msg) {
        plugin.getLogger().info(colorize(msg));
    }

    /** Envia para todos os jogadores online e para o console. */
    public static void broadcast(String msg) {
        Bukkit.broadcastMessage(colorize(msg));
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Colorizes first, so both & codes and § codes are removed.
     */
    public static String stripColor(String text) {
        return ChatColor.stripColor(colorize(text));
    }

    public static void playSound(Player player, String som) {
        playSound(player, som, 1.0f, 1.0f);
    }

    /**
     * Takes an enum name such as ENTITY_PLAYER_LEVELUP or a key such as entity.fox.ambient. An
     * unknown sound plays nothing.
     */
    public static void playSound(Player player, String som, float volume, float pitch) {
        try {
            player.playSound(player.getLocation(), Sound.valueOf(som.toUpperCase()), volume, pitch);
        } catch (IllegalArgumentException e) {
            // Não é nome do enum: um texto com ponto vai como chave do som
            if (som.contains(".")) {
                player.playSound(player.getLocation(), som, volume, pitch);
            }
        }
    }

    /**
     * Formats seconds as days, hours, minutes and seconds, leaving out the zero parts. For
     * example, 183910 gives "2d 3h 5m 10s" and 0 gives "0s".
     */
    public static String formatarTempo(long segundos) {
        long dias    = segundos / 86400;
        long horas   = (segundos % 86400) / 3600;
        long minutos = (segundos % 3600) / 60;
        long seg     = segundos % 60;

        StringBuilder sb = new StringBuilder();
        if (dias > 0) sb.append(dias).append("d ");
        if (horas > 0) sb.append(horas).append("h ");
        if (minutos > 0) sb.append(minutos).append("m ");
        // Os segundos aparecem também quando nada mais apareceu
        if (seg > 0 || sb.length() == 0) sb.append(seg).append("s");
        return sb.toString().trim();
    }

    /**
     * Replaces each key with the value after it, in order. For example,
     * replace(text, "%tempo%", "15", "%quantidade%", "320").
     */
    public static String replace(String text, String... pares) {
        for (int i = 0; i + 1 < pares.length; i += 2) {
            text = text.replace(pares[i], pares[i + 1]);
        }
        return text;
    }
}
