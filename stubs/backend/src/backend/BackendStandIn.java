/*
 * Stand-in for the two HTTP backends the app calls, which are not reachable here:
 *  - the exam backend at the string resource baseUrl (RequestInterface: app_guiacarrera_queries
 *    with test=fecha_exa | orientacion | completo | random&numPreg=N), plus the study-guide PDF
 *    and the question/option images its data points at;
 *  - the RUTAS backend at ApiClient's base URL (ApiInterface: GetTable.php, GetResults.php,
 *    GetCareers.php, GetPrepas.php, PostResult.php).
 * Both are served on http://127.0.0.1:8089/ from the plain data files in stubs/backend/data,
 * which are read again on every request. PostResult appends one JSON line per post to
 * resultsFile() (target/posted_results.jsonl under the working directory).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {

    public static final int PORT = 8089;
    public static final String URL = "http://127.0.0.1:8089/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Set<String> TEST_TABLES = Set.of("test_personalidad", "test_inteligencias", "test_ambiente");
    private static final Set<String> RESULT_TABLES = Set.of("result_personalidad", "result_inteligencias", "result_ambiente");
    private static final String[] EXAM_TEXT_KEYS = {"id", "titulo", "lactura_a", "lactura_b", "imagen",
            "opcion1", "opcion2", "opcion3", "opcion4", "opcion5",
            "img_opcion1", "img_opcion2", "img_opcion3", "img_opcion4", "img_opcion5"};
    private static final Set<String> GET_PATHS = Set.of("/app_guiacarrera_queries", "/GetTable.php",
            "/GetResults.php", "/GetCareers.php", "/GetPrepas.php", "/guia_estudios.pdf");
    private static final String[] CAREER_FIELDS = {"personalidad", "inteligencias", "ambiente"};

    // The data dir and whether the port is bound are kept JVM-wide, because each Robolectric
    // sandbox loads its own copy of this class.
    private static final String DATA_DIR_PROPERTY = "backend.standin.dataDir";
    private static final String BOUND_PROPERTY = "backend.standin.bound";

    private static BackendStandIn running;

    private final HttpServer server; // null when another copy of this class in this JVM serves
    private final ExecutorService executor;
    private final Path resultsFile = Paths.get("target", "posted_results.jsonl").toAbsolutePath();

    /** An HTTP answer: status, content type and body. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
        static Reply error(int status, String message) {
            return json(status, Map.of("error", message));
        }
    }

    private BackendStandIn(boolean bind) throws IOException {
        if (!bind) {
            server = null;
            executor = null;
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:PORT on the first call in this JVM; later calls only switch the data dir. */
    public static synchronized BackendStandIn start(Path dataDir) {
        System.setProperty(DATA_DIR_PROPERTY, dataDir.toAbsolutePath().toString());
        if (running == null) {
            try {
                running = new BackendStandIn(!Boolean.getBoolean(BOUND_PROPERTY));
            } catch (IOException e) {
                throw new IllegalStateException("cannot bind 127.0.0.1:" + PORT, e);
            }
            System.setProperty(BOUND_PROPERTY, "true");
        }
        return running;
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty(DATA_DIR_PROPERTY));
    }

    /** stubs/backend/data, looked for in the working directory and then in its parents. */
    public static Path defaultDataDir() {
        Path cwd = Paths.get("").toAbsolutePath();
        for (Path p = cwd; p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/backend/data");
            if (Files.isDirectory(candidate)) return candidate;
        }
        return cwd.resolve("stubs/backend/data");
    }

    public Path resultsFile() {
        return resultsFile;
    }

    public void stop() {
        synchronized (BackendStandIn.class) {
            if (running == this) running = null;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            System.clearProperty(BOUND_PROPERTY);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Path dir = args.length > 0 ? Paths.get(args[0]) : defaultDataDir();
        start(dir);
        System.out.println("Backend stand-in at " + URL + " serving " + dir.toAbsolutePath());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            reply = Reply.error(500, e.toString());
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length);
            ex.getResponseBody().write(reply.body());
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, List<String>> q = parseForm(ex.getRequestURI().getRawQuery());
        if (path.equals("/PostResult.php")) {
            if (!"POST".equals(method)) return Reply.error(405, "POST only");
            return postResult(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        if (!"GET".equals(method)) {
            boolean known = GET_PATHS.contains(path) || path.startsWith("/img/");
            return known ? Reply.error(405, "GET only") : Reply.error(404, "not found: " + path);
        }
        switch (path) {
            case "/app_guiacarrera_queries": return queries(first(q, "test"), first(q, "numPreg"));
            case "/GetTable.php": return getTable(first(q, "table"));
            case "/GetResults.php": return getResults(q);
            case "/GetCareers.php": return getCareers(q);
            case "/GetPrepas.php": return Reply.json(200, readJson("prepas.json"));
            case "/guia_estudios.pdf": return file(dataDir().resolve("guia_estudios.pdf"), "application/pdf");
            default:
                if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) return file(dataDir().resolve(path.substring(1)), "image/png");
                return Reply.error(404, "not found: " + path);
        }
    }

    // ---------------------------------------------------------------- exam backend

    private Reply queries(String test, String numPreg) throws IOException {
        if (test == null) return Reply.error(400, "missing test");
        switch (test) {
            case "fecha_exa": {
                String fecha = readJson("fecha.json").getAsJsonObject().get("fecha").getAsString();
                return Reply.json(200, Map.of("fecha", List.of(Map.of("fecha", fecha))));
            }
            case "orientacion":
                return Reply.json(200, Map.of("testOrientacion", readJson("orientacion.json")));
            case "completo":
                return Reply.json(200, Map.of("examen", examBank()));
            case "random": {
                int n;
                try {
                    n = numPreg == null || numPreg.isEmpty() ? 0 : Integer.parseInt(numPreg.trim());
                } catch (NumberFormatException e) {
                    return Reply.error(400, "numPreg must be a number");
                }
                List<JsonObject> bank = examBank();
                Collections.shuffle(bank);
                return Reply.json(200, Map.of("examen", bank.subList(0, Math.min(Math.max(n, 1), bank.size()))));
            }
            default:
                return Reply.error(400, "unknown test: " + test);
        }
    }

    /** The exam bank with every key the app reads present: "" for unused text, [] for no readings. */
    private List<JsonObject> examBank() throws IOException {
        List<JsonObject> bank = new ArrayList<>();
        for (JsonElement e : readJson("examen.json").getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            for (String key : EXAM_TEXT_KEYS) {
                if (!item.has(key) || item.get(key).isJsonNull()) item.addProperty(key, "");
            }
            if (!item.has("correcta") || item.get("correcta").isJsonNull()) item.addProperty("correcta", 0);
            if (!item.has("preguntas_lect") || item.get("preguntas_lect").isJsonNull()) item.add("preguntas_lect", new JsonArray());
            bank.add(item);
        }
        return bank;
    }

    // ---------------------------------------------------------------- RUTAS backend

    private Reply getTable(String table) throws IOException {
        if (table == null || !TEST_TABLES.contains(table)) return Reply.error(400, "unknown table: " + table);
        return Reply.json(200, readJson(table + ".json"));
    }

    /** Header row of the table, then the rows of topic_1..3 in the order asked. */
    private Reply getResults(Map<String, List<String>> q) throws IOException {
        String table = first(q, "table");
        if (table == null || !RESULT_TABLES.contains(table)) return Reply.error(400, "unknown table: " + table);
        JsonArray rows = readJson(table + ".json").getAsJsonArray();
        JsonArray out = new JsonArray();
        JsonObject header = findRow(rows, "HEADER");
        if (header == null) return Reply.error(500, table + " has no HEADER row");
        out.add(header);
        for (int i = 1; i <= 3; i++) {
            String topic = first(q, "topic_" + i);
            if (topic == null) return Reply.error(400, "missing topic_" + i);
            JsonObject row = findRow(rows, topic);
            if (row == null) return Reply.error(404, "no result for topic: " + topic);
            out.add(row);
        }
        return Reply.json(200, out);
    }

    private static JsonObject findRow(JsonArray rows, String topic) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (normalized(row.get("topic").getAsString()).equals(normalized(topic))) return row;
        }
        return null;
    }

    /**
     * Header, careers whose three topics are all among those asked, second header, then careers
     * sharing one or two of them (more shared first). Names compare after normalized(...).
     */
    private Reply getCareers(Map<String, List<String>> q) throws IOException {
        Map<String, Set<String>> asked = new LinkedHashMap<>();
        for (String field : CAREER_FIELDS) {
            Set<String> names = new HashSet<>();
            for (int i = 1; i <= 3; i++) {
                String v = first(q, field + "_" + i);
                if (v != null && !v.isBlank()) names.add(normalized(v));
            }
            asked.put(field, names);
        }
        List<JsonObject> full = new ArrayList<>();
        List<JsonObject> partial = new ArrayList<>();
        List<Integer> partialScore = new ArrayList<>();
        for (JsonElement e : readJson("careers.json").getAsJsonArray()) {
            JsonObject career = e.getAsJsonObject();
            int shared = 0;
            for (String field : CAREER_FIELDS) {
                JsonElement v = career.get(field);
                if (v != null && !v.isJsonNull() && asked.get(field).contains(normalized(v.getAsString()))) shared++;
            }
            if (shared == CAREER_FIELDS.length) {
                full.add(career);
            } else if (shared > 0) {
                int at = 0;
                while (at < partial.size() && partialScore.get(at) >= shared) at++;
                partial.add(at, career);
                partialScore.add(at, shared);
            }
        }
        JsonArray out = new JsonArray();
        out.add(careerHeader("Carreras recomendadas"));
        full.forEach(out::add);
        out.add(careerHeader("Otras carreras afines"));
        partial.forEach(out::add);
        return Reply.json(200, out);
    }

    private static JsonObject careerHeader(String name) {
        JsonObject h = new JsonObject();
        h.addProperty("id", 0);
        h.addProperty("nombre", name);
        h.addProperty("personalidad", "HEADER");
        h.addProperty("ambiente", "");
        h.addProperty("inteligencias", "");
        return h;
    }

    /** Appends the decoded form as one JSON line; fields sent more than once (or named x[]) become lists. */
    private Reply postResult(String body) throws IOException {
        Map<String, List<String>> form = parseForm(body);
        Map<String, Object> fields = new LinkedHashMap<>();
        form.forEach((k, v) -> fields.put(k, v.size() > 1 || k.endsWith("[]") ? v : v.get(0)));
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("received", Instant.now().toString());
        line.put("fields", fields);
        synchronized (this) {
            Files.createDirectories(resultsFile.getParent());
            Files.writeString(resultsFile, GSON.toJson(line) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        return Reply.json(200, Map.of("status", "ok"));
    }

    // ---------------------------------------------------------------- helpers

    /** The app's rule (TestRutasChartActivity.normalized): lowercase, plain vowels, "-" to " ". */
    static String normalized(String s) {
        return s.toLowerCase(Locale.ROOT).replace("á", "a").replace("é", "e").replace("í", "i")
                .replace("ó", "o").replace("ú", "u").replace("ü", "u").replace("-", " ").trim();
    }

    private JsonElement readJson(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dataDir().resolve(name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonElement.class);
        }
    }

    private static Reply file(Path p, String type) throws IOException {
        if (!Files.isRegularFile(p)) return Reply.error(404, "not found: " + p.getFileName());
        return new Reply(200, type, Files.readAllBytes(p));
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** Decodes a query string or form body; repeated keys keep every value in order. */
    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            m.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return m;
    }
}
