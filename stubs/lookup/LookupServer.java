// Stand-in for the remote lookup service that MainActivity's Retrofit `api` asks for a page's
// videos: a small local HTTP server. GET /json?url=<page> fetches the page and answers with the
// video files the page itself names (<video src>, <source src>, <meta property="og:video">).
// Plain JVM program, no Android classes; run it with `mvn exec:java` or call start(port).
package lookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LookupServer {

    private static final Pattern TAG = Pattern.compile("<(video|source|meta)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile("([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");
    private static final Pattern TITLE = Pattern.compile("<title\\b[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([-\\w.:]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos);");
    private static final Pattern EXT = Pattern.compile("\\.([a-zA-Z0-9]{1,5})$");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = start(port);
        System.out.println("Lookup server on http://localhost:" + server.getAddress().getPort() + "/json?url=<page>");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String pageUrl = queryParam(exchange.getRequestURI().getRawQuery(), "url");
        if (pageUrl == null || pageUrl.trim().isEmpty()) {
            send(exchange, 400, "text/plain; charset=utf-8", "missing url parameter");
            return;
        }
        pageUrl = pageUrl.trim();

        URL base;
        String html;
        try {
            URL url = new URL(pageUrl);
            HttpURLConnection connection;
            int code;
            int hops = 0;
            while (true) {
                if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
                    throw new MalformedURLException("not a web address: " + url);
                }
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");
                code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code < 300 || code >= 400 || location == null || hops == 5) {
                    break;
                }
                // Redirects are followed by hand, since HttpURLConnection does not go from http
                // to https on its own.
                connection.disconnect();
                url = new URL(url, location);
                hops++;
            }
            if (code < 200 || code >= 300) {
                connection.disconnect();
                send(exchange, 502, "text/plain; charset=utf-8", "page answered HTTP " + code);
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                html = new String(readAll(in), charsetOf(connection.getContentType()));
            } finally {
                in.close();
            }
            // Relative addresses are resolved against where the page ended up after redirects.
            base = url;
        } catch (IOException | IllegalArgumentException e) {
            send(exchange, 502, "text/plain; charset=utf-8", "cannot fetch page: " + e);
            return;
        }

        String title = "";
        String ogTitle = "";
        String thumbnail = "";
        String duration = null;
        // file address -> format_id, in page order, one entry per file
        Map<String, String> files = new LinkedHashMap<>();
        int index = 0;

        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            String name = tag.group(1).toLowerCase(Locale.ROOT);
            Map<String, String> attrs = attributes(tag.group(2));
            if (name.equals("meta")) {
                String property = attrs.containsKey("property") ? attrs.get("property") : attrs.get("name");
                String content = attrs.get("content");
                if (property == null || content == null) {
                    continue;
                }
                property = property.trim().toLowerCase(Locale.ROOT);
                content = content.trim();
                if (property.equals("og:title")) {
                    ogTitle = content;
                } else if (property.equals("og:image") && thumbnail.isEmpty()) {
                    String image = resolve(base, content);
                    if (image != null) {
                        thumbnail = image;
                    }
                } else if (property.equals("video:duration") && duration == null && !content.isEmpty()) {
                    duration = content;
                } else if (property.equals("og:video") || property.equals("og:video:url") || property.equals("og:video:secure_url")) {
                    String file = resolve(base, content);
                    if (file != null && !files.containsKey(file)) {
                        files.put(file, index == 0 ? "og" : "og-" + index);
                        index++;
                    }
                }
            } else {
                String src = attrs.get("src");
                String file = src == null ? null : resolve(base, src.trim());
                if (file != null && !files.containsKey(file)) {
                    files.put(file, extension(file) + "-" + index);
                    index++;
                }
            }
        }

        if (files.isEmpty()) {
            send(exchange, 404, "text/plain; charset=utf-8", "no video found on the page");
            return;
        }

        if (!ogTitle.isEmpty()) {
            title = ogTitle;
        } else {
            Matcher t = TITLE.matcher(html);
            if (t.find()) {
                title = decodeEntities(t.group(1)).replaceAll("\\s+", " ").trim();
            }
        }

        StringBuilder json = new StringBuilder();
        json.append("{\"id\":").append(quote(Integer.toHexString(pageUrl.hashCode())));
        json.append(",\"title\":").append(quote(title));
        json.append(",\"thumbnail\":").append(quote(thumbnail));
        json.append(",\"url\":").append(quote(pageUrl));
        if (duration != null) {
            json.append(",\"duration\":").append(quote(duration));
        }
        json.append(",\"formats\":[");
        boolean first = true;
        for (Map.Entry<String, String> file : files.entrySet()) {
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"url\":").append(quote(file.getKey()));
            json.append(",\"format_id\":").append(quote(file.getValue()));
            json.append(",\"ext\":").append(quote(extension(file.getKey())));
            json.append('}');
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=utf-8", json.toString());
    }

    private static String queryParam(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (URLDecoder.decode(key, "UTF-8").equals(name)) {
                return eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
            }
        }
        return null;
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> attrs = new LinkedHashMap<>();
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            String key = m.group(1).toLowerCase(Locale.ROOT);
            if (!attrs.containsKey(key)) {
                attrs.put(key, decodeEntities(value));
            }
        }
        return attrs;
    }

    /**
     * Absolute http(s) address for a file the page names, or null for one that cannot be
     * fetched from the web (empty, blob:, data:, javascript:).
     */
    private static String resolve(URL base, String address) {
        if (address.isEmpty()) {
            return null;
        }
        try {
            URL url = new URL(base, address);
            if (url.getProtocol().equals("http") || url.getProtocol().equals("https")) {
                return url.toString();
            }
        } catch (MalformedURLException e) {
            // not an address
        }
        return null;
    }

    /**
     * Extension of the file name in the address's path, lower case; "mp4" when it has none.
     */
    private static String extension(String address) {
        String path = address;
        try {
            path = new URL(address).getPath();
        } catch (MalformedURLException e) {
            // keep the whole address
        }
        Matcher m = EXT.matcher(path.substring(path.lastIndexOf('/') + 1));
        return m.find() ? m.group(1).toLowerCase(Locale.ROOT) : "mp4";
    }

    private static String decodeEntities(String text) {
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String entity = m.group(1);
            String replacement;
            if (entity.equals("amp")) {
                replacement = "&";
            } else if (entity.equals("lt")) {
                replacement = "<";
            } else if (entity.equals("gt")) {
                replacement = ">";
            } else if (entity.equals("quot")) {
                replacement = "\"";
            } else if (entity.equals("apos")) {
                replacement = "'";
            } else {
                int code;
                try {
                    code = entity.charAt(1) == 'x' || entity.charAt(1) == 'X'
                            ? Integer.parseInt(entity.substring(2), 16)
                            : Integer.parseInt(entity.substring(1));
                } catch (NumberFormatException e) {
                    code = -1;
                }
                replacement = Character.isValidCodePoint(code) ? new String(Character.toChars(code)) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        return out.append('"').toString();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (IllegalArgumentException e) {
                    // unknown charset name: fall back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
