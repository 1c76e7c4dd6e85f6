// Stand-in for the app store's web page, which can't be reached here. For the package ids and
// versions it is started with, it serves a page that holds the version where VersionCheckTask
// looks (div[itemprop=softwareVersion]); for an unknown id it answers 404 with nothing.
//   java -cp target/classes storepage.StorePage PORT PACKAGE_ID=VERSION ...
package storepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StorePage {

  /** Serves on the loopback address; port 0 takes a free one (see getAddress()). */
  public static HttpServer start(int port, final Map<String, String> versions) throws IOException {
    HttpServer server = HttpServer.create(
        new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        String version = versions.get(queryValue(exchange.getRequestURI().getRawQuery(), "id"));
        byte[] body = version == null ? new byte[0]
            : ("<html><body><div itemprop=\"softwareVersion\"> " + version
                + " </div></body></html>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(version == null ? 404 : 200, version == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
      }
    });
    server.start();
    return server;
  }

  private static String queryValue(String query, String name) throws IOException {
    if (query != null) {
      for (String pair : query.split("&")) {
        if (pair.startsWith(name + "=")) {
          return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
      }
    }
    return null;
  }

  public static void main(String[] args) throws IOException {
    Map<String, String> versions = new HashMap<>();
    for (int i = 1; i < args.length; i++) {
      String[] idAndVersion = args[i].split("=", 2);
      versions.put(idAndVersion[0], idAndVersion[1]);
    }
    HttpServer server = start(Integer.parseInt(args[0]), versions);
    System.out.println("store page stand-in: http://127.0.0.1:" + server.getAddress().getPort()
        + "/store/apps/details " + versions);
  }
}
