// Stand-in for the developer's catalogue server behind http://api.developer.example/: a small
// loopback HTTP server. /applinks/charts/all/all gives catalogue.json beside this file; any other
// path gives the file of that name in this folder (the catalogue's images). The app reaches it
// through the JVM's http.proxyHost and http.proxyPort, as through a proxy.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class CatalogueServer {

    /**
     * Serves the folder on a loopback port (0: any free one); the server's address tells the port.
     */
    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.equals("/applinks/charts/all/all") ? "catalogue.json"
                        : new File(path).getName());
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type",
                        file.getName().endsWith(".json") ? "application/json" : "application/octet-stream");
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * Runs the server until stopped: java -cp target/classes catalogue.CatalogueServer [port].
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File("stubs/catalogue"), args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Catalogue on 127.0.0.1:" + server.getAddress().getPort());
    }
}
