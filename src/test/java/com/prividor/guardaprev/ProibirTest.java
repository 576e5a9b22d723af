/*
 * Tests the suspension command and what follows from it on a scripted server. It covers suspending
 * online and offline players, input validation, pardon, info and listing, game-mode enforcement at
 * login and on change, the self-view command, the welcome messages and the PlaceholderAPI values.
 * The tests advance server time with tick lines so that delayed join actions can run. They check
 * titles, sounds, chat lines and the reported game mode in the transcript. Config edits made
 * before start turn single features on or off or change the punishment mode.
 */
package com.prividor.guardaprev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Suspensions, their enforcement, /gminhapunicao, welcome and placeholders. */
class ProibirTest extends ServidorTeste {

    @Test
    void suspenderOnlineEOffline() throws Exception {
        iniciar();
        // The second player leaves first so that a later suspension can target an offline player.
        // The online player gets the title, message, sound and adventure mode at once.
        String out = rodar("entrar Steve", "entrar Alex", "tick 21", "sair Alex", "/gproibir Steve 2 grief na base", "info Steve");
        tem(out, "[Steve] título: ⛔ SUSPENSO | subtítulo: Você quebrou as regras! (2 dias)",
                "[Steve] [GuardaPrev] Você foi suspenso por 2 dia(s).", "[Steve] [GuardaPrev] Motivo: grief na base",
                "[Steve] som: ENTITY_WITHER_SPAWN", "[console] [GuardaPrev] Você suspendeu Steve por 2 dia(s). Motivo: grief na base",
                "Steve: online=true, mundo=world, modo=ADVENTURE");
        // With no reason given, the log line carries the default reason text.
        out = rodar("/gproibir Alex 3");
        tem(out, "[console] [GuardaPrev] Jogador offline Alex suspenso por 3 dia(s).",
                "[console] [GuardaPrev] A punição será aplicada quando ele entrar no servidor.",
                "[log] INFO [GuardaPrev] [GProibir] Console suspendeu (offline) Alex por 3 dias. Motivo: Quebra de regras / Poluição do Servidor.");
        tem(ler("data/suspensoes.yml"), uuid("Alex"), uuid("Steve"));
    }

