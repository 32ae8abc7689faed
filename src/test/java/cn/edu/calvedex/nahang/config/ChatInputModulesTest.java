/*
 * Opens a private chat as a logged-in account and exercises the board of input plugins: contact
 * card, voice input, short video and the layout of the board itself. setUp resets State, logs in,
 * opens the chat and clicks the plugin toggle, so every test begins with the board showing. Voice
 * input and short video start an activity for result; the tests take the requesting intent and
 * hand a result back through the Robolectric shadow, so no recogniser or camera runs. plugin finds
 * a board entry by its title text.
 */
package cn.edu.calvedex.nahang.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.chat.ChatActivity;
import cn.edu.calvedex.nahang.ui.chat.Chats;

import io.rong.imlib.model.Conversation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ChatInputModulesTest {
    private ChatActivity chat;

    @Before
    public void setUp() {
        State.reset();
        Contacts.login("zhangwei", "123456");
        chat = Chats.open(Conversation.ConversationType.PRIVATE, "u002");
        // The toggle opens the board that plugin() searches, so this click must precede every
        // test.
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
    }

    @Test
    public void contactCardSendsThePickedPersonsCard() {
        plugin("个人名片").performClick();
        // Picks the person in the chooser the card entry opened; the message list must then hold a
        // text made of the card label and that name.
        Chats.choose("王芳");
        assertTrue(Contacts.texts(Chats.messages(chat)).contains("[个人名片]王芳"));
    }

    @Test
    public void voiceInputPutsTheHeardWordsInTheInput() {
        plugin("语音输入").performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The result carries one recognised phrase in EXTRA_RESULTS, which must land unchanged in
        // the input box.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("明天开会")));
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("明天开会", Chats.input(chat).getText().toString());
    }

    @Test
    public void shortVideoSendsTheRecording() {
        plugin("小视频").performClick();
        Intent asked = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, asked.getAction());
        // Only a data URI is returned; the test checks that a message with the short video label
        // appears, not the file's content.
        shadowOf(chat).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/clip.mp4")));
        assertTrue(Contacts.texts(Chats.messages(chat)).contains("[小视频]"));
    }

    @Test
    @Config(qualifiers = "+w360dp")
    public void everyEntryOfTheBoardShowsOnANarrowPhone() {
        ViewGroup board = chat.findViewById(R.id.rc_plugin_layout);
        // Lets 100 ms of posted layout work run before the entries are counted and measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Seven children, each with nonzero width and height, means every entry was laid out and
        // none collapsed to zero size.
        assertEquals(7, board.getChildCount());
        assertTrue(Contacts.texts(board).containsAll(Arrays.asList("个人名片", "图片", "语音通话", "视频通话", "文件", "语音输入", "小视频")));
        for (int i = 0; i < board.getChildCount(); i++) {
            assertTrue(board.getChildAt(i).getWidth() > 0 && board.getChildAt(i).getHeight() > 0);
        }
    }

    private View plugin(String title) {
        return Contacts.row(chat.findViewById(R.id.rc_plugin_layout), title);
    }
}
