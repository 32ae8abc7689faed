/*
 * Static helpers for Robolectric tests. login and idle drain the paused main looper so queued work
 * runs before the test goes on. backend starts the local Backend and stores its URL under the
 * preference key "ipAddress". await polls a condition while draining the looper. text, texts and
 * row search a view tree for shown text, and next returns the next activity the given activity
 * started.
 */
package cn.edu.calvedex.nahang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.callkit.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.Backend;

/** Shared steps of the contacts tests: log in, point the app at the stand-in backend, wait. */
public final class Contacts {

    private Contacts() {
    }

    public static void login(String account, String password) {
        AuthTask.getInstance().login(account, password, LoginStatus.LOGIN_STATUS.online);
        // The looper is drained so that anything the login queued on the main thread has run
        // before this returns.
        idle();
    }

    public static void backend() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "ipAddress", "http://127.0.0.1:" + Backend.start() + "/api/");
    }

    public static void idle() {
        // Runs every task that is due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 500 rounds of 10 ms, about 5 seconds; a timeout is not a failure, so the
        // caller must still assert the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last drain lets work queued after the condition became true run before the caller
        // checks results.
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden TextViews are skipped. The search is depth-first and visits children in index
        // order, which gives the layout order.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The child of the list (a row) that shows the text. */
    public static View row(ViewGroup list, String text) {
        // Only direct children are checked, and the first row containing the text wins; when none
        // does, the AssertionError lists every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    public static Intent next(Activity activity) {
        // Each call takes the next started intent from the queue, and the result is null when
        // there is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
