// Stand-in for the app's own web backend, which cannot be had here (see BACKEND.md): one program on the
// JDK's HTTP server that keeps its data in memory while it runs and prints one line per request.
// Run: java stubs/server/BackendStub.java [port]   (port 80 when none is given); with -Djavax.net.ssl.keyStore
// (and its password) it also serves the same endpoints over HTTPS on port 443.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.SSLContext;

public class BackendStub {
    static final Charset LATIN1 = StandardCharsets.ISO_8859_1;
    static final String SEP = "*****";

    static final String[][] MOTIVATION = {
        {"de", "Jeder rauchfreie Tag ist ein Gewinn für deine Gesundheit.",
               "Du schaffst das - die schwersten Tage liegen schon hinter dir.",
               "Denk an das Geld, das du sparst, und gönn dir etwas Schönes."},
        {"en", "Every smoke-free day is a win for your health.",
               "You can do it - the hardest days are already behind you.",
               "Think of the money you save and treat yourself to something nice."},
        {"fr", "Chaque jour sans tabac est une victoire pour ta santé.",
               "Tu vas y arriver - les jours les plus durs sont derrière toi.",
               "Pense à l'argent économisé et offre-toi un petit plaisir."}};

    static final Map<String, String[]> pushTokens = new HashMap<>();      // token -> giveuptime, text
    static final Map<String, String> motivationTokens = new HashMap<>();  // token -> language
    static final List<Map<String, String>> feedback = new ArrayList<>();
    static final Map<String, String[]> profiles = new LinkedHashMap<>();  // id -> name, foto, mich, aufhoer
    static final List<List<String[]>> threads = new ArrayList<>();       // posts: id, name, foto, text, time, thread, profil
    static final Map<String, LinkedList<String>> shouts = new HashMap<>();
    static int nextProfile = 1;
    static int nextPost = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        if (System.getProperty("javax.net.ssl.keyStore") != null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            https.createContext("/", BackendStub::handle);
            https.start();
            System.out.println("BackendStub listening on port 443 (HTTPS)");
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", BackendStub::handle);
        server.start();
        System.out.println("BackendStub listening on port " + port);
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        fields.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), LATIN1)));
        String answer = path.equals("/iphone/smokefree/" + endpoint) ? answer(endpoint, fields) : null;
        byte[] body = (answer == null ? "not found" : answer)
                .getBytes(endpoint.equals("getShouts.php") ? StandardCharsets.UTF_8 : LATIN1);
        exchange.getResponseHeaders().set("Content-Type", "text/html");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
        System.out.println(endpoint + " " + fields.entrySet().stream().map(e -> e.getKey() + "=" + shorten(e.getValue()))
                .collect(Collectors.joining(", ", "{", "}")) + " -> " + (answer == null ? "404" : shorten(answer)));
    }

    static String answer(String endpoint, Map<String, String> f) {
        String token = f.getOrDefault("token", "");
        if (endpoint.equals("saveProfile.php") || endpoint.startsWith("write")) {
            // the app sends these as UTF-8 bytes and shows names and "about me" as they come
            f.replaceAll((key, value) -> key.equals("name") || key.equals("mich")
                    ? new String(value.getBytes(LATIN1), StandardCharsets.UTF_8) : value);
        }
        switch (endpoint) {
            case "addPushService.php":
                pushTokens.put(token, new String[] {f.get("giveuptime"), f.get("land")});
                return "ok";
            case "addPushMotivation.php":
                motivationTokens.put(token, f.get("land"));
                return "ok";
            case "delPushMotivation.php":
                motivationTokens.remove(token);
                return "ok";
            case "getMotivationMessage.php":
                String land = f.getOrDefault("land", "").toLowerCase();
                String[] messages = MOTIVATION[1];
                for (String[] language : MOTIVATION) {
                    if (language[0].equals(land)) {
                        messages = language;
                    }
                }
                return messages[1 + (int) (LocalDate.now().toEpochDay() % (messages.length - 1))];
            case "getWerbungBanner.php":
            case "getWerbungFullscreen.php":
                return "none";
            case "feedback.php":
                feedback.add(f);
                return "ok";
            case "saveProfile.php":
                return saveProfile(f);
            case "writeNewMessage.php":
                List<String[]> thread = new ArrayList<>();
                threads.add(thread);
                thread.add(post(f, threads.size()));
                return "ok";
            case "writeAnswerMessage.php":
                List<String[]> answered = thread(f.get("id"));
                if (answered == null) {
                    return "";
                }
                answered.add(post(f, threads.indexOf(answered) + 1));
                return "ok";
            case "getAllMessages.php":
                return threads.stream()
                        .sorted(Comparator.comparingInt((List<String[]> t) -> Integer.parseInt(t.get(t.size() - 1)[0])).reversed())
                        .map(t -> String.join(SEP, t.get(0)[5], t.get(0)[1], t.get(0)[2], t.get(0)[3], t.get(0)[6],
                                t.get(t.size() - 1)[4]))
                        .collect(Collectors.joining("<br>"));
            case "getDetailMessages.php":
                List<String[]> shown = thread(f.get("id"));
                return shown == null ? "" : shown.stream().map(p -> String.join(SEP, p)).collect(Collectors.joining("<br>"));
            case "getProfile.php":
                String[] profile = profiles.get(f.get("id"));
                return profile == null ? "" : f.get("id") + SEP + String.join(SEP, profile);
            case "addShout.php":
                shouts.computeIfAbsent(f.get("box"), b -> new LinkedList<>()).addFirst(
                        "<font color='#" + f.get("farbe") + "'><b>" + f.get("name") + "</b>:</font> " + f.get("text"));
                return "ok";
            case "getShouts.php":
                return shouts.getOrDefault(f.get("box"), new LinkedList<>()).stream().limit(50)
                        .collect(Collectors.joining(SEP));
            default:
                return null;
        }
    }

    static String saveProfile(Map<String, String> f) {
        String id = f.getOrDefault("profilid", "");
        for (Map.Entry<String, String[]> other : profiles.entrySet()) {
            if (other.getValue()[0].equals(f.get("name")) && !other.getKey().equals(id)) {
                return "name";
            }
        }
        if (!profiles.containsKey(id)) {
            id = String.valueOf(nextProfile++);
        }
        profiles.put(id, new String[] {f.get("name"), f.getOrDefault("foto", ""), f.getOrDefault("mich", ""),
                f.getOrDefault("aufhoer", "")});
        return id;
    }

    static List<String[]> thread(String id) {
        try {
            return threads.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String[] post(Map<String, String> f, int thread) {
        String profil = f.getOrDefault("profilid", "");
        return new String[] {String.valueOf(nextPost++), f.get("name"), f.getOrDefault("foto", ""), f.get("text"),
                String.valueOf(System.currentTimeMillis() / 1000), String.valueOf(thread), profil.isEmpty() ? "0" : profil};
    }

    static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], LATIN1), kv.length > 1 ? URLDecoder.decode(kv[1], LATIN1) : "");
            }
        }
        return fields;
    }

    static String shorten(String value) {
        return value.length() > 60 ? value.substring(0, 60) + "…(" + value.length() + " chars)" : value;
    }
}
