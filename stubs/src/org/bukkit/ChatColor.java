// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit;

public final class ChatColor {

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODIGOS = "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx";

    private ChatColor() {}

    public static String translateAlternateColorCodes(char alt, String texto) {
        char[] c = texto.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == alt && CODIGOS.indexOf(c[i + 1]) >= 0) {
                c[i] = COLOR_CHAR;
                c[i + 1] = Character.toLowerCase(c[i + 1]);
            }
        }
        return new String(c);
    }

    public static String stripColor(String texto) {
        return texto == null ? null : texto.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
    }
}
