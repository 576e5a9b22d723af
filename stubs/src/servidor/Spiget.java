// Stand-in for the Spiget API that GuardaPrev's update check asks; not the real service.
package servidor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * HTTP on 127.0.0.1: GET /v2/resources/<id>/versions/latest answers {"id":1,"name":"<version>"}
 * with the version it was started with; other paths 404.
 * Start: java -cp servidor-substituto.jar servidor.Spiget <port> <version>
 */
public final class Spiget {

    private Spiget() {}

    public static HttpServer iniciar(int porta, String versao) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        http.createContext("/", troca -> {
            boolean achou = troca.getRequestURI().getPath().matches("/v2/resources/[^/]+/versions/latest");
            byte[] corpo = (achou ? "{\"id\":1,\"name\":\"" + versao + "\"}" : "{\"error\":\"not found\"}")
                    .getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type", "application/json");
            troca.sendResponseHeaders(achou ? 200 : 404, corpo.length);
            try (OutputStream saida = troca.getResponseBody()) {
                saida.write(corpo);
            }
        });
        http.start();
        return http;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("uso: servidor.Spiget <porta> <versão>");
            System.exit(2);
        }
        HttpServer http = iniciar(Integer.parseInt(args[0]), args[1]);
        System.out.println("Spiget (substituto) em http://127.0.0.1:" + http.getAddress().getPort() + " - versão " + args[1]);
    }
}
