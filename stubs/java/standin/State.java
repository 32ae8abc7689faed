package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the servers this app talks to (directory, IM, moments, calls): one process-wide
 * state loaded from a JSON file, the path in system property {@code standin.data}, else
 * {@code stubs/standin.json}. Every SDK stand-in computes its answers from this state.
 */
public final class State {
    private static JsonObject root;
    /** The application context, handed over by TaskManager.init. */
    public static android.content.Context context;

    private State() {
    }

    public static synchronized JsonObject root() {
        if (root == null) {
            String path = System.getProperty("standin.data", "stubs/standin.json");
            try (Reader reader = new InputStreamReader(new FileInputStream(new File(path)), StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read stand-in data " + path, e);
            }
        }
        return root;
    }

    /** Forgets all changes; the next call reads the data file again. */
    public static synchronized void reset() {
        root = null;
    }

    /** The array under name, created empty when the data has none. */
    public static synchronized JsonArray array(String name) {
        JsonObject r = root();
        if (!r.has(name)) {
            r.add(name, new JsonArray());
        }
        return r.getAsJsonArray(name);
    }

    /** The object under name, created empty when the data has none. */
    public static synchronized JsonObject object(String name) {
        JsonObject r = root();
        if (!r.has(name)) {
            r.add(name, new JsonObject());
        }
        return r.getAsJsonObject(name);
    }

    /** The first object of the array whose field key is value, or null. */
    public static synchronized JsonObject find(String arrayName, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array(arrayName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public static String string(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static int integer(JsonObject o, String key, int def) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : def;
    }

    public static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).getAsBoolean();
    }
}
