/*
 * Helpers the chat tests use to reach screens the way the app does and to act on them. launch
 * resolves an intent through the package manager and builds the matching activity. next applies
 * launch to the last intent an activity started. open chains both after asking the IM kit to start
 * a conversation. The other helpers find the message list, input and send views by id, or read and
 * click the latest AlertDialog's items. Each step that changes the screen idles the main looper so
 * the result is in place before the test reads it.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.IMTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.rong.imlib.model.Conversation;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.State;

/** Shared steps of the chat tests: open screens the way the app starts them, send, pick from menus. */
public final class Chats {

    private Chats() {
    }

    /** Starts the screen that answers the intent, which must be the given class. */
    public static <T extends Activity> T launch(Intent intent, Class<T> screen) {
        // Resolving first checks that the manifest maps the intent to the expected class. An
        // unmatched intent yields null, and the next line then fails.
        ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(screen.getName(), answer.activityInfo.name);
        // A copy of the intent gets the explicit class, so the caller's intent stays unchanged and
        // exactly that activity is built.
        T activity = Robolectric.buildActivity(screen, new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), screen.getName())).setup().get();
        Contacts.idle();
        return activity;
    }

    /** The screen that the activity started next. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        return launch(Contacts.next(from), screen);
    }

    /** Opens the conversation as the app's IM calls do. */
    public static ChatActivity open(Conversation.ConversationType type, String targetId) {
        // The plain activity only serves as the context startConversation starts from. The intent
        // it starts next is the chat.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IMTask.IMKitApi.startConversation(caller, type, targetId, "");
        return next(caller, ChatActivity.class);
    }

    public static ListView messages(Activity chat) {
        // Idles first so pending messages are in the list before callers read it.
        Contacts.idle();
        return chat.findViewById(R.id.rc_list);
    }

    public static EditText input(Activity chat) {
        return chat.findViewById(R.id.rc_edit_text);
    }

    public static void send(Activity chat, String text) {
        input(chat).append(text);
        // append keeps any text already in the box, such as a chosen mention, and the send toggle
        // sends the whole box.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        Contacts.idle();
    }

    /** The message stored last by the stand-in IM server. */
    public static JsonObject lastStored() {
        JsonArray messages = State.array("messages");
        // Throws when nothing has been stored yet.
        return messages.get(messages.size() - 1).getAsJsonObject();
    }

    /** Long-presses the message that shows the text. */
    public static void longPress(Activity chat, String text) {
        // The long-press goes to the first child of the message's rc_content area, not to the row
        // itself.
        View row = Contacts.row(messages(chat), text);
        ((ViewGroup) row.findViewById(R.id.rc_content)).getChildAt(0).performLongClick();
        Contacts.idle();
    }

    /** Picks the item of the menu on screen. */
    public static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks by position among the latest dialog's items. An item that is not in the menu
        // gives index -1.
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf(item);
        shadowOf(dialog).clickOnItem(index);
        Contacts.idle();
    }

    public static String[] menu() {
        // Copies the latest dialog's items into plain strings so tests can compare them with
        // lists.
        return Arrays.stream(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).map(CharSequence::toString).toArray(String[]::new);
    }
}
