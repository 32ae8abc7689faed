/*
 * Tests the details screen of the public-service conversation ps1, opened from its chat's option
 * button. The screen shows the service's name in the title and header, plus its description, and
 * leaves the clear-messages row hidden. Its home entry opens the service's home page in a web
 * view, or closes the screen when the service has no home page. Each test resets State and logs in
 * first.
 */
package cn.edu.calvedex.nahang.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceWebBaseActivity;

import io.rong.imlib.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceChatDetailActivityTest {

    @Before
    public void setUp() {
        State.reset();
        Contacts.login("zhangwei", "123456");
    }

    private PublicServiceChatDetailActivity openDetails() {
        ChatActivity chat = Chats.open(Conversation.ConversationType.APP_PUBLIC_SERVICE, "ps1");
        chat.findViewById(R.id.imgbtn_nav_option).performClick();
        return Chats.next(chat, PublicServiceChatDetailActivity.class);
    }

    @Test
    public void showsTheServiceAndItsHomePageOpensTheWebPage() {
        PublicServiceChatDetailActivity details = openDetails();
        View screen = details.getWindow().getDecorView();
        assertEquals("校园新闻", Contacts.text(screen, R.id.tv_nav_mid_title));
        assertEquals("校园新闻", Contacts.text(screen, R.id.tv_user_name));
        assertEquals("学校的新闻与通知", Contacts.text(screen, R.id.tv_detail));
        // The clear-messages row is in the layout but is not shown for a service conversation.
        assertFalse(details.findViewById(R.id.clearChatMessage).isShown());
        details.findViewById(R.id.rce_public_service_home).performClick();
        RceWebBaseActivity page = Chats.next(details, RceWebBaseActivity.class);
        // The web screen is checked by the URL its WebView last loaded, read through the
        // Robolectric shadow.
        assertEquals("https://news.school.example/", shadowOf((WebView) page.findViewById(R.id.rce_web_view)).getLastLoadedUrl());
    }

    @Test
    public void aServiceWithoutHomePageClosesTheDetails() {
        // Removing homePageUrl from the seeded service before the screen opens is what turns the
        // home entry into a close action.
        State.find("publicServices", "id", "ps1").remove("homePageUrl");
        PublicServiceChatDetailActivity details = openDetails();
        details.findViewById(R.id.rce_public_service_home).performClick();
        assertTrue(details.isFinishing());
    }
}
