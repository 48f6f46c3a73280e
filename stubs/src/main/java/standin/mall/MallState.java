// Stands in for the mall back end's data store: everything it holds, in memory.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The back end's state: a copy of the data file {@code standin/mall/mall-data.json} (one top-level
 * key a table, a JSON array of records, or a JSON object), plus what requests add: sign-in codes,
 * tokens and uploaded files. Endpoints read and change it through these methods; {@link #reset()}
 * goes back to the data file. Callers synchronise on the state (MallServer runs one call at a time).
 */
public class MallState {
    static final String DATA_FILE = "standin/mall/mall-data.json";

    private JSONObject data;
    /** mobile -> the last code api/reg handed out. */
    public final Map<String, String> codes = new HashMap<>();
    /** token -> assistant id. */
    public final Map<String, Long> tokens = new HashMap<>();
    /** file name -> bytes, as api/fileupload/single stored them. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long idSeq;

    MallState() {
        reset();
    }

    /** Back to the data file: every table as shipped, no codes, tokens or files. */
    public synchronized void reset() {
        try (InputStream in = MallState.class.getClassLoader().getResourceAsStream(DATA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
        codes.clear();
        tokens.clear();
        files.clear();
        idSeq = 100000;
    }

    /** A table (a top-level array of the data file); made empty when the file has none. */
    public synchronized JSONArray list(String table) {
        JSONArray a = data.getJSONArray(table);
        if (a == null) {
            a = new JSONArray();
            data.put(table, a);
        }
        return a;
    }

    /** A top-level object of the data file (e.g. "mall"); made empty when the file has none. */
    public synchronized JSONObject obj(String key) {
        JSONObject o = data.getJSONObject(key);
        if (o == null) {
            o = new JSONObject(true);
            data.put(key, o);
        }
        return o;
    }

    /** The first record of a table whose field equals the value (numbers compared as numbers). */
    public synchronized JSONObject find(String table, String field, Object value) {
        for (Object o : list(table)) {
            JSONObject r = (JSONObject) o;
            if (same(r.get(field), value)) {
                return r;
            }
        }
        return null;
    }

    /** The records of a table that pass the test, in table order. */
    public synchronized List<JSONObject> select(String table, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(table)) {
            JSONObject r = (JSONObject) o;
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** A new id, larger than every id the data file ships. */
    public synchronized long nextId() {
        return ++idSeq;
    }

    /** A fresh random token, code or file name made of the given number of digits/letters. */
    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public synchronized String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** The assistant a token was handed out to, or null. */
    public synchronized JSONObject assistantOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : find("assistants", "id", id);
    }

    /** Two JSON values are the same: equal text, or equal numbers. */
    public static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return new java.math.BigDecimal(String.valueOf(a)).compareTo(new java.math.BigDecimal(String.valueOf(b))) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
