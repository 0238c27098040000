// A stand-in for the app's template and effect server, which can't be had (its base address is
// hidden, DES-encrypted, in the code). It serves the files of a data folder over plain HTTP on
// 127.0.0.1 and builds the "Applications" JSON lists the app reads from what that folder holds:
//   <dir>/<anything>.json  (when no such file exists) lists the subfolders of <dir>, by name:
//     - a subfolder with preview.mp4 is a Tik-Tik template (Status2Life):
//       {Show_Image, Filter_Name, Filter_Zip, VideoLink, PhotoNumber, Size, Song, Artist, Album,
//        Creditby, Uploadby, Description}
//       Show_Image = thumb.png, VideoLink = preview.mp4, Filter_Zip = the folder's .zip,
//       Filter_Name = that zip's name without ".zip", Size = the zip's length in bytes,
//       PhotoNumber = the length of "images" in the zip's system_log.json, text fields from
//       info.properties (UTF-8).
//     - any other subfolder with a .zip is a store effect (WebLife):
//       {Is_Free, Show_Image, Filter_Name, Size, Filter_Zip}, Is_Free from info.properties
//       ("Free" or the package name that unlocks it).
//   Any other path is served as a file, or 404.
// The app reaches it through the "server_base_url" setting (common.ServerSetting), e.g.
// http://127.0.0.1:8089/ ; the list's addresses are built from the request's Host header, so the
// same data works from an emulator (http://10.0.2.2:8089/). Data: stubs/server-data/. Start by hand:
//   java -cp target/classes server.TemplateServer [dataDir] [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Runs an HTTP server on the loopback interface, where one handler answers every path: a file
 * under the data folder is sent with a type taken from its extension, a missing .json path whose
 * parent folder exists gets an "Applications" JSON list built from that parent's subfolders, and
 * anything else gets 404. Each subfolder holding a zip becomes one entry, a video template when it
 * also holds preview.mp4 and an effect otherwise. Its links are built from the request's Host
 * header, so clients reach the files by the host they used. The photo count comes from scanning
 * the zip's system_log.json for objects in its "images" array. Instances come only from start, and
 * stop ends both the server and its daemon worker threads.
 */
public class TemplateServer {
    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;

    private TemplateServer(File dataDir, HttpServer server, ExecutorService executor) {
        this.dataDir = dataDir;
        this.server = server;
        this.executor = executor;
    }

    /** Serves dataDir on 127.0.0.1:port (0 = any free port) until stop(). */
    public static TemplateServer start(File dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "template-server");
                t.setDaemon(true);
                return t;
            }
        });
        final TemplateServer ts = new TemplateServer(dataDir.getCanonicalFile(), server, executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    ts.handle(exchange);
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
        server.start();
        return ts;
    }

    /** "http://127.0.0.1:<port>/", the value for the "server_base_url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server-data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        TemplateServer ts = start(dir, port);
        System.out.println("Serving " + ts.dataDir + " at " + ts.baseUrl());
    }

    // ------------------------------------------------------------------ requests

    private void handle(HttpExchange exchange) throws IOException {
        String rel = exchange.getRequestURI().getPath().substring(1);
        File file = new File(dataDir, rel);
        if (file.isFile()) {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            return;
        }
        if (rel.endsWith(".json") && file.getParentFile().isDirectory()) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + "/" : baseUrl();
            byte[] body = buildList(file.getParentFile(), base).getBytes(StandardCharsets.UTF_8);
            send(exchange, 200, "application/json; charset=utf-8", body);
            return;
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ lists

    /** The "Applications" list of the subfolders of dir (templates and effects), by folder name. */
    String buildList(File dir, String base) throws IOException {
        File[] subs = dir.listFiles();
        if (subs == null) {
            subs = new File[0];
        }
        Arrays.sort(subs);
        List<Map<String, String>> apps = new ArrayList<>();
        for (File sub : subs) {
            File zip = firstZip(sub);
            if (!sub.isDirectory() || zip == null) {
                continue;
            }
            Properties info = readInfo(new File(sub, "info.properties"));
            String name = zip.getName().substring(0, zip.getName().length() - 4);
            Map<String, String> app = new LinkedHashMap<>();
            if (new File(sub, "preview.mp4").isFile()) {
                app.put("Show_Image", url(base, sub, "thumb.png"));
                app.put("Filter_Name", name);
                app.put("Filter_Zip", url(base, sub, zip.getName()));
                app.put("VideoLink", url(base, sub, "preview.mp4"));
                app.put("PhotoNumber", String.valueOf(photoCount(zip)));
                app.put("Size", String.valueOf(zip.length()));
                for (String key : new String[]{"Song", "Artist", "Album", "Creditby", "Uploadby", "Description"}) {
                    app.put(key, info.getProperty(key, ""));
                }
            } else {
                app.put("Is_Free", info.getProperty("Is_Free", "Free"));
                app.put("Show_Image", url(base, sub, "thumb.png"));
                app.put("Filter_Name", name);
                app.put("Size", String.valueOf(zip.length()));
                app.put("Filter_Zip", url(base, sub, zip.getName()));
            }
            apps.add(app);
        }
        StringBuilder json = new StringBuilder("{\"Applications\":[");
        for (int i = 0; i < apps.size(); i++) {
            json.append(i == 0 ? "\n{" : ",\n{");
            boolean first = true;
            for (Map.Entry<String, String> e : apps.get(i).entrySet()) {
                if (!first) {
                    json.append(',');
                }
                first = false;
                quote(json, e.getKey());
                json.append(':');
                quote(json, e.getValue());
            }
            json.append('}');
        }
        return json.append("\n]}\n").toString();
    }

    private static File firstZip(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.getName().toLowerCase().endsWith(".zip")) {
                return f;
            }
        }
        return null;
    }

    private static Properties readInfo(File file) throws IOException {
        Properties p = new Properties();
        if (file.isFile()) {
            Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            try {
                p.load(r);
            } finally {
                r.close();
            }
        }
        return p;
    }

    private String url(String base, File folder, String name) {
        String rel = dataDir.toURI().relativize(new File(folder, name).toURI()).getPath();
        try {
            URI b = new URI(base);
            return new URI(b.getScheme(), b.getAuthority(), "/" + rel, null, null).toASCIIString();
        } catch (URISyntaxException e) {
            return base + rel;
        }
    }

    /** Number of entries of "images" in the zip's system_log.json (at its root or in one folder). */
    static int photoCount(File zip) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String n = e.getName();
                if (n.equals("system_log.json") || n.endsWith("/system_log.json")) {
                    return countImages(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
            return 0;
        } finally {
            in.close();
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** The number of objects in the config's "images" array (strings may hold brackets too). */
    static int countImages(String json) {
        int i = json.indexOf('[', json.indexOf("\"images\""));
        int depth = 0;
        int count = 0;
        for (; i >= 0 && i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                while (json.charAt(++i) != '"') {
                    if (json.charAt(i) == '\\') {
                        i++;
                    }
                }
            } else if (c == '[' || c == '{') {
                if (depth == 1 && c == '{') {
                    count++;
                }
                depth++;
            } else if ((c == ']' || c == '}') && --depth == 0) {
                break;
            }
        }
        return count;
    }
}
