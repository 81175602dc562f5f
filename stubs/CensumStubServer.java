/*
 * Stand-in, on this machine, for the server the program talks to (censum.properties:
 * com.bravaza.censum.server). It stands in for:
 *   GET  /ping.html?customerId=..&version=..   ping home (phonehome.PingHomeThread): the ping is recorded in pings.log
 *   GET  /censum-download/version              version check (VersionChecker): answers the configured version, e.g. 1.0.1
 *   POST /censum-download/upload               log upload and feedback (phonehome.LogFileUploader, sent by the
 *                                              feedback view): the multipart parts logfile (gzip), uuid, version and
 *                                              notes are stored in upload-<n>/ (gc.log unzipped, notes.txt); answers 200
 * There is no licence stand-in: the optional licence client is not shipped and the program runs without it.
 * Run: java stubs/CensumStubServer.java [port (8642; 0 = any free)] [version (1.0.1)] [data dir (stubs/received)]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class CensumStubServer {

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        String version = args.length > 1 ? args[1] : "1.0.1";
        Path dir = Path.of(args.length > 2 ? args[2] : "stubs/received");
        Files.createDirectories(dir);

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ping.html", ex -> {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            record(dir.resolve("pings.log"), Instant.now() + " customerId=" + query.get("customerId")
                    + " version=" + query.get("version") + " agent=" + ex.getRequestHeaders().getFirst("User-Agent"));
            answer(ex, 200, "pong");
        });
        server.createContext("/censum-download/version", ex -> {
            record(dir.resolve("version-checks.log"), Instant.now() + " answered " + version);
            answer(ex, 200, version);
        });
        server.createContext("/censum-download/upload", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, "POST only");
                return;
            }
            Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            if (!parts.containsKey("logfile")) {
                answer(ex, 400, "no logfile part");
                return;
            }
            Path upload = dir.resolve("upload-" + UPLOADS.incrementAndGet());
            while (Files.exists(upload)) upload = dir.resolve("upload-" + UPLOADS.incrementAndGet());
            Files.createDirectories(upload);
            Files.write(upload.resolve("gc.log"), new GZIPInputStream(new ByteArrayInputStream(parts.get("logfile"))).readAllBytes());
            Files.writeString(upload.resolve("notes.txt"), "uuid: " + text(parts, "uuid") + "\nversion: " + text(parts, "version")
                    + "\nnotes:\n" + text(parts, "notes") + "\n");
            record(dir.resolve("uploads.log"), Instant.now() + " " + upload.getFileName() + " uuid=" + text(parts, "uuid"));
            answer(ex, 200, "stored " + upload.getFileName());
        });
        server.start();
        System.out.println("listening on port " + server.getAddress().getPort() + ", version " + version + ", data in " + dir.toAbsolutePath());
    }

    private static void record(Path file, String line) throws IOException {
        System.out.println(line);
        Files.writeString(file, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void answer(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into its parts by name; ISO-8859-1 maps bytes to chars one to one. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        int start = all.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int headersEnd = all.indexOf("\r\n\r\n", headersStart);
            int next = all.indexOf("\r\n" + boundary, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = all.substring(headersStart, headersEnd);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(partName, all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
        }
        return parts;
    }
}
