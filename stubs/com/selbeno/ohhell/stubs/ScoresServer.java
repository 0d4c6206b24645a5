// Stand-in for the game's scores server (php/OH_GET.php, OH_INS.php, OH_UPD.php): keeps records in memory on 127.0.0.1.
package com.selbeno.ohhell.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Answers the form posts the game makes: OH_GET with the stored record of a username as one line of
 * JSON (empty body when unknown), OH_INS and OH_UPD by storing the posted record and answering 1.
 */
public final class ScoresServer {
    private final int port;
    private final Map<String, Record> records = new ConcurrentHashMap<>();
    private HttpServer server;

    /** A server for the given port; 0 picks any free port when started. */
    public ScoresServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        ScoresServer scoresServer = new ScoresServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        scoresServer.start();
        System.out.println(scoresServer.getBaseUrl());
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        httpServer.createContext("/php/OH_GET.php", exchange -> answer(exchange, this::get));
        httpServer.createContext("/php/OH_INS.php", exchange -> answer(exchange, this::store));
        httpServer.createContext("/php/OH_UPD.php", exchange -> answer(exchange, this::store));
        httpServer.start();
        server = httpServer;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base the three endpoints live under, e.g. http://127.0.0.1:8080/php/ (once started). */
    public synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("Not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/php/";
    }

    private String get(Map<String, String> form) {
        Record record = records.get(required(form, "username"));
        return record == null ? "" : record.toJson() + "\n";
    }

    private String store(Map<String, String> form) {
        records.put(required(form, "username"), new Record(form));
        return "1";
    }

    private static void answer(HttpExchange exchange, Function<Map<String, String>, String> action) throws IOException {
        try {
            if (!exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
                respond(exchange, 404, "Not found");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, "POST only");
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply;
                try {
                    reply = action.apply(parseForm(body));
                } catch (IllegalArgumentException e) {
                    respond(exchange, 400, e.getMessage());
                    return;
                }
                respond(exchange, 200, reply);
            }
        } finally {
            exchange.close();
        }
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String required(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Missing field " + name);
        }
        return value;
    }

    private static long wholeNumber(Map<String, String> form, String name) {
        try {
            return Long.parseLong(required(form, name));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Field " + name + " is not a whole number");
        }
    }

    /** One player's record as posted by OH_INS or OH_UPD. */
    private static final class Record {
        final String playerName;
        final String clientVersion;
        final long played, won, lost, bestScore, worstScore;
        final double weightedWins;

        Record(Map<String, String> form) {
            playerName = form.getOrDefault("playername", "");
            clientVersion = form.getOrDefault("VC", "");
            played = wholeNumber(form, "PJ");
            won = wholeNumber(form, "PG");
            lost = wholeNumber(form, "PP");
            bestScore = wholeNumber(form, "MejP");
            worstScore = wholeNumber(form, "PeorP");
            try {
                weightedWins = Double.parseDouble(required(form, "PV"));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Field PV is not a number");
            }
            if (!Double.isFinite(weightedWins)) {
                throw new IllegalArgumentException("Field PV is not a finite number");
            }
        }

        String toJson() {
            return "{\"PJ\":" + played + ",\"PG\":" + won + ",\"PP\":" + lost + ",\"PV\":" + weightedWins
                    + ",\"MejP\":" + bestScore + ",\"PeorP\":" + worstScore + "}";
        }
    }
}
