// Stand-in of the app's own master server: GET /version, POST /stats.
package master;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MasterServer {

    public final List<String> stats = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public MasterServer(int port, String marketVersion) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean isStat = exchange.getRequestURI().getPath().equals("/stats");
            if (isStat) {
                stats.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
                System.out.println("stat: " + stats.get(stats.size() - 1));
            }
            byte[] answer = (isStat ? "OK" : marketVersion).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new MasterServer(18090, args[0]);
    }
}
