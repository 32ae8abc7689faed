package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the OA app server's answers, from the state's "apps" {id, name, description, type,
 * state, logo_url, home_page_url}: the user's LDAP token, the apps grouped by type, and the token of
 * one app. Issued tokens are kept in "ldapTokens" (token to user) and "appTokens".
 */
final class Apps {

    private Apps() {
    }

    /** {"result": token}, a new LDAP token of the user. */
    static JsonElement ldapToken(String userId, String rest, String body) {
        String token = "ldap-" + UUID.randomUUID();
        State.object("ldapTokens").addProperty(token, userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", token);
        return reply;
    }

    /**
     * {"type2": {"types": [{"name", "apps"}]}}: the apps whose state is one of the asked "state"
     * and whose name holds "appName" when it is given; none is an error.
     */
    static JsonElement all(String userId, String rest, String body) {
        JsonObject query = JsonParser.parseString(body).getAsJsonObject();
        JsonArray states = query.getAsJsonArray("state");
        String name = State.string(query, "appName");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : State.array("apps")) {
            JsonObject app = e.getAsJsonObject();
            String appName = State.string(app, "name").toLowerCase(Locale.ROOT);
            if (states.contains(app.get("state")) && (name == null || appName.contains(name.toLowerCase(Locale.ROOT)))) {
                groups.computeIfAbsent(State.string(app, "type"), k -> new JsonArray()).add(app);
            }
        }
        if (groups.isEmpty()) {
            throw new IllegalArgumentException("未找到相关应用");
        }
        JsonArray types = new JsonArray();
        for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
            JsonObject type = new JsonObject();
            type.addProperty("name", group.getKey());
            type.add("apps", group.getValue());
            types.add(type);
        }
        JsonObject type2 = new JsonObject();
        type2.add("types", types);
        JsonObject reply = new JsonObject();
        reply.add("type2", type2);
        return reply;
    }

    /** A new token of the user for the app whose id follows the path. */
    static JsonElement appToken(String userId, String appId, String body) {
        if (State.find("apps", "id", appId) == null) {
            throw new IllegalArgumentException("应用不存在");
        }
        String token = "app-" + UUID.randomUUID();
        JsonObject issued = new JsonObject();
        issued.addProperty("token", token);
        issued.addProperty("userId", userId);
        issued.addProperty("appId", appId);
        State.array("appTokens").add(issued);
        return new JsonPrimitive(token);
    }
}
