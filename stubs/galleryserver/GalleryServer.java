/*
 * Every host gets the same kind of answer, since all plain-HTTP requests go through this proxy;
 * https URLs bypass it, because only http.proxyHost and http.proxyPort are set.
 */
package galleryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import javax.imageio.ImageIO;

/**
 * Stand-in for the gallery servers that the app's URLs name, which can't be had here: an HTTP
 * server on 127.0.0.1 that the app reaches as the JVM's HTTP proxy (http.proxyHost and
 * http.proxyPort). It answers each path ending in .jpg with a JPEG that it renders for that path,
 * the file name on a colour taken from it, and anything else with 404.
 */
public class GalleryServer {

    public static final int WIDTH = 640, HEIGHT = 480;
    private static HttpServer server;

    /** Starts the server once and points the JVM's HTTP proxy settings at it. */
    public static synchronized void startAsProxy() throws IOException {
        if (server == null) {
            // Port 0 lets the OS pick a free port, which is then read back for http.proxyPort.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", GalleryServer::handle);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".jpg")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = render(path);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] render(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Dark enough for white text to stay readable.
        g.setColor(new Color(path.hashCode() & 0x7F7F7F));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 32));
        g.drawString(name, 24, HEIGHT / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
