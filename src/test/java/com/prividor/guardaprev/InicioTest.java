/*
 * Drives a scripted test server through plugin startup, shutdown, restart and reload, and checks
 * the transcript of console, log and chat lines it produces. Each test starts the plugin and feeds
 * text commands such as joining a player or running a command as that player. It then asserts
 * which lines the output contains, which it lacks, or how often a line appears. The update tests
 * start a local HTTP server that answers with a chosen version and point the plugin's config at
 * it. The data tests edit or write the plugin's YAML files before starting and read them back
 * after stopping.
 */
package com.prividor.guardaprev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import servidor.Spiget;

/** Start/stop, permissions, reload, updates, help, tab completion, persistence. */
class InicioTest extends ServidorTeste {

    /**
     * Every top-level command of the plugin; the startup test runs each one once to check that
     * none is unknown or logs a severe error.
     */
    private static final String[] COMANDOS = {"/gsistemas", "/glimpar", "/gstatus", "/gtravar lista", "/gproibir",
            "/gminhapunicao", "/greload", "/guardaprev", "/gajuda"};

    @Test
    void iniciarEParar() throws Exception {
        // The true flag starts the server with PlaceholderAPI present; semPlaceholderApi uses
        // false for the other case.
        String out = iniciarCru(true);
        // All default resource files and data files must exist after the first start.
        for (String f : new String[] {"config.yml", "guardiao.yml", "gtravar.yml", "gproibir.yml", "data/suspensoes.yml", "data/gtravar.yml"})
            assertTrue(Files.exists(dados(f)), f);
        tem(ler("config.yml"), "resource_id:", "api_url:");
        tem(out, "PlaceholderAPI detectada e integrada com sucesso!", "║  GuardaPrev v1.0.0", "Plugin carregado com sucesso!");
        out = rodar(COMANDOS);
        // None of the commands may get an unknown-command reply or produce a SEVERE log line.
        naoTem(out, "[console] /", "Unknown command", "SEVERE");
        rodar("entrar Steve", "/gproibir Steve 1", "/gtravar add Alex");
        // The data files are deleted before stopping, so their presence afterwards proves the
        // shutdown wrote the suspension and the lock list again.
        Files.delete(dados("data/suspensoes.yml"));
        Files.delete(dados("data/gtravar.yml"));
        tem(parar(), "[log] INFO [GuardaPrev] [GuardaPrev] Plugin descarregado. Dados salvos com sucesso.");
        tem(ler("data/suspensoes.yml"), uuid("Steve"));
        tem(ler("data/gtravar.yml"), "- Alex");
    }

    @Test
    void semPlaceholderApi() throws Exception {
        String out = iniciar(false);
        tem(out, "[log] WARNING [GuardaPrev] [GuardaPrev] PlaceholderAPI NÃO encontrada. Placeholders desativados.",
                "Plugin carregado com sucesso!");
        naoTem(out, "detectada");
    }

    @Test
    void semPermissao() throws Exception {
        editar("config.yml", "&cVocê não tem permissão.", "&cSem acesso.");
        iniciar();
        String out = rodar("entrar Steve", "como Steve /gsistemas travar", "como Steve /glimpar", "como Steve /gstatus",
                "como Steve /gtravar", "como Steve /gproibir Steve 1", "como Steve /greload", "como Steve /guardaprev versao",
                "como Steve /gminhapunicao");
        // Seven of the eight commands are gated and answer with the edited denial text, which
        // proves the text is read from config.yml. The self-view command is open to everyone and
        // answers normally.
        assertEquals(7, contar(out, "[Steve] [GuardaPrev] Sem acesso."));
        tem(out, "[Steve] [GuardaPrev] Você não possui nenhuma punição ativa.");
        naoTem(out, "BLOQUEADAS", "Limpeza manual", "STATUS", "tela", "suspendeu", "recarregado", "Versão");
        // Granting only the specific nodes for suspension and reload opens those two commands to a
        // non-admin.
        out = rodar("perm Steve guardaprev.gproibir", "perm Steve guardaprev.reload", "como Steve /gproibir lista",
                "como Steve /greload");
        tem(out, "[Steve] [GuardaPrev] Não há jogadores suspensos no momento.", "[Steve] [GuardaPrev] Plugin recarregado com sucesso!");
    }

    @Test
    void consoleEmComandoDeJogador() throws Exception {
        iniciar();
        String out = rodar("/gminhapunicao", "/gtravar");
        // Both player-only commands refuse the console with the same message.
        assertEquals(2, contar(out, "[console] [GuardaPrev] Este comando só pode ser usado por jogadores."));
    }

