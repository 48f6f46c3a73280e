// Stands in for the mall back end's services: one request as the endpoints read it.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request: its path (below the server root, e.g. "api/login"), headers, parameters (query
 * string, then a form, JSON or multipart body), uploaded files, and who sends it: the assistant of
 * the Authorization token and the shop of the Auth-Scode header.
 */
public class Call {
    public final String method;
    public final String path;
    public final String query;
    public final MallState state;
    private final Map<String, List<String>> headers;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final String body;

    /** A file sent in a multipart body. */
    public static class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    Call(MallState state, String method, String path, String query, Map<String, List<String>> headers,
         InputStream in) throws IOException {
        this.state = state;
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        if (query != null) {
            parseForm(query);
        }
        byte[] raw = readAll(in);
        String type = header("content-type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type);
            body = "";
        } else {
            body = new String(raw, StandardCharsets.UTF_8);
            String trimmed = body.trim();
            if (type.contains("json") || trimmed.startsWith("{")) {
                if (!trimmed.isEmpty()) {
                    params.putAll(JSON.parseObject(trimmed));
                }
            } else if (!trimmed.isEmpty()) {
                parseForm(body);
            }
        }
    }

    /** The first value of a header, by name in any case, or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String body() {
        return body;
    }

    /** All parameters; values are Strings for forms, JSON values for JSON bodies. */
    public Map<String, Object> params() {
        return params;
    }

    public boolean has(String name) {
        Object v = params.get(name);
        return v != null && !String.valueOf(v).isEmpty() && !"null".equals(String.valueOf(v));
    }

    /** A parameter as text, or null when missing, empty or "null". */
    public String str(String name) {
        return has(name) ? String.valueOf(params.get(name)) : null;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    public long lng(String name, long def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return new java.math.BigDecimal(v.trim()).longValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int integer(String name, int def) {
        return (int) lng(name, def);
    }

    public double dbl(String name, double def) {
        String v = str(name);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The page asked for: the first of the given names that is set (e.g. "pageNo", "p.pageNo"). */
    public int pageNo(String... names) {
        for (String n : names.length == 0 ? new String[]{"pageNo", "p.pageNo", "page"} : names) {
            if (has(n)) {
                return Math.max(1, integer(n, 1));
            }
        }
        return 1;
    }

    public int pageSize(int def, String... names) {
        for (String n : names.length == 0 ? new String[]{"pageSize", "p.pageSize"} : names) {
            if (has(n)) {
                return Math.max(1, integer(n, def));
            }
        }
        return def;
    }

    public Upload file(String field) {
        return files.get(field);
    }

    /** The token the request carries in Authorization, or null. */
    public String token() {
        String t = header("Authorization");
        return t == null || t.isEmpty() || "null".equals(t) ? null : t;
    }

    /** The signed-in assistant (a record of "assistants"), or null without a valid token. */
    public JSONObject assistant() {
        return state.assistantOfToken(token());
    }

    /**
     * The shop the request is about: the one whose onlyCode the Auth-Scode header carries, else the
     * one a "sid"/"shopId" parameter names, else the assistant's first shop. Null when none.
     */
    public JSONObject shop() {
        String code = header("Auth-Scode");
        if (code != null && !code.isEmpty() && !"null".equals(code)) {
            JSONObject s = state.find("shops", "onlyCode", code);
            if (s != null) {
                return s;
            }
        }
        for (String n : new String[]{"sid", "shopId"}) {
            if (has(n)) {
                JSONObject s = state.find("shops", "id", lng(n, -1));
                if (s != null) {
                    return s;
                }
            }
        }
        JSONObject a = assistant();
        if (a != null && a.getJSONArray("shopIds") != null && !a.getJSONArray("shopIds").isEmpty()) {
            return state.find("shops", "id", a.getJSONArray("shopIds").getLongValue(0));
        }
        return null;
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] raw, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(raw, dataStart, data, 0, data.length);
            String name = attribute(partHeaders, "name");
            String fileName = attribute(partHeaders, "filename");
            if (name != null) {
                if (fileName != null) {
                    String ct = null;
                    for (String line : partHeaders.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            ct = line.substring(13).trim();
                        }
                    }
                    files.put(name, new Upload(fileName, ct, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) {
            i = headers.indexOf(";" + marker);
            if (i < 0) {
                return null;
            }
            i += 1;
        } else {
            i += 2;
        }
        int from = i + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
