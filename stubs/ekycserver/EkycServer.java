// Stand-in for the eKYC service's server: the endpoints that the project's three HTTP stacks (app.ekyc.session,
// app.data, app.face) call, with the session crypto they implement. JDK HttpServer on 127.0.0.1.
//   In-process: EkycServer server = EkycServer.start(0, token, bundleKey); server.baseUrl(); server.stop();
//   On its own: java -cp <classes>:<gson>:<spongycastle> ekycserver.EkycServer [port=8080] [token=test-token]
//               [bundleKey=test-bundle-key]   (port 0 takes a free port; the base URL is printed)
// Every request needs "Authorization: Bearer <token>" (none: 401, wrong: 403, plain-text bodies that the clients map to
// 7004) and the bundle key in its body (wrong: 400 {"error_code": 5001, "message"}). Bodies marked SESSION-ENCRYPTED
// come as {session_id, key, data} and are answered sealed as {key, data}; errors are plain JSON
// {"error_code", "message"[, "trials_remaining"]}; malformed requests get a plain-text 400.
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class EkycServer {
    public static final int OCR_TRIALS = 5, FACE_TRIALS = 3;
    static final String START = "/api/v1/sdk-session/start/", BUNDLE = "/api/v1/bundle/start-session/",
            UPLOAD = "/api/v1/ocr/upload/", COMBINE = "/api/v1/ocr/combine/", MATCH = "/api/v1/face/match/";
    private static final List<String> PATHS = Arrays.asList(START, BUNDLE, UPLOAD, COMBINE, MATCH);

    private final HttpServer http;
    private final ExecutorService executor;
    private final String token, bundleKey;
    /** SDK sessions by the client's session_id. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** OCR trials left, by bundle session id. */
    private final Map<String, AtomicInteger> bundles = new ConcurrentHashMap<>();
    /** Face match trials left, by SDK session id. */
    private final Map<String, AtomicInteger> faceTrials = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger combinations = new AtomicInteger();

    private EkycServer(int port, String token, String bundleKey) throws IOException {
        this.token = token;
        this.bundleKey = bundleKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ekyc-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static EkycServer start(int port, String token, String bundleKey) throws IOException {
        EkycServer server = new EkycServer(port, token, bundleKey);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        EkycServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "test-token", args.length > 2 ? args[2] : "test-bundle-key");
        System.out.println("eKYC server stand-in at " + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        boolean json = true;
        try {
            reply = answer(exchange);
        } catch (Reply r) {
            status = r.status;
            reply = r.body;
            json = r.json;
        } catch (GeneralSecurityException | RuntimeException e) {
            status = 400;
            reply = "Bad request: " + e;
            json = false;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws Reply, IOException, GeneralSecurityException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod()) || !PATHS.contains(path)) throw text(404, "Not found");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) throw text(401, "Missing access token");
        if (!auth.substring(7).equals(token)) throw text(403, "Invalid access token");
        JsonObject body = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        Session session = null;
        if (START.equals(path)) {
            session = new Session(str(body, "session_id"), Crypto.readPem(str(body, "key")), Crypto.newKeyPair());
        } else if ("true".equals(exchange.getRequestHeaders().getFirst("SESSION-ENCRYPTED"))) {
            session = sessions.get(str(body, "session_id"));
            if (session == null) throw text(400, "Unknown session");
            body = JsonParser.parseString(Crypto.open(session.keys.getPrivate(), body)).getAsJsonObject();
        }
        if (!bundleKey.equals(str(body, "bundle_key"))) throw error(400, 5001, "Invalid bundle key", -1);

        JsonObject out = new JsonObject();
        if (START.equals(path)) {
            sessions.put(session.id, session);
            out.addProperty("first_name", Crypto.pem(session.keys.getPublic()));
        } else if (BUNDLE.equals(path)) {
            String id = UUID.randomUUID().toString();
            bundles.put(id, new AtomicInteger(OCR_TRIALS));
            out.addProperty("session_id", id);
        } else if (UPLOAD.equals(path)) {
            upload(body, out);
        } else if (COMBINE.equals(path)) {
            combine(body, out);
        } else {
            match(body, session == null ? "" : session.id, out);
        }
        return session == null ? out.toString() : Crypto.seal(session.client, out.toString()).toString();
    }

    private void upload(JsonObject body, JsonObject out) throws Reply {
        String bundle = str(body, "bundle_session_id"), side = str(body, "side");
        AtomicInteger trials = bundles.get(bundle);
        if (trials == null) throw text(400, "Unknown bundle session");
        if (!"front".equals(side) && !"back".equals(side)) throw text(400, "Unknown side");
        int left = take(trials);
        if (left < 0) throw error(429, 7102, "User has exceeded the OCR trials limit", 0);
        byte[] bytes = image(str(body, "image"));
        BufferedImage image = Images.read(bytes);
        if (image == null || Images.flat(image)) throw error(400, 4001, "No document found, please recapture", left);
        String id = UUID.randomUUID().toString();
        uploads.put(id, new Upload(bundle, side, bytes, image));
        out.addProperty("transaction_id", id);
        out.addProperty("trials_remaining", left);
    }

    private void combine(JsonObject body, JsonObject out) throws Reply {
        String bundle = str(body, "bundle_session_id");
        JsonArray ids = body.getAsJsonArray("transaction_ids");
        Upload front = ids.size() == 2 ? uploads.get(ids.get(0).getAsString()) : null;
        Upload back = ids.size() == 2 ? uploads.get(ids.get(1).getAsString()) : null;
        if (front == null || back == null || !front.bundle.equals(bundle) || !back.bundle.equals(bundle)
                || !"front".equals(front.side) || !"back".equals(back.side)) {
            throw text(400, "Unknown transactions");
        }
        out.addProperty("combination_id", combinations.incrementAndGet());
        out.add("result", IdCard.read(front.bytes, front.image, back.bytes, back.image,
                body.get("validate_data").getAsBoolean(), str(body, "language"), LocalDate.now()));
    }

    private void match(JsonObject body, String session, JsonObject out) throws Reply {
        BufferedImage first = Images.read(image(str(body, "first_img"))), second;
        if (body.has("second_img")) {
            second = Images.read(image(str(body, "second_img")));
        } else {
            Upload front = uploads.get(str(body, "transaction_id"));
            if (front == null || !"front".equals(front.side)) throw text(400, "Unknown transaction");
            second = front.image;
        }
        int left = take(faceTrials.computeIfAbsent(session, s -> new AtomicInteger(FACE_TRIALS)));
        if (left < 0) throw error(429, 7205, "Trials exceeded", 0);
        JsonObject result = new JsonObject();
        result.addProperty("is_similar",
                first != null && second != null && Images.distance(first, second) < Images.SIMILAR_BELOW);
        out.add("result", result);
        out.addProperty("transaction_id", UUID.randomUUID().toString());
        out.addProperty("trials_remaining", left);
    }

    /** Takes one trial: the trials left after it, or -1 when none was left. */
    private static int take(AtomicInteger trials) {
        return trials.getAndUpdate(t -> Math.max(0, t - 1)) - 1;
    }

    private static byte[] image(String base64) {
        try {
            return Crypto.decode(base64);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static String str(JsonObject body, String name) throws Reply {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonPrimitive()) throw text(400, "Missing " + name);
        return value.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    private static Reply text(int status, String text) {
        return new Reply(status, text, false);
    }

    private static Reply error(int status, int code, String message, int trials) {
        JsonObject error = new JsonObject();
        error.addProperty("error_code", code);
        error.addProperty("message", message);
        if (trials >= 0) error.addProperty("trials_remaining", trials);
        return new Reply(status, error.toString(), true);
    }

    private static final class Reply extends Exception {
        final int status;
        final String body;
        final boolean json;

        Reply(int status, String body, boolean json) {
            super(body, null, false, false);
            this.status = status;
            this.body = body;
            this.json = json;
        }
    }

    private static final class Session {
        final String id;
        final PublicKey client;
        final KeyPair keys;

        Session(String id, PublicKey client, KeyPair keys) {
            this.id = id;
            this.client = client;
            this.keys = keys;
        }
    }

    private static final class Upload {
        final String bundle, side;
        final byte[] bytes;
        final BufferedImage image;

        Upload(String bundle, String side, byte[] bytes, BufferedImage image) {
            this.bundle = bundle;
            this.side = side;
            this.bytes = bytes;
            this.image = image;
        }
    }
}
