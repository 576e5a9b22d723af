// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.command;

public abstract class Command {

    private final String nome;

    protected Command(String nome) { this.nome = nome; }

    public String getName() { return nome; }
}
