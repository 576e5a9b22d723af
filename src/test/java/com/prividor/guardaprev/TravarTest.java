/*
 * Exercises item locking: the clickable panel, the /gtravar add, del, lista, notif and reload
 * subcommands, and refused item actions with staff alerts. Tests seed data/gtravar.yml with
 * bloqueios keys before iniciar and act as Steve (plain) and Admin (op). They check both the
 * printed outcomes and what the plugin saved back to that file.
 */
package com.prividor.guardaprev;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Item-lock panel, /gtravar subcommands and the item locks themselves. */
class TravarTest extends ServidorTeste {

    @Test
    void painel() throws Exception {
        iniciar();
        // Admin opens the panel by running /gtravar as a player, and tela lists its slots.
        String out = rodar("entrar Admin", "op Admin", "como Admin /gtravar", "tela Admin");
        tem(out, "tela de Admin: ⚙ Bloqueio de Itens | GuardaPrev", "slot 4: BELL | ✔ Notificações ATIVAS",
                "slot 10: LAVA_BUCKET | [LIVRE] Balde de Lava", "slot 49: BARRIER | Fechar");
        // Each click flips one setting; after a tick, the panel shows the bell replaced by a
        // barrier and lava marked as blocked.
        out = rodar("clicar Admin 10", "clicar Admin 4", "tick", "tela Admin");
        tem(out, "[Admin] [GuardaPrev] ✘ Balde de Lava bloqueado.", "[Admin] [GuardaPrev] Notificações de staff DESATIVADAS.",
                "slot 4: BARRIER | ✘ Notificações INATIVAS", "slot 10: LAVA_BUCKET | [BLOQUEADO] Balde de Lava | Status: Bloqueado");
        // Both changes are saved to the data file.
        tem(ler("data/gtravar.yml"), "lava: true", "notificacoes: false");
        tem(rodar("clicar Admin 49", "tela Admin"), "Admin não tem inventário aberto");
    }

    @Test
    void painelLiberaEIgnoraFundo() throws Exception {
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n");
        iniciar();
        // Slots 0 and 60 carry no action: neither sends Admin a message, even after two ticks.
        String out = rodar("entrar Admin", "op Admin", "como Admin /gtravar", "clicar Admin 0", "clicar Admin 60", "tick 2");
        naoTem(out, "[Admin] [GuardaPrev]");
        // Clicking an item that is already locked unlocks it, plays the level-up sound and saves
        // lava: false.
        out = rodar("clicar Admin 10", "tick", "tela Admin");
        tem(out, "[Admin] [GuardaPrev] ✔ Balde de Lava libertado.", "[Admin] som: ENTITY_PLAYER_LEVELUP",
                "slot 10: LAVA_BUCKET | [LIVRE] Balde de Lava");
        tem(ler("data/gtravar.yml"), "lava: false");
    }

    @Test
    void whitelistENotificacoes() throws Exception {
        iniciar();
        // notif starts enabled, so a single toggle turns it off, and that is saved.
        String out = rodar("/gtravar add Steve", "/gtravar lista", "/gtravar del Steve", "/gtravar lista", "/gtravar notif");
        tem(out, "[console] [GuardaPrev] Steve adicionado à whitelist do GTravar.", "[console]   • Steve",
                "[console] [GuardaPrev] Steve removido da whitelist do GTravar.", "[console] [GuardaPrev] A whitelist está vazia.",
                "[console] [GuardaPrev] Notificações de staff DESATIVADAS.");
        tem(ler("data/gtravar.yml"), "notificacoes: false");
        // The file is replaced while the server runs; reload picks up the new whitelist and the
        // water lock, which /gsistemas status also counts.
        escrever("data/gtravar.yml", "bloqueios:\n  agua: true\nwhitelist:\n- Alex\n");
        out = rodar("/gtravar reload", "/gtravar lista", "/gsistemas status");
        tem(out, "[console] [GuardaPrev] GTravar recarregado com sucesso.", "  • Alex", "Itens bloqueados: 1");
    }

