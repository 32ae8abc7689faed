/*
 * Every helper works on shared test state, so tests compare count() before and after an action,
 * and read lastCall() right after a call should have been logged.
 */
package cn.edu.calvedex.nahang.ui.call;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import standin.State;

/** Shared steps of the call tests: the device's permissions and the calls the server logged. */
public final class Calls {

    private Calls() {
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    public static int count() {
        return State.array("callLogs").size();
    }

    /** The last call logged: caller, type and members, as "u001 audio [u003]". */
    public static String lastCall() {
        JsonArray logs = State.array("callLogs");
        // Takes the final element. On an empty log get(-1) throws, so callers use this only after
        // a call was logged.
        JsonObject log = logs.get(logs.size() - 1).getAsJsonObject();
        // members prints as a JSON array such as ["u002","u003"]. Removing the quotes and spacing
        // the commas turns it into [u002, u003].
        return State.string(log, "callerId") + " " + State.string(log, "type") + " "
                + log.get("members").toString().replace("\"", "").replace(",", ", ");
    }
}
