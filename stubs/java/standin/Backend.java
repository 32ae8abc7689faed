package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own backend: a loopback HTTP server that answers the backend paths from
 * the stand-in state, in the {code, msg, result} envelope (code 10000 is success). The caller is
 * the user whose session cookie comes with the request.
 */
public final class Backend {
    private static HttpServer server;
    private static final Map<String, Route> routes = new LinkedHashMap<>();

    static {
        route("/api/apps/getLdapToken", Apps::ldapToken);
        route("/api/apps/all", Apps::all);
        route("/api/apps/getAppToken/", Apps::appToken);
    }

    /** Answers a request of the user (null without a valid session) with the result, or throws. */
    interface Route {
        JsonElement answer(String userId, String rest, String body);
    }

    static {
        route("/api/user/getUserStatus", (userId, rest, body) -> userStatus(userId));
        route("/api/user/setUserStatus", (userId, rest, body) -> setUserStatus(userId, body));
        route("/api/user/getUserStatusById/", (userId, rest, body) -> userStatus(rest));
    }

    private static final String[] FLAGS = {"friendFlag", "userWorkFlag", "telFlag", "mailFlag", "messageFlag",
            "pinFlag", "headFlag", "groupFlag", "hideTelFlag", "hideOfficeFlag"};

    private Backend() {
    }

    /**
     * The user's privacy flags from the stand-in data's "userStatus" (0 where an entry gives none);
     * an unknown user is an error.
     */
    private static JsonObject userStatus(String id) {
        if (State.find("staff", "id", id) == null) {
            throw new IllegalArgumentException("no such user " + id);
        }
        JsonObject status = State.find("userStatus", "userId", id);
        JsonObject flags = new JsonObject();
        for (String flag : FLAGS) {
            flags.addProperty(flag, State.integer(status, flag, 0));
        }
        return flags;
    }

    /**
     * Stores the flags of the body (numbers, also as text) in the user's "userStatus" entry; a
     * flag that is not a number is an error and nothing is stored.
     */
    private static JsonElement setUserStatus(String userId, String body) {
        JsonObject given = JsonParser.parseString(body).getAsJsonObject();
        JsonObject flags = new JsonObject();
        for (String flag : FLAGS) {
            if (given.has(flag)) {
                flags.addProperty(flag, Integer.parseInt(given.get(flag).getAsString()));
            }
        }
        JsonObject status = State.find("userStatus", "userId", userId);
        if (status == null) {
            status = new JsonObject();
            status.addProperty("userId", userId);
            State.array("userStatus").add(status);
        }
        for (String flag : flags.keySet()) {
            status.add(flag, flags.get(flag));
        }
        return JsonNull.INSTANCE;
    }

    /** Starts the server once, on a free loopback port, and gives the port. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** The address of a path on this server, which is started when it is not running. */
    public static String url(String path) {
        try {
            return "http://127.0.0.1:" + start() + path;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void route(String prefix, Route route) {
        routes.put(prefix, route);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        JsonObject reply = new JsonObject();
        int status = 200;
        synchronized (State.class) {
            String userId = cookie == null ? null : State.string(State.object("sessions"), cookie);
            Route route = null;
            String rest = "";
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    route = entry.getValue();
                    rest = path.substring(entry.getKey().length());
                }
            }
            if (route == null) {
                status = 404;
                reply.addProperty("code", 404);
                reply.addProperty("msg", "no such path " + path);
            } else if (userId == null) {
                reply.addProperty("code", 401);
                reply.addProperty("msg", "未登录");
            } else {
                try {
                    reply.add("result", route.answer(userId, rest, body));
                    reply.addProperty("code", 10000);
                    reply.addProperty("msg", "success");
                } catch (RuntimeException e) {
                    reply.addProperty("code", 400);
                    reply.addProperty("msg", String.valueOf(e.getMessage()));
                }
            }
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
