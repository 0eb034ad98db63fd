/*
 * Stand-in for the stage website and its image host, which can't be reached from here. A small
 * HTTP server (JDK only) that serves, from a data file, the stage page of www.olgame.tw/ms/, the
 * monster pages item.php?view=monster&monster_id=<N> and a plain placeholder picture for any path
 * of image.playappgame.co. Point the app's JVM at it with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>; the URLs in the app stay as they are.
 *
 * Run: java stubs/stagesite/StageSite.java stubs/stagesite/stages.txt [port]
 */
package stagesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

public class StageSite {

    /**
     * Serves the data file's lines: "stage|time|name|monster id" and "material|monster id|text".
     * The file is read again on every request, so edits show at once. Port 0 takes a free one.
     */
    public static HttpServer start(final String dataFile, int port) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0xFF, 0x8F, 0x00));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] placeholder = png.toByteArray();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            List<String> lines = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
            if (host != null && host.startsWith("image.playappgame.co")) {
                send(exchange, 200, "image/png", placeholder);
            } else if ("/ms/".equals(path)) {
                send(exchange, 200, "text/html; charset=utf-8", stagePage(lines));
            } else if ("/ms/item.php".equals(path) && query != null && query.contains("monster_id=")) {
                String id = query.substring(query.indexOf("monster_id=") + "monster_id=".length());
                send(exchange, 200, "text/html; charset=utf-8", monsterPage(lines, id));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static byte[] stagePage(List<String> lines) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n");
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("stage") && f.length == 4) {
                html.append("<div id=\"point_time\"><ul>")
                        .append("<li class=\"time\">").append(escape(f[1])).append("</li>")
                        .append("<li class=\"point_name\"><a href=\"#\">").append(escape(f[2])).append("</a></li>")
                        .append("<li class=\"img\"><a href=\"item.php?view=monster&amp;monster_id=")
                        .append(escape(f[3])).append("\">").append(escape(f[3])).append("</a></li>")
                        .append("</ul></div>\n");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Each material stands in a div of its own. */
    private static byte[] monsterPage(List<String> lines, String id) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>\n");
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("material") && f.length == 3 && f[1].equals(id)) {
                html.append("<div>").append(escape(f[2])).append("的神化素材</div>\n");
            }
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        HttpServer server = start(args[0], port);
        System.out.println("StageSite on 127.0.0.1:" + server.getAddress().getPort());
    }
}
