/*
 * Stand-in for the company's server (its upload service and its update server), for the tests and the
 * start. GET serves the files of its folder; POST inc/About.jsp answers 200; POST uploadIMG?method=upload
 * reads the upload XML, refuses a request with no AuthCode, no OptCode or no photo, else stores each
 * Base64 item of Photos and of Ext1 (receipts) as a file of its folder named after the decoded OptCode.
 * Run alone: java stubs/BdeServer.java PORT FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

public class BdeServer {

    private final HttpServer server;
    private final File folder;

    public BdeServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("BdeServer: " + new BdeServer(Integer.parseInt(args[0]), new File(args[1])).url());
    }

    /** The base address the app's settings "url" and "update_server" take. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /* One request at a time: a test that holds this server's lock keeps it busy. */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        File file = new File(folder, path);
        byte[] body = new byte[0];
        int code = 200;
        if (post && path.endsWith("/uploadIMG") && "method=upload".equals(exchange.getRequestURI().getQuery())) {
            body = upload(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
        } else if (!post && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else if (!(post && path.endsWith("/inc/About.jsp"))) {
            code = 404;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String upload(byte[] xml) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml));
            String photos = text(document, "Photos");
            if (text(document, "AuthCode").isEmpty()) {
                return answer(false, "no AuthCode");
            }
            if (text(document, "OptCode").isEmpty()) {
                return answer(false, "no OptCode");
            }
            if (photos.replace(";", "").trim().isEmpty()) {
                return answer(false, "no photo");
            }
            String operator = new String(decode(text(document, "OptCode")), StandardCharsets.UTF_8).trim();
            save(photos, operator + "_photo");
            save(text(document, "Ext1"), operator + "_receipt");
            return answer(true, "");
        } catch (Exception e) {
            return answer(false, "bad request: " + e.getMessage());
        }
    }

    private void save(String items, String prefix) throws IOException {
        int n = 0;
        for (String item : items.split(";")) {
            if (!item.trim().isEmpty()) {
                Files.write(new File(folder, prefix + (++n) + ".jpg").toPath(), decode(item));
            }
        }
    }

    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64.trim());
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static String answer(boolean success, String error) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMLData><IsSuccess>" + success + "</IsSuccess><ErrorMsg>"
                + error.replace("&", "&amp;").replace("<", "&lt;") + "</ErrorMsg></XMLData>";
    }
}