    @Test
    void whitelistErrosEImunidade() throws Exception {
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n");
        iniciar();
        // Missing nicks give usage lines, and removing an absent nick or adding one twice is
        // refused. Two notif toggles end with notifications back on.
        String out = rodar("/gtravar add", "/gtravar del", "/gtravar del Bob", "/gtravar add Bob", "/gtravar add Bob",
                "/gtravar xyz", "/gtravar notif", "/gtravar notif");
        tem(out, "[console] [GuardaPrev] Uso: /gtravar add <nick>", "[console] [GuardaPrev] Uso: /gtravar del <nick>",
                "[console] [GuardaPrev] Bob não está na whitelist.", "[console] [GuardaPrev] Bob já está na whitelist.",
                "[console] [GuardaPrev] Uso: /gtravar [add|del|lista|notif|reload]",
                "[console] [GuardaPrev] Notificações de staff ATIVADAS.");
        out = rodar("entrar Steve", "usar Steve LAVA_BUCKET", "/gtravar add Steve", "usar Steve LAVA_BUCKET",
                "/gtravar del Steve", "usar Steve LAVA_BUCKET");
        // Keeps only the verdict after the last colon of each usar line, in order, so Steve is
        // refused, allowed while whitelisted, then refused again.
        assertEquals("cancelado permitido cancelado", String.join(" ",
                out.lines().filter(l -> l.startsWith("[servidor] usar")).map(l -> l.replaceAll(".*: ", "")).toList()));
    }

    @Test
    void bloqueioDeItens() throws Exception {
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n  agua: true\n  tnt: true\n  redstone: true\n  tocha: true\n");
        iniciar();
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "dar Steve LAVA_BUCKET", "dar Steve REDSTONE 5",
                "usar Steve LAVA_BUCKET", "pegar Steve WATER_BUCKET", "colocar Steve TNT", "craftar Steve REDSTONE", "inventario Steve",
                "colocar Steve REDSTONE_TORCH REDSTONE_WALL_TORCH");
        // Placing a redstone torch as a wall torch is refused too, and crafting redstone is
        // refused while the 5 given stay held.
        tem(out, "usar LAVA_BUCKET (Steve): cancelado", "pegar WATER_BUCKET (Steve): cancelado", "colocar TNT (Steve): cancelado",
                "colocar REDSTONE_TORCH (Steve): cancelado",
                "craftar REDSTONE (Steve): cancelado", "inventário de Steve: REDSTONE x5",
                "[Admin] [GuardaPrev] Steve → Usou Balde de Lava", "[Admin] [GuardaPrev] Steve → Pegou Balde de Água",
                "[Admin] [GuardaPrev] Steve → Colocou TNT", "[Admin] [GuardaPrev] Steve → Craftou Redstone");
        // Alerts go to the op only; Steve receives none of them.
        naoTem(out, "[Steve] [GuardaPrev] Steve →");
        // Held items last 1198 more ticks and are cleared on the next one, leaving the inventory
        // empty.
        tem(rodar("tick 1198", "inventario Steve"), "inventário de Steve: REDSTONE x5");
        tem(rodar("tick", "inventario Steve"), "inventário de Steve: vazio");
    }

    @Test
    void bloqueioSegueAsChavesEImunes() throws Exception {
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n  fogo: true\n");
        iniciar();
        // Under the fogo lock, picking up flint and steel passes but using it is refused; the lava
        // lock does not stop crafting a lava bucket.
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "pegar Steve FLINT_AND_STEEL",
                "usar Steve FLINT_AND_STEEL", "craftar Steve LAVA_BUCKET", "usar Steve END_CRYSTAL", "usar Steve STONE",
                "usar Admin LAVA_BUCKET", "inventario Steve");
        // END_CRYSTAL and STONE fall under neither key, and the op may use lava without any alert.
        tem(out, "pegar FLINT_AND_STEEL (Steve): permitido", "usar FLINT_AND_STEEL (Steve): cancelado",
                "craftar LAVA_BUCKET (Steve): permitido", "usar END_CRYSTAL (Steve): permitido", "usar STONE (Steve): permitido",
                "usar LAVA_BUCKET (Admin): permitido", "inventário de Steve: FLINT_AND_STEEL x1, LAVA_BUCKET x1");
        naoTem(out, "Admin →");
    }

    @Test
    void avisoDeStaffComCooldown() throws Exception {
        escrever("data/gtravar.yml", "bloqueios:\n  lava: true\n  agua: true\n");
        iniciar();
        String out = rodar("entrar Steve", "entrar Admin", "op Admin", "usar Steve LAVA_BUCKET", "usar Steve LAVA_BUCKET",
                "/gtravar notif", "usar Steve WATER_BUCKET");
        // Both lava uses are refused but staff are alerted once; after notif turns alerts off, the
        // water refusal sends none.
        assertEquals(1, contar(out, "[Admin] [GuardaPrev] Steve → Usou Balde de Lava"));
        assertEquals(2, contar(out, "usar LAVA_BUCKET (Steve): cancelado"));
        tem(out, "usar WATER_BUCKET (Steve): cancelado");
        naoTem(out, "Balde de Água");
    }
}
