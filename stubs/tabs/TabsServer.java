// Stand-in for TABS, the external number service that the epic profile asks for an available
// MSISDN when the local number search finds nothing. TABS itself can't be had here.
// Run: java stubs/tabs/TabsServer.java PORT FIRST LAST
// Each GET answers [{"msisdn":"..."}] with an MSISDN of FIRST..LAST not handed out before, then [].

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class TabsServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        AtomicLong next = new AtomicLong(Long.parseLong(args[1]));
        long last = Long.parseLong(args[2]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            long msisdn = next.getAndIncrement();
            String body = msisdn <= last ? "[{\"msisdn\":\"" + msisdn + "\"}]" : "[]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("TABS stand-in listening on 127.0.0.1:" + port);
    }
}
