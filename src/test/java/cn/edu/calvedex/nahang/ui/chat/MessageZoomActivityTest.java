/*
 * Checks that the zoom screen shows a message's text full screen and closes when that text is
 * tapped. Each case wraps a message content in a private message from u002 and passes it in the
 * MESSAGEZOOM extra, then reads the zoom_txt view. State.reset runs before every test, so no
 * earlier test's data carries over.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.rongcloud.rce.lib.message.GroupNoticeMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MessageZoomActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    /**
     * setup() creates, starts and resumes the activity in one call, so its views can be read as
     * soon as this returns.
     */
    private static MessageZoomActivity zoom(MessageContent content) {
        Message message = Message.obtain("u002", Conversation.ConversationType.PRIVATE, content);
        return Robolectric.buildActivity(MessageZoomActivity.class, new Intent().putExtra(MessageZoomActivity.MESSAGEZOOM, message)).setup().get();
    }

    @Test
    public void showsTheTextFullScreenAndATapClosesIt() {
        MessageZoomActivity zoom = zoom(TextMessage.obtain("下午三点在信息楼 301 开会"));
        assertEquals("下午三点在信息楼 301 开会", Contacts.text(zoom.getWindow().getDecorView(), R.id.zoom_txt));
        // Tapping the text view is what finishes the screen; isFinishing is already true with no
        // idling.
        zoom.findViewById(R.id.zoom_txt).performClick();
        assertTrue(zoom.isFinishing());
        // A group notice is shown with a mention prefix put before its text, while a plain text
        // message is shown exactly as sent.
        assertEquals("@所有人 周五停电", Contacts.text(zoom(GroupNoticeMessage.obtain("周五停电")).getWindow().getDecorView(), R.id.zoom_txt));
    }
}