    @Test
    void recarregar() throws Exception {
        iniciar();
        rodar("entrar Steve", "tick 21");
        editar("config.yml", "&aPlugin recarregado com sucesso!", "&aTudo relido!");
        editar("guardiao.yml", "CONSTRUÇÕES BLOQUEADAS PELO STAFF", "OBRAS PARADAS");
        // Changes made while the server runs must all take effect after /greload: the reload
        // message, the guardian text, a blocked item in the lock data, and a suspension one hour
        // (3,600,000 ms) ahead.
        escrever("data/gtravar.yml", "bloqueios:\n  tnt: true\n");
        suspensaoManual("Steve", System.currentTimeMillis() + 3_600_000);
        String out = rodar("/greload", "info Steve", "/gsistemas travar", "/gsistemas status");
        tem(out, "[console] [GuardaPrev] Tudo relido!", "[log] INFO [GuardaPrev] [Reload] Recarregado por CONSOLE",
                "Steve: online=true, mundo=world, modo=ADVENTURE", "[Steve] [GuardaPrev] ⚠ OBRAS PARADAS", "Itens bloqueados: 1");
    }

    @Test
    void atualizacaoDisponivel() throws Exception {
        // Port 0 lets the system choose a free port. The local API reports 2.0.0, which is newer
        // than the installed 1.0.0.
        HttpServer nova = Spiget.iniciar(0, "2.0.0");
        try {
            apontar(nova);
            String aviso = "Uma nova versão do GuardaPrev está disponível: v2.0.0";
            tem(iniciar(), "[log] INFO [GuardaPrev] " + aviso);
            // The admin joins, is made operator, leaves and joins again. Only the rejoin as
            // operator brings the notice, so the admin sees it exactly once, and the player who is
            // not an operator never sees it.
            String out = rodar("/guardaprev atualizar", "tick", "/guardaprev versao",
                    "entrar Admin", "op Admin", "sair Admin", "entrar Admin", "entrar Steve");
            tem(out, "[console] [GuardaPrev] Verificando atualizações...", "[console] [GuardaPrev] " + aviso,
                    "[console] [GuardaPrev] Versão instalada: 1.0.0",
                    "[console] [GuardaPrev] Versão mais recente: 2.0.0 (atualização disponível)", "[Admin] [GuardaPrev] " + aviso);
            assertEquals(1, contar(out, "[Admin] [GuardaPrev] " + aviso));
            naoTem(out, "[Steve] [GuardaPrev] Uma nova");
            // At 20 ticks per second, 72000 ticks is one hour; during that span the notice must be
            // logged exactly once more.
            assertEquals(1, contar(rodar("tick 72000"), "[log] INFO [GuardaPrev] " + aviso));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            nova.stop(0);
        }
    }

    @Test
    void atualizacaoEmDia() throws Exception {
        // The version reported here matches the installed one, so the check reports up to date and
        // neither a new-version notice nor a failure warning appears.
        String out = iniciar();
        out += rodar("/guardaprev atualizar", "tick", "/guardaprev versao", "entrar Admin", "op Admin", "sair Admin", "entrar Admin");
        tem(out, "[console] [GuardaPrev] Você está usando a versão mais recente do GuardaPrev!",
                "[console] [GuardaPrev] Versão mais recente: 1.0.0 (atualizado)");
        naoTem(out, "nova versão", "Não foi possível");
    }

    @Test
    void atualizacaoSemRespostaOuDesligada() throws Exception {
        // Starting the server and stopping it at once leaves an address that refuses connections.
        // The startup check therefore fails, and the latest version stays unset.
        HttpServer fechado = Spiget.iniciar(0, "2.0.0");
        fechado.stop(0);
        apontar(fechado);
        String out = iniciar();
        out += rodar("/guardaprev versao");
        tem(out, "[log] WARNING [GuardaPrev] [GuardaPrev] Não foi possível verificar atualizações",
                "[console] [GuardaPrev] Versão mais recente: ainda não verificada");
        // Turning update checks off and restarting leaves the plugin without a checker, and both
        // subcommands report that.
        editar("config.yml", "habilitada: true", "habilitada: false");
        reiniciar();
        out = rodar("/guardaprev atualizar", "/guardaprev versao");
        tem(out, "[console] [GuardaPrev] A verificação de atualizações está desativada.",
                "[console] [GuardaPrev] Versão mais recente: verificação desativada");
    }

