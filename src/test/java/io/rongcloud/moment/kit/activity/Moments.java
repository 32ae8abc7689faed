/*
 * Shared helpers for the moment screen tests. login clears State and signs in; idle advances the
 * main looper; texts, find and clickSpan walk the view tree; act, send, chooseItem and confirm tap
 * controls. Each helper that taps idles afterwards, so callers can assert straight away. Popups
 * and dialogs come from Robolectric's latest-popup and latest-dialog records, so each helper acts
 * on the one shown most recently.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rongcloud.moment.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.State;

/** Test helpers: log in, wait for the stand-ins, and read and tap what a screen shows. */
final class Moments {

    private Moments() {
    }

    static void login(String account, String password) {
        State.reset();
        AuthTask.getInstance().login(account, password, LoginStatus.LOGIN_STATUS.online);
        idle();
    }

    /**
     * idleFor also moves the looper clock forward, so tasks posted with delays of up to 50 ms run
     * as well as those already due.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the worker threads of an upload have answered. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of a 10 ms sleep plus a 50 ms idle: about 2 s of real time and 10 s
        // of looper time. When time runs out it returns silently, and the caller's next assertion
        // reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** The visible texts under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips views that are not visible and views already laid out with zero height. A view not
        // yet laid out still counts at height zero, because && binds before ||.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0 && view.isLaidOut()) {
            return;
        }
        // Empty text views are left out, so the list holds only text that is actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible text view under root whose text is text. */
    static TextView find(View root, String text) {
        TextView found = search(root, text);
        assertNotNull("no \"" + text + "\" on screen", found);
        return found;
    }

    /**
     * Depth-first in child order, and the first match wins. Unlike collect, it has no height
     * check, so a laid-out view of zero height can still match.
     */
    private static TextView search(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the clickable piece "piece" of the text view. */
    static void clickSpan(TextView view, String piece) {
        // The cast throws ClassCastException if the text view holds plain text without spans.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // Matches only when the exact text covered by a span equals piece; a span covering
            // more text does not match.
            if (piece.equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                span.onClick(view);
                return;
            }
        }
        throw new AssertionError("no link \"" + piece + "\" in " + text);
    }

    /** Opens the action bar of the feed row and taps one of its items. */
    static void act(View row, int item) {
        // img_praise_comment opens the action popup, and the item is looked up in the content of
        // the latest popup.
        row.findViewById(R.id.img_praise_comment).performClick();
        popup().getContentView().findViewById(item).performClick();
        idle();
    }

    static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.rcm_input_edit)).setText(text);
        activity.findViewById(R.id.rcm_input_send).performClick();
        idle();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the item of the latest list dialog whose label is item. */
    static void chooseItem(String item) {
        // Idles first, so a dialog shown by a posted task is already the latest one.
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            // contentEquals compares characters, so labels held as non-String CharSequences still
            // match.
            if (item.contentEquals(items[i])) {
                dialog.clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog and lets its result arrive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