    @Test
    void suspenderComDiasOuNickInvalidos() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "/gproibir Steve 0", "/gproibir Steve -3", "/gproibir Steve abc",
                "/gproibir Ninguem 2", "/gproibir Steve", "/gproibir", "/gproibir lista", "info Steve");
        // Zero, negative and non-numeric day counts each give the same error, so it appears three
        // times.
        assertEquals(3, contar(out, "[console] [GuardaPrev] O tempo deve ser um número positivo. Ex: /gproibir Notch 5"));
        tem(out, "[console] [GuardaPrev] Jogador Ninguem não encontrado. Verifique o nick.",
                "[console] [GuardaPrev] Não há jogadores suspensos no momento.", "modo=SURVIVAL");
        // A missing day count and a call with no arguments each print the usage block.
        assertEquals(2, contar(out, "[console]   /gproibir <nick> <dias> [motivo]"));
        naoTem(out, "[Steve] título");
    }

    @Test
    void resetInfoLista() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "como Admin /gproibir Steve 2 grief",
                "/gproibir lista", "/gproibir info Steve");
        // Suspended for two days moments earlier, the player shows 1d 23h 59m remaining, and the
        // operator name is whoever issued the suspension.
        tem(out, "JOGADORES SUSPENSOS (1)", "[console]  ● Steve - 1d 23h 59m", "[console]   ✦ PUNIÇÃO: Steve",
                "Status: SUSPENSO", "Dias originais: 2", "Aplicado por: Admin", "Motivo: grief");
        out = rodar("/gproibir reset Steve", "info Steve", "/gproibir lista");
        tem(out, "[console] [GuardaPrev] Jogador Steve perdoado com sucesso.",
                "[Steve] título: ✔ PERDOADO | subtítulo: Sua suspensão foi anulada!",
                "[Steve] [GuardaPrev] Sua suspensão foi anulada pela Staff.", "[Steve] som: ENTITY_PLAYER_LEVELUP",
                "Steve: online=true, mundo=world, modo=SURVIVAL", "Não há jogadores suspensos no momento.");
    }

    @Test
    void resetInfoResetbvErros() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "/gproibir reset", "/gproibir info", "/gproibir reset Ninguem",
                "/gproibir info Ninguem", "/gproibir info Steve", "/gproibir resetbv tudo");
        tem(out, "[console] [GuardaPrev] Uso: /gproibir reset <nick>", "[console] [GuardaPrev] Uso: /gproibir info <nick>",
                "[console] [GuardaPrev] Jogador Ninguem não encontrado nos registros.",
                "[console] [GuardaPrev] Jogador não encontrado.", "[console] [GuardaPrev] O jogador Steve não possui punição ativa.",
                "[console] [GuardaPrev] Use /gproibir resetbv global para resetar todos.");
        naoTem(out, "resetada");
    }

    @Test
    void resetbvMostraBoasVindasDeNovo() throws Exception {
        iniciar();
        // The welcome arrives within 62 ticks; the global reset forgets who has seen it, so the
        // same player gets it again.
        tem(rodar("entrar Steve", "tick 62", "sair Steve"), "[Steve] Seja Bem-vindo!");
        String out = rodar("/gproibir resetbv global", "entrar Steve", "tick 62");
        tem(out, "[console] [GuardaPrev] Memória de Boas-Vindas resetada para todos!", "[Steve] Seja Bem-vindo!");
    }

    @Test
    void aplicacaoNoLogin() throws Exception {
        iniciar();
        // One player is suspended while offline; the other leaves in adventure mode without a
        // suspension. After both rejoin, 19 ticks are not enough and the suspended player is still
        // in survival, so the join check runs later.
        String out = rodar("entrar Steve", "entrar Alex", "tick 21", "sair Steve", "gamemode Alex ADVENTURE", "sair Alex",
                "/gproibir Steve 1", "entrar Steve", "entrar Alex", "tick 19", "info Steve");
        tem(out, "Steve: online=true, mundo=world, modo=SURVIVAL");
        // One more tick reaches the delay. The suspended player is put in adventure mode, the
        // other is restored to survival with the expiry message, and a later game-mode change by
        // the suspended player is refused.
        out = rodar("tick", "info Steve", "info Alex", "gamemode Steve CREATIVE");
        tem(out, "[Steve] [GuardaPrev] Você ainda está SUSPENSO por 23h 59m", "[Steve] som: ENTITY_VILLAGER_NO",
                "Steve: online=true, mundo=world, modo=ADVENTURE",
                "[Alex] [GuardaPrev] Sua suspensão expirou. Seja bem-vindo de volta!", "[Alex] som: ENTITY_PLAYER_LEVELUP",
                "Alex: online=true, mundo=world, modo=SURVIVAL",
                "[Steve] [GuardaPrev] ⛔ Você está suspenso e não pode alterar seu gamemode.", "modo de jogo de Steve: ADVENTURE");
    }

    @Test
    void modoDePunicaoDaConfig() throws Exception {
        // The punishment mode comes from gproibir.yml. With spectator, both the online player and
        // the rejoining player get it, and no refusal appears because the test changes no mode.
        editar("gproibir.yml", "gamemode_punicao: \"ADVENTURE\"", "gamemode_punicao: \"SPECTATOR\"");
        iniciar();
        String out = rodar("entrar Steve", "entrar Alex", "tick 21", "sair Alex", "/gproibir Steve 1", "/gproibir Alex 1",
                "entrar Alex", "tick 21", "info Steve", "info Alex");
        tem(out, "Steve: online=true, mundo=world, modo=SPECTATOR", "Alex: online=true, mundo=world, modo=SPECTATOR");
        naoTem(out, "não pode alterar");
    }

    @Test
    void modoDeJogoLivreParaStaffENaoSuspensos() throws Exception {
        iniciar();
        // A suspended operator keeps control of the game mode, and a player who is not suspended
        // keeps creative mode across a rejoin.
        String out = rodar("entrar Admin", "op Admin", "entrar Steve", "tick 21", "/gproibir Admin 1",
                "gamemode Admin CREATIVE", "gamemode Steve CREATIVE", "sair Steve", "entrar Steve", "tick 21", "info Steve");
        tem(out, "modo de jogo de Admin: CREATIVE", "modo de jogo de Steve: CREATIVE", "Steve: online=true, mundo=world, modo=CREATIVE");
        naoTem(out, "não pode alterar", "expirou");
    }

    @Test
    void minhaPunicao() throws Exception {
        iniciar();
        // The self-view first reports no punishment. After a one-day suspension with a reason, it
        // shows the remaining time and the reason.
        String out = rodar("entrar Steve", "como Steve /gminhapunicao", "/gproibir Steve 1 spam", "como Steve /gminhapunicao");
        tem(out, "[Steve] [GuardaPrev] Você não possui nenhuma punição ativa. ✔", "[Steve]   ✦ PUNIÇÃO: Steve",
                "[Steve]   Tempo restante: 23h 59m", "[Steve]   Motivo: spam");
    }

    @Test
    void minhaPunicaoDesligada() throws Exception {
        // With the feature off in gproibir.yml, the command sends nothing to the player.
        editar("gproibir.yml", "ver_punicao:\n  habilitado: true", "ver_punicao:\n  habilitado: false");
        iniciar();
        String out = rodar("entrar Steve", "como Steve /gminhapunicao");
        naoTem(out, "[Steve]");
    }

    @Test
    void boasVindas() throws Exception {
        iniciar();
        // The welcome is absent at 59 ticks and present by 61, and a hint line follows 60 ticks
        // later. With the default first-time-only setting, rejoining and changing worlds show it
        // no more.
        naoTem(rodar("entrar Steve", "tick 59"), "Bem-vindo");
        String out = rodar("tick 2");
        tem(out, "[Steve] Seja Bem-vindo!", "[Steve] Divirta-se e respeite as regras do servidor.",
                "[Steve] som: entity.fox.ambient (tom 1.2)");
        naoTem(out, "/gajuda");
        out = rodar("tick 60");
        tem(out, "[Steve] Use /gajuda para ver os comandos.", "[Steve] som: entity.player.levelup (tom 1.0)");
        naoTem(rodar("sair Steve", "entrar Steve", "tick 130", "mundo Steve nether", "mundo Steve world", "tick"), "Bem-vindo");
    }

    @Test
    void boasVindasAoEntrarNoMundoSempre() throws Exception {
        // With first-time-only off, entering the nether shows no welcome, but every return to the
        // main world shows it again.
        editar("gproibir.yml", "apenas_primeira_vez: true", "apenas_primeira_vez: false");
        iniciar();
        naoTem(rodar("entrar Steve", "mundo Steve nether", "tick 70"), "Bem-vindo");
        tem(rodar("mundo Steve world", "tick"), "[Steve] Seja Bem-vindo!");
        tem(rodar("mundo Steve nether", "mundo Steve world", "tick"), "[Steve] Seja Bem-vindo!");
    }

    /**
     * One script line expands every placeholder plus an unknown one, separated by |, so a single
     * output line can be matched.
     */
    private static final String TODOS = "papi Steve %guardaprev_suspenso%|%guardaprev_status%|%guardaprev_tempo_restante%"
            + "|%guardaprev_motivo%|%guardaprev_operador%|%guardaprev_dias_originais%|%guardaprev_badge%"
            + "|%guardaprev_prefixo_punicao%|%guardaprev_livre%|%guardaprev_expiracao%|%guardaprev_xyz%";

    @Test
    void placeholders() throws Exception {
        iniciar();
        String out = rodar("entrar Steve", "/gproibir Steve 2 grief", TODOS);
        // The pattern accepts any seconds value and any expiry date, since both depend on when the
        // test runs. The unknown placeholder must come back unchanged.
        assertTrue(Pattern.compile("\\[servidor] true\\|Suspenso\\|1d 23h 59m \\d+s\\|grief\\|Console\\|2\\|&c\\[SUSPENSO]"
                + "\\|&c✘ 1d 23h 59m \\d+s\\|false\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\\|%guardaprev_xyz%").matcher(out).find(), out);
    }

    @Test
    void placeholdersSemPunicao() throws Exception {
        iniciar();
        // Without a suspension, the text fields come back empty, the day count is 0 and the
        // unknown placeholder is unchanged.
        tem(rodar("entrar Steve", TODOS), "[servidor] false|Livre|&aSem punição|||0|||true||%guardaprev_xyz%");
    }
}