    @Test
    void ajuda() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "como Steve /gajuda", "como Steve /gajuda gproibir");
        tem(out, "[Steve]   /gsistemas - Trava e libera construções, limpa o chão e mostra o status.",
                "[Steve]   /gajuda - Lista os comandos do plugin ou mostra o uso de um deles.",
                "[Steve] [GuardaPrev] /gproibir - Suspende jogadores por dias e gerencia as punições.",
                "[Steve] [GuardaPrev] Uso: /gproibir <nick> <dias> [motivo] | reset|info <nick> | lista | resetbv [global]");
        // Nine listing lines of the form /gname - description must appear, one for each entry in
        // COMANDOS.
        assertEquals(9, out.lines().filter(l -> l.matches("\\[Steve]   /g\\w+ - .*")).count());
    }

    @Test
    void ajudaComandoDesconhecidoEMaiusculas() throws Exception {
        iniciar();
        // An unknown name gets the error message. The lookup ignores case, and the usage token is
        // replaced with the lower-cased name.
        String out = rodar("/gajuda xyz", "/gajuda GTRAVAR");
        tem(out, "[console] [GuardaPrev] Comando desconhecido: xyz. Use /gajuda para ver a lista.",
                "[console] [GuardaPrev] Uso: /gtravar [add|del|lista|notif|reload] [nick]");
    }

    @Test
    void completarComTab() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "tab console gsistemas ", "tab console glimpar ", "tab console gtravar ",
                "tab console gtravar add s", "tab console gproibir ", "tab console gproibir Steve 1",
                "tab console gproibir resetbv ", "tab console gproibir info S", "tab console guardaprev ", "tab console gajuda gp");
        tem(out, "tab: travar, liberar, limpar, status", "tab: xp", "tab: add, del, lista, notif, reload", "tab: Steve",
                "tab: reset, info, lista, resetbv, Steve", "tab: 1, 14", "tab: global", "tab: versao, atualizar", "tab: gproibir");
        // The bare nick completion appears twice, once for the lock add with the prefix s and once
        // for the suspension info with S. The first-argument list also contains the nick, but on a
        // line that starts differently.
        assertEquals(2, contar(out, "tab: Steve\n"));
    }

    @Test
    void completarSemPermissao() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "tab Steve gsistemas ", "tab Steve glimpar ", "tab Steve gtravar ",
                "tab Steve gproibir ", "tab Steve guardaprev ", "tab Steve gajuda gm");
        // The five gated commands give empty completions to a non-admin, while the help command
        // stays open and still completes gm to gminhapunicao.
        assertEquals(5, out.lines().filter(l -> l.equals("[servidor] tab: ")).count());
        tem(out, "tab: gminhapunicao");
    }

    @Test
    void persistencia() throws Exception {
        iniciar();
        rodar("entrar Steve", "tick 21", "/gproibir Steve 2 grief", "/gtravar add Alex", "entrar Admin", "op Admin",
                "como Admin /gtravar", "clicar Admin 10");
        // The restart reloads the one stored suspension. The lock list entry and the item blocked
        // by the click must also survive, as the later checks show.
        tem(reiniciar(), "[log] INFO [GuardaPrev] [GuardaPrev] 1 suspensão(ões) carregada(s).");
        String out = rodar("entrar Steve", "tick 21", "/gproibir info Steve", "/gsistemas status", "/gtravar lista");
        // Two days minus the few ticks that have passed are shown as 1d 23h 59m.
        tem(out, "[Steve] [GuardaPrev] Você ainda está SUSPENSO por 1d 23h 59m", "Motivo: grief", "Itens bloqueados: 1", "  • Alex");
    }

    @Test
    void suspensaoExpiradaComServidorDesligado() throws Exception {
        long agora = System.currentTimeMillis();
        // Three entries: one that expired a minute ago, one that expires in a minute, and one
        // whose key is not a UUID. Only the middle one may load.
        escrever("data/suspensoes.yml", "suspensoes:\n  " + uuid("Steve") + ":\n    expiracao: " + (agora - 60_000)
                + "\n  " + uuid("Alex") + ":\n    expiracao: " + (agora + 60_000) + "\n  naoeuuid:\n    expiracao: 1\n");
        String out = iniciar();
        tem(out, "[log] INFO [GuardaPrev] [GuardaPrev] 1 suspensão(ões) carregada(s). (1 expiradas ignoradas)",
                "[log] WARNING [GuardaPrev] [GuardaPrev] UUID inválido no suspensoes.yml: naoeuuid");
        out = rodar("entrar Steve", "tick 21", "como Steve /gminhapunicao", "info Steve");
        // The expired entry is dropped at load, so the player joins in survival mode with no
        // active punishment.
        tem(out, "[Steve] [GuardaPrev] Você não possui nenhuma punição ativa.", "modo=SURVIVAL");
        naoTem(out, "SUSPENSO");
        parar();
        // After stopping, the saved file keeps only the live suspension; the expired key and the
        // invalid key are gone.
        String dados = ler("data/suspensoes.yml");
        tem(dados, uuid("Alex"));
        naoTem(dados, uuid("Steve"), "naoeuuid");
    }
}
