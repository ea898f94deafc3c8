package at.melrelin.matthias.kwl;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Serves the given pages (path and query to HTML) on this machine; other paths answer 404, and
 * every path answers 500 when status 500 is given.
 */
public class PageServer implements AutoCloseable {

    private final HttpServer mServer;

    public PageServer(final Map<String, String> pages, final int status) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().toString());
            int code = (status != 200) ? status : (page == null ? 404 : 200);
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    /** The value for the kwl.bot.host property. */
    public String host() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
