// Stand-in for the Bukkit/Paper server API, written from GuardaPrev's calls; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** The loaded plugins, their commands and permission defaults, and the event handlers. */
public class PluginManager {

    private record Handler(Listener ouvinte, Method metodo, EventHandler anotacao, Plugin plugin) {}

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> comandos = new LinkedHashMap<>();
    private final Map<String, String> permissoes = new HashMap<>();
    private final Map<Class<?>, List<Handler>> handlers = new HashMap<>();

    public PluginManager(Server server) { this.server = server; }

    public Plugin getPlugin(String nome) { return plugins.get(nome); }

    /** Stand-in only: a loaded plugin, with its commands and permissions from plugin.yml. */
    public void adicionar(Plugin plugin, PluginDescriptionFile descricao) {
        plugins.put(plugin.getName(), plugin);
        if (descricao == null) return;
        descricao.getCommands().forEach((nome, m) ->
                comandos.put(nome, new PluginCommand(plugin, String.valueOf(m.getOrDefault("usage", "/" + nome)))));
        descricao.getPermissoes().forEach((node, m) -> permissoes.put(node, String.valueOf(m.getOrDefault("default", "op"))));
    }

    /** Stand-in only: a command by name, null when no plugin declares it. */
    public PluginCommand comando(String nome) { return comandos.get(nome.toLowerCase()); }

    /** Stand-in only: the plugin.yml default of a node (op for an undeclared one). */
    public boolean permissaoPadrao(String node, boolean op) {
        return switch (permissoes.getOrDefault(node, "op").toLowerCase()) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Every @EventHandler method, heard for its exact event type, in EventPriority order. */
    public void registerEvents(Listener ouvinte, Plugin plugin) {
        for (Method m : ouvinte.getClass().getMethods()) {
            EventHandler a = m.getAnnotation(EventHandler.class);
            if (a == null || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            List<Handler> lista = handlers.computeIfAbsent(m.getParameterTypes()[0], k -> new ArrayList<>());
            lista.add(new Handler(ouvinte, m, a, plugin));
            lista.sort(Comparator.comparing(h -> h.anotacao().priority()));
        }
    }

    /** ignoreCancelled skips an event already cancelled; an error in a handler is logged. */
    public void callEvent(Event evento) {
        for (Handler h : new ArrayList<>(handlers.getOrDefault(evento.getClass(), List.of()))) {
            if (h.anotacao().ignoreCancelled() && evento.isCancelled()) continue;
            try {
                h.metodo().invoke(h.ouvinte(), evento);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable causa = e.getCause() != null ? e.getCause() : e;
                server.imprimir("log", "SEVERE Could not pass event " + evento.getClass().getSimpleName()
                        + " to " + h.plugin().getName() + ": " + causa);
                causa.printStackTrace();
            }
        }
    }
}
