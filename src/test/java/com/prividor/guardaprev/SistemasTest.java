/*
 * Exercises the emergency build lock, manual and timed ground cleanup, the status screen and
 * projectile removal. Each test may edit guardiao.yml or seed data files before iniciar. It then
 * drives actions and ticks through rodar and asserts only on output printed since the previous
 * call, so timing checks split a run just before and at the expected tick.
 */
package com.prividor.guardaprev;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Emergency lock, manual and automatic ground cleanup, status, projectiles. */
class SistemasTest extends ServidorTeste {

    @Test
    void travaDeEmergencia() throws Exception {
        iniciar();
        // Only Steve is a plain player, so under the lock his placement is refused. Breaking still
        // passes because bloquear_quebrar is false in the default guardiao.yml.
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "/gsistemas travar",
                "colocar Steve STONE", "quebrar Steve STONE", "colocar Admin STONE");
        tem(out, "[Steve] [GuardaPrev] ⚠ CONSTRUÇÕES BLOQUEADAS PELO STAFF. (Manutenção em andamento)",
                "[console] [GuardaPrev] ⚠ CONSTRUÇÕES BLOQUEADAS", "colocar STONE (Steve): cancelado",
                "[Steve] [GuardaPrev] ⛔ O servidor está em manutenção. Ações bloqueadas pelo Staff.",
                "quebrar STONE (Steve): permitido", "colocar STONE (Admin): permitido");
        out = rodar("/gsistemas liberar", "colocar Steve STONE");
        tem(out, "[Steve] [GuardaPrev] ✔ CONSTRUÇÕES LIBERADAS. (Manutenção concluída)", "colocar STONE (Steve): permitido");
    }

    @Test
    void travaJaAtivaLivreEQuebrar() throws Exception {
        editar("guardiao.yml", "bloquear_quebrar: false", "bloquear_quebrar: true");
        iniciar();
        // Running liberar while free and a repeated travar only answer the sender, so Steve sees
        // the lock notice once, as counted below.
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "/gsistemas liberar", "/gsistemas travar",
                "/gsistemas travar", "quebrar Steve STONE", "quebrar Admin STONE", "/gsistemas xyz");
        tem(out, "[console] [GuardaPrev] O servidor já está livre!", "[console] [GuardaPrev] O servidor já está travado!",
                "quebrar STONE (Steve): cancelado", "quebrar STONE (Admin): permitido", "/gsistemas status - Exibe estado atual");
        assertEquals(1, contar(out, "[Steve] [GuardaPrev] ⚠ CONSTRUÇÕES BLOQUEADAS"));
        assertEquals(1, contar(out, "[Steve] [GuardaPrev] ⛔ O servidor está em manutenção"));
    }

    @Test
    void limpezaManual() throws Exception {
        iniciar();
        // 4 items + 2 arrows make the 6 removed; the egg and the 3 orbs remain, since
        // limpar_xp_manual is false by default.
        String out = rodar("soltar world item 4", "soltar world flecha 2", "soltar world xp 3", "soltar world ovo 1",
                "/gsistemas limpar", "entidades");
        tem(out, "[console] [GuardaPrev] ✔ Limpeza manual realizada! 6 entidades removidas.",
                "[log] INFO [GuardaPrev] [Limpeza] CONSOLE executou limpeza manual. Removidos: 6",
                "entidades em world: {Egg=1, ExperienceOrb=3}");
        // The xp argument removes the 3 orbs despite that setting.
        out = rodar("/glimpar xp", "entidades");
        tem(out, "[console] [GuardaPrev] ✔ Limpeza manual realizada! 3 entidades removidas.", "entidades em world: {Egg=1}");
    }

    @Test
    void limpezaManualSegueAConfig() throws Exception {
        // With arrows off and manual XP on, 2 nether items + 1 orb = 3 removed and the arrow
        // stays, so the sweep covers the nether world too.
        editar("guardiao.yml", "limpar_flechas: true", "limpar_flechas: false",
                "limpar_xp_manual: false", "limpar_xp_manual: true");
        iniciar();
        String out = rodar("soltar nether item 2", "soltar world flecha 1", "soltar world xp 1", "/glimpar", "entidades");
        tem(out, "3 entidades removidas.", "entidades em world: {Arrow=1}", "entidades em nether: nenhuma");
    }

    @Test
    void status() throws Exception {
        // Only keys set to true count, so this file locks one item.
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n  agua: false\n");
        iniciar();
        String out = rodar("entrar Steve", "/gproibir Steve 1", "/gsistemas travar", "soltar world item 2",
                "soltar world flecha 1", "soltar world bola_de_neve 1", "soltar world ovo 1", "soltar world xp 3",
                "/gsistemas status");
        // While building is locked, the status screen leaves out the projectile lines.
        tem(out, "STATUS DOS SISTEMAS", "Construções: ✘ TRAVADO", "Itens no chão: 2", "Suspensos: 1 jogadores",
                "Itens bloqueados: 1");
        naoTem(out, "Flechas:");
        out = rodar("/gsistemas liberar", "/gstatus");
        // Snowballs and eggs share one count: 1 + 1 = 2.
        tem(out, "Construções: ✔ LIVRE", "Itens no chão: 2", "Flechas: 1", "Bolas de neve e ovos: 2", "Orbes de XP: 3");
    }

    @Test
    void projeteisRemovidos() throws Exception {
        iniciar();
        // Arrow and trident survive 39 ticks and go on the 40th: tempo_remocao of 2 seconds at 20
        // ticks a second.
        String out = rodar("entrar Steve", "atirar Steve flecha", "atirar Steve tridente", "tick 39", "entidades");
        tem(out, "entidades em world: {Arrow=1, Trident=1}");
        tem(rodar("tick", "entidades"), "entidades em world: nenhuma");
    }

    @Test
    void projeteisCadaUmPorSuaChave() throws Exception {
        // With tridents exempt and a 1-second delay, only the arrow is gone after 20 ticks.
        editar("guardiao.yml", "remover_tridents: true", "remover_tridents: false", "tempo_remocao: 2", "tempo_remocao: 1");
        iniciar();
        String out = rodar("entrar Steve", "atirar Steve flecha", "atirar Steve tridente", "tick 20", "entidades");
        tem(out, "entidades em world: {Trident=1}");
        // This edit is applied to the data-folder copy, so the earlier changes are kept; after
        // /greload even a new arrow outlasts 60 ticks.
        editar("guardiao.yml", "habilitado: true", "habilitado: false");
        out = rodar("/greload", "atirar Steve flecha", "tick 60", "entidades");
        tem(out, "entidades em world: {Arrow=1, Trident=1}");
    }

    @Test
    void limpezaAutomaticaAcimaDoGatilho() throws Exception {
        iniciar();
        // The first automatic check falls on the 5999th tick from start, so this run stops one
        // tick short.
        String out = rodar("entrar Steve", "soltar world item 301", "soltar world flecha 2", "tick 5998");
        naoTem(out, "Excesso");
        out = rodar("tick");
        // Only the 301 items are counted in the warning, not the arrows.
        tem(out, "[Steve] [GuardaPrev] ⚠ Excesso de lixo detectado (301 itens). Limpando em 15s!",
                "[console] [GuardaPrev] ⚠ Excesso de lixo");
        // 15 seconds is 300 ticks: after 299 everything is still present, and the next tick
        // removes all 303 entities, arrows included.
        out = rodar("tick 299", "entidades");
        tem(out, "entidades em world: {Arrow=2, Item=301}");
        out = rodar("tick", "entidades");
        tem(out, "[Steve] [GuardaPrev] ✔ O chão foi limpo com sucesso! (303 itens removidos)", "entidades em world: nenhuma");
    }

    @Test
    void limpezaAutomaticaNoGatilhoEPeriodo() throws Exception {
        iniciar();
        // Exactly 300 items is not above the trigger, so cleanup is skipped and only logged, not
        // sent to the console.
        String out = rodar("soltar world item 300", "tick 5999", "entidades");
        tem(out, "[log] INFO [GuardaPrev] Limpeza dispensada. Apenas 300 itens no chão.", "entidades em world: {Item=300}");
        naoTem(out, "[console]", "Excesso");
        // Checks are 6000 ticks apart, so the warning waits for the tick after these 5999.
        out = rodar("soltar world item 1", "tick 5999");
        naoTem(out, "Excesso", "dispensada");
        tem(rodar("tick"), "[console] [GuardaPrev] ⚠ Excesso de lixo detectado (301 itens)");
    }
}
