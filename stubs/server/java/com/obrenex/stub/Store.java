package com.obrenex.stub;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Part of the API server stand-in (see ApiServer): its data, in memory, seeded from the plain files
 * in the data folder (system property obrenex.stub.data, default stubs/server/data).
 *
 * Data is kept in tables of rows; a row is a map of field name to text, the field names being the
 * ones the app sends and reads (a user row holds EncryptedFollowerId, EncryptedSessionToken,
 * Email, Password, FirstName, ...). Seeded tables: "countries" (CountryId, CountryName, ISDCode)
 * and "states" (StateId, StateName, CountryId) from countries.tsv, and the tables the endpoint
 * groups seed(...) from their own data files (see read). Also settings (from settings.properties)
 * and files (data/files/**, served by path, e.g. /Images/a.png).
 *
 * One set of data per JVM: Robolectric loads the test classes again in each of its sandboxes, so
 * a copy of this class in a sandbox uses the data of the copy on the system class path, the one
 * the running server uses (ApiServer.start() starts it there). All of it is of JDK types, which
 * every class loader shares.
 */
public final class Store {

    private static final Map<String, Object> DATA = shared();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        if (DATA.isEmpty()) {
            reset();
        }
    }

    private Store() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (Store.class.getClassLoader() != system) {
            try {
                Field data = system.loadClass(Store.class.getName()).getDeclaredField("DATA");
                data.setAccessible(true);
                return (Map<String, Object>) data.get(null);
            } catch (ClassNotFoundException e) {
                // not on the system class path: this copy keeps its own data
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ConcurrentHashMap<>();
    }

    /** Drops everything stored and seeds the data files again, with the tables given to seed(...). */
    public static synchronized void reset() {
        DATA.put("tables", new ConcurrentHashMap<String, Map<String, Map<String, String>>>());
        DATA.put("settings", new ConcurrentHashMap<String, String>());
        DATA.put("files", new ConcurrentHashMap<String, byte[]>());
        DATA.putIfAbsent("seeds", new ConcurrentHashMap<String, Map<String, Map<String, String>>>());
        for (Map<String, String> f : read("countries.tsv", "CountryId", "CountryName", "ISDCode", "StateId", "StateName")) {
            if (row("countries", f.get("CountryId")) == null) {
                put("countries", f.get("CountryId"), fields("CountryId", f.get("CountryId"),
                        "CountryName", f.get("CountryName"), "ISDCode", f.get("ISDCode")));
            }
            if (!f.get("StateId").isEmpty()) {
                put("states", f.get("StateId"), fields("StateId", f.get("StateId"), "StateName", f.get("StateName"),
                        "CountryId", f.get("CountryId")));
            }
        }
        settings().putAll(properties("settings.properties"));
        Path root = dataDir().resolve("files");
        if (Files.isDirectory(root)) {
            try (Stream<Path> all = Files.walk(root)) {
                for (Path p : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    files().put("/" + root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
                }
            } catch (IOException e) {
                throw new UncheckedIOException("API stand-in data in " + root.toAbsolutePath(), e);
            }
        }
        seeds().forEach(Store::putCopies);
    }

    /** The data folder: system property obrenex.stub.data, default stubs/server/data. */
    private static Path dataDir() {
        return Paths.get(System.getProperty("obrenex.stub.data", "stubs/server/data"));
    }

    /**
     * The rows of a tab-separated file in the data folder, each a row (see fields) of these column
     * names, or of the names in the file's first row when none are given. Lines starting with #
     * and empty lines are left out; a field a line leaves out is "".
     */
    public static List<Map<String, String>> read(String file, String... columns) {
        Path path = dataDir().resolve(file);
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            String[] names = columns.length > 0 ? columns : null;
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (names == null) {
                    names = f;
                    continue;
                }
                Map<String, String> row = fields();
                for (int i = 0; i < names.length; i++) {
                    row.put(names[i], i < f.length ? f[i] : "");
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("API stand-in data " + path.toAbsolutePath(), e);
        }
        return rows;
    }

    /** A properties file in the data folder (UTF-8) as a row of its keys and values. */
    public static Map<String, String> properties(String file) {
        Path path = dataDir().resolve(file);
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException("API stand-in data " + path.toAbsolutePath(), e);
        }
        Map<String, String> row = fields();
        for (String key : properties.stringPropertyNames()) {
            row.put(key, properties.getProperty(key));
        }
        return row;
    }

    /** Stores a copy of each row in the table, under its value of idColumn, now and after each reset(). */
    public static synchronized void seed(String table, String idColumn, List<Map<String, String>> rows) {
        Map<String, Map<String, String>> byId = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            byId.put(row.get(idColumn), row);
        }
        seeds().put(table, byId);
        putCopies(table, byId);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Map<String, String>>> seeds() {
        return (Map<String, Map<String, Map<String, String>>>) DATA.get("seeds");
    }

    private static void putCopies(String table, Map<String, Map<String, String>> byId) {
        for (Map.Entry<String, Map<String, String>> row : byId.entrySet()) {
            put(table, row.getKey(), fields()).putAll(row.getValue());
        }
    }

    /** The table of this name (made empty on first use): row id to row, in insertion order. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, String>> table(String name) {
        Map<String, Map<String, Map<String, String>>> tables =
                (Map<String, Map<String, Map<String, String>>>) DATA.get("tables");
        return tables.computeIfAbsent(name, n -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A copy of the table's rows, in insertion order. */
    public static List<Map<String, String>> rows(String table) {
        Map<String, Map<String, String>> t = table(table);
        synchronized (t) {
            return new ArrayList<>(t.values());
        }
    }

    /** The table's rows, each with just these fields (in this order; "" for one it lacks). */
    public static List<Map<String, String>> pickRows(String table, String... fields) {
        List<Map<String, String>> picked = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            picked.add(pick(row, fields));
        }
        return picked;
    }

    /** The row with just these fields, in this order; "" for one it lacks. */
    public static Map<String, String> pick(Map<String, String> row, String... fields) {
        Map<String, String> picked = new LinkedHashMap<>();
        for (String field : fields) {
            picked.put(field, row.getOrDefault(field, ""));
        }
        return picked;
    }

    /** The row with this id, or null. */
    public static Map<String, String> row(String table, String id) {
        return id == null ? null : table(table).get(id);
    }

    /** Stores the row under this id (replacing one there) and returns it. */
    public static Map<String, String> put(String table, String id, Map<String, String> row) {
        table(table).put(id, row);
        return row;
    }

    /** How many requests the server is answering now (for tests that wait for the app to settle). */
    public static AtomicInteger answering() {
        return (AtomicInteger) DATA.computeIfAbsent("answering", key -> new AtomicInteger());
    }

    /** Settings from settings.properties, by key. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> settings() {
        return (Map<String, String>) DATA.get("settings");
    }

    /** The JVM's one object of this name, the given one at first use; kept by reset, read from no file. */
    @SuppressWarnings("unchecked")
    public static <T> T shared(String name, T first) {
        return (T) DATA.computeIfAbsent(name, key -> first);
    }

    /** Files served outside /apis/: URL path (e.g. /Images/a.png) to content. */
    @SuppressWarnings("unchecked")
    public static Map<String, byte[]> files() {
        return (Map<String, byte[]>) DATA.get("files");
    }

    /** A new random id or token, 32 hex digits (safe in URLs and form fields). */
    public static String newId() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** A row from name, value pairs (rows hold no null values). */
    public static Map<String, String> fields(String... nameValue) {
        Map<String, String> row = new ConcurrentHashMap<>();
        for (int i = 0; i + 1 < nameValue.length; i += 2) {
            row.put(nameValue[i], nameValue[i + 1]);
        }
        return row;
    }

    /**
     * Stores a new user with these fields and a new EncryptedFollowerId and EncryptedSessionToken
     * (the app sends them back as FollowerId and SessionToken); returns the stored row.
     */
    public static Map<String, String> addUser(Map<String, String> fields) {
        Map<String, String> user = new ConcurrentHashMap<>(fields);
        user.put("EncryptedFollowerId", newId());
        user.put("EncryptedSessionToken", newId());
        return put("users", user.get("EncryptedFollowerId"), user);
    }

    /** The user with this Email (any case), or null. */
    public static Map<String, String> userByEmail(String email) {
        for (Map<String, String> user : rows("users")) {
            if (email != null && email.equalsIgnoreCase(user.get("Email"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user a request is signed in as: its FollowerId names a stored user whose session token is
     * its SessionToken. Null when not (the endpoint then answers ApiServer.authFailed()).
     */
    public static Map<String, String> session(Map<String, String> params) {
        Map<String, String> user = row("users", params.get("FollowerId"));
        String token = params.get("SessionToken");
        return user != null && token != null && token.equals(user.get("EncryptedSessionToken")) ? user : null;
    }
}
