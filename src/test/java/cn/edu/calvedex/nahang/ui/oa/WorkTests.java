/*
 * Static helpers the oa tests share. connect sets the API base address to Backend's port and logs
 * in, waitFor polls a condition while idling the main looper, and layout gives a view a fixed size
 * so its rows exist.
 */
package cn.edu.calvedex.nahang.ui.oa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.callkit.util.SPUtils;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Points the app at the stand-in backend, logs in, and waits for replies that come from other threads. */
final class WorkTests {

    private WorkTests() {
    }

    static void connect(String account, String password) throws IOException {
        // Backend.start() returns the port; the base address is stored under the ipAddress
        // preference so that requests built from it go to Backend.
        SPUtils.put(RuntimeEnvironment.getApplication(), "ipAddress", "http://127.0.0.1:" + Backend.start() + "/api/");
        // A null account only sets the address and leaves the app logged out.
        if (account != null) {
            AuthTask.getInstance().login(account, password, LoginStatus.LOGIN_STATUS.online);
            // Idling runs the login callbacks posted to the main thread before the caller goes on.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each round idles the main looper so
        // replies posted from other threads are handled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the condition is still false after the last round, this assertion fails the test.
        assertTrue(condition.getAsBoolean());
    }

    static void layout(View view) {
        // Exact 720 × 1280 specs make a list lay out its visible rows, so getChildAt returns
        // views.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
