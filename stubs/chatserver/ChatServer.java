/*
 * Stands in for the consult chat server (https://www.clinic-chat.example/NSA/Chat/...) that the app's
 * Chat screen talks to, which cannot be reached here. A separate program, not compiled with the app:
 *
 *   java stubs/chatserver/ChatServer.java [port] [keystore]      (defaults: 443 stubs/chatserver/chat.p12)
 *
 * It serves HTTPS with a self-signed certificate for www.clinic-chat.example, made with the JDK's
 * keytool into the keystore file when that file is missing (password "changeit"). The app's JVM
 * trusts it through -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=changeit
 * and reaches it through -Djdk.net.hosts.file=stubs/chatserver/hosts (www.clinic-chat.example -> 127.0.0.1).
 *
 *   POST /NSA/Chat/add2new.php   form fields user, message, uuid: stores the message under the next id
 *                                 and answers that id.
 *   GET  /NSA/Chat/1new.php?past=N&t=1&uuid=U
 *                                 answers <chat><message id="..."><user>..</user><text>..</text></message>...</chat>
 *                                 with U's messages whose id is above N, in id order.
 *
 * Ids start at 2, because the app's first poll asks for the messages above 1. The app posts as user
 * "utente"; the doctor's side posts the same way as "medico" ("fine" closes the consult, "benvenuta"
 * is the welcome line), e.g.
 *   curl -k --resolve www.clinic-chat.example:443:127.0.0.1 -d user=medico --data-urlencode message=Salve \
 *        -d uuid=U https://www.clinic-chat.example/NSA/Chat/add2new.php
 * Messages are kept in memory only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChatServer {

    static final String HOST = "www.clinic-chat.example";
    static final char[] PASSWORD = "changeit".toCharArray();

    record Stored(int id, String uuid, String user, String text) {}

    static final List<Stored> messages = new ArrayList<>();
    static int nextId = 2;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        File keystore = new File(args.length > 1 ? args[1] : "stubs/chatserver/chat.p12");
        if (!keystore.exists()) makeKeystore(keystore);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/NSA/Chat/add2new.php", ChatServer::add);
        server.createContext("/NSA/Chat/1new.php", ChatServer::list);
        server.start();
        System.out.println("ChatServer pronto su https://" + HOST + ":" + port + "/NSA/Chat/");
    }

    static void makeKeystore(File keystore) throws Exception {
        File parent = keystore.getAbsoluteFile().getParentFile();
        parent.mkdirs();
        File tmp = File.createTempFile("chat", ".p12", parent);
        tmp.delete();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "chat", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-storetype", "PKCS12", "-keystore", tmp.getPath(), "-storepass", "changeit",
                "-keypass", "changeit").inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        // Renamed into place only when complete, so a JVM never reads a half-written trust store.
        if (!tmp.renameTo(keystore)) throw new IOException("cannot write " + keystore);
    }

    static void add(HttpExchange ex) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) {
            reply(ex, 405, "text/plain", "POST only");
            return;
        }
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        int id;
        synchronized (messages) {
            id = nextId++;
            messages.add(new Stored(id, form.getOrDefault("uuid", ""), form.getOrDefault("user", ""),
                    form.getOrDefault("message", "")));
        }
        reply(ex, 200, "text/plain; charset=UTF-8", String.valueOf(id));
    }

    static void list(HttpExchange ex) throws IOException {
        Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
        int past;
        try {
            past = Integer.parseInt(query.getOrDefault("past", "0"));
        } catch (NumberFormatException e) {
            reply(ex, 400, "text/plain", "past must be a number");
            return;
        }
        String uuid = query.getOrDefault("uuid", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<chat>\n");
        synchronized (messages) {
            for (Stored m : messages) {
                if (m.uuid().equals(uuid) && m.id() > past) {
                    xml.append("<message id=\"").append(m.id()).append("\"><user>").append(escape(m.user()))
                            .append("</user><text>").append(escape(m.text())).append("</text></message>\n");
                }
            }
        }
        reply(ex, 200, "text/xml; charset=UTF-8", xml.append("</chat>\n").toString());
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
