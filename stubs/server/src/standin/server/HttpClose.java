/*
 * Stand-in server: "Connection: close" on every HTTP(S) answer of the web services (WebService,
 * Soap, Mex). The app's clients (WebTaskThread2, the ksoap2 stand-in, WebTaskMexThread) send
 * "Connection: close" and the JDK's HttpServer then closes the connection after its answer, but
 * without saying so; the JDK's HttpURLConnection took such a connection as kept alive, put it in
 * its cache and sent the next POST on it, which then failed with "Unexpected end of file from
 * server" / "Connection reset" (a POST in streaming mode is not sent again). Saying "close" in
 * every answer keeps the client from reusing a connection.
 */
package standin.server;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class HttpClose extends Filter {
    private static final HttpClose INSTANCE = new HttpClose();

    private HttpClose() {
    }

    /** Adds the filter to the context; returns the context. */
    static HttpContext on(HttpContext context) {
        context.getFilters().add(INSTANCE);
        return context;
    }

    @Override
    public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close");
        chain.doFilter(exchange);
    }

    @Override
    public String description() {
        return "Connection: close on every answer";
    }
}
