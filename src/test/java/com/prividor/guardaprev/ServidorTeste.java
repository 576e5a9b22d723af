package com.prividor.guardaprev;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

import servidor.Console;
import servidor.Spiget;

/** Runs the plugin from target/classes in the stand-in server, in a temp folder. */
abstract class ServidorTeste {

    /** Answers the plugin's own version, so it is up to date and off the network. */
    static HttpServer spiget;

    @TempDir Path pasta;
    private Console console;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
    private int lido;

    @BeforeAll static void abrirSpiget() throws IOException { spiget = Spiget.iniciar(0, "1.0.0"); }
    @AfterAll static void fecharSpiget() { spiget.stop(0); }
    @AfterEach void fechar() { if (console != null) parar(); }

    Path dados(String nome) { return pasta.resolve("plugins/GuardaPrev/" + nome); }

    String ler(String nome) throws IOException { return Files.readString(dados(nome)); }

    void escrever(String nome, String texto) throws IOException {
        Files.createDirectories(dados(nome).getParent());
        Files.writeString(dados(nome), texto);
    }

    /** The data-folder file (else the bundled default) with each pair of texts replaced. */
    void editar(String nome, String... pares) throws IOException {
        Path p = Files.exists(dados(nome)) ? dados(nome) : Path.of("target/classes", nome);
        String t = Files.readString(p);
        for (int i = 0; i + 1 < pares.length; i += 2) {
            assertTrue(t.contains(pares[i]), pares[i]);
            t = t.replace(pares[i], pares[i + 1]);
        }
        escrever(nome, t);
    }

    /** config.yml with the update check pointed at that Spiget stand-in. */
    void apontar(HttpServer api) throws IOException {
        editar("config.yml", "https://api.spiget.org", "http://127.0.0.1:" + api.getAddress().getPort());
    }

    /** Starts the server; config.yml is written first if the test has not. */
    String iniciar() throws Exception { return iniciar(true); }

    String iniciar(boolean papi) throws Exception {
        if (!Files.exists(dados("config.yml"))) apontar(spiget);
        return iniciarCru(papi);
    }

    /** Starts with nothing written in the data folder. */
    String iniciarCru(boolean papi) throws Exception {
        console = new Console(pasta.toFile(), new File("target/classes"), papi,
                new PrintStream(buf, true, StandardCharsets.UTF_8));
        return novo();
    }

    String rodar(String... acoes) {
        for (String a : acoes) console.executar(a);
        return novo();
    }

    String parar() {
        console.parar();
        console = null;
        return novo();
    }

    String reiniciar() throws Exception {
        parar();
        return iniciar();
    }

    private synchronized String novo() {
        String s = buf.toString(StandardCharsets.UTF_8);
        String r = s.substring(lido);
        lido = s.length();
        return r;
    }

    static String uuid(String nick) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + nick).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** data/suspensoes.yml with one suspension of nick ending at expiracao (ms). */
    void suspensaoManual(String nick, long expiracao) throws IOException {
        escrever("data/suspensoes.yml", "suspensoes:\n  " + uuid(nick) + ":\n    expiracao: " + expiracao
                + "\n    motivo: manual\n    dias: 1\n    operador: Admin\n    inicio: 1\n");
    }

    static void tem(String out, String... trechos) {
        for (String t : trechos) assertTrue(out.contains(t), () -> "falta «" + t + "» em:\n" + out);
    }

    static void naoTem(String out, String... trechos) {
        for (String t : trechos) assertFalse(out.contains(t), () -> "sobra «" + t + "» em:\n" + out);
    }

    static int contar(String out, String trecho) {
        return out.split(java.util.regex.Pattern.quote(trecho), -1).length - 1;
    }
}
