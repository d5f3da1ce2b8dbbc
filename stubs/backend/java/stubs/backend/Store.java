package stubs.backend;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The backend stand-in's in-memory state: named tables of rows. A row maps column names to
 * values (strings, or lists and maps for nested JSON). Each file data/NAME.json (a JSON array of
 * objects, scalar values written as strings) seeds the table NAME.
 *
 * The table "users" holds every account, candidates (RoleID "4") and recruiters (RoleID "3"),
 * with at least the columns UserID, Mobile, CountryCode, RoleID, Verified ("1"/"0"), TokenKey,
 * FCMID, Name, EmailID; areas add the columns they need.
 */
public final class Store {

    private final Map<String, List<Map<String, Object>>> tables = new TreeMap<>();

    static Store seeded(String dataDir) {
        Store s = new Store();
        File[] files = new File(dataDir).listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                try {
                    List<Map<String, Object>> rows = Backend.GSON.fromJson(
                            new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                            new TypeToken<List<LinkedHashMap<String, Object>>>() { }.getType());
                    s.table(f.getName().substring(0, f.getName().length() - 5)).addAll(rows);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read seed " + f, e);
                }
            }
        }
        return s;
    }

    /** The rows of a table, created empty on first use. */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose column equals the value. */
    public List<Map<String, Object>> where(String table, String column, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (Objects.equals(str(row, column), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row whose column equals the value, or null. */
    public Map<String, Object> first(String table, String column, String value) {
        List<Map<String, Object>> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it the next number in its key column when it has none. */
    public Map<String, Object> insert(String table, String keyColumn, Map<String, Object> row) {
        if (str(row, keyColumn).isEmpty()) {
            row.put(keyColumn, nextId(table, keyColumn));
        }
        table(table).add(row);
        return row;
    }

    /** One more than the highest number in the column, as text. */
    public String nextId(String table, String column) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(str(row, column)));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** A column's value as text, "" when absent. */
    public static String str(Map<String, Object> row, String column) {
        Object v = row == null ? null : row.get(column);
        return v == null ? "" : String.valueOf(v);
    }

    /** A new row from alternating column names and values. */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return r;
    }
}
