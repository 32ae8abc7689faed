/*
 * Checks how the moment kit's hooks are answered for a logged-in user: user lookups through
 * RongMomentKit.getUserInfo, and favourite clicks through getOnMomentClick. Both answer through
 * the main looper, so every step idles that looper before results are read. Favourites are
 * observed as application broadcasts with MOMENT_FAVORITE_ACTION whose MOMENT_MESSAGE extra is a
 * Message, and the test compares their sender ids.
 */
package cn.rongcloud.rce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.RongMomentKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MomentTaskTest {

    /**
     * Collects every answer the callback gives. An empty list means the lookup never answered, and
     * one entry is one resolved user. The looper is idled first so that callbacks posted to it
     * have run.
     */
    private static List<UserInfo> lookUp(String userId) {
        List<UserInfo> answers = new ArrayList<>();
        RongMomentKit.getInstance().getUserInfo(userId, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    @Test
    public void namesComeFromTheDirectoryAndForVisitorsFromTheServer() {
        State.reset();
        AuthTask.getInstance().login("lina", "abcdef", LoginStatus.LOGIN_STATUS.online);
        // Login completes on the main looper, so the looper is drained before any lookup depends
        // on the session.
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo staff = lookUp("u005").get(0);
        assertEquals("陈静", staff.getName());
        // The portrait must be a URI that resolves to a file that exists on disk, not just a
        // non-null value.
        assertTrue(new File(Uri.parse(staff.getPortraitUri().toString()).getPath()).isFile());
        assertEquals("访客小周", lookUp("u008").get(0).getName());
        // An unknown id gives no callback at all, so the list stays empty instead of holding a
        // null entry.
        assertTrue(lookUp("u404").isEmpty());
    }

    @Test
    public void aFavouriteCarriesItsFeedAndOneOfAGoneFeedIsDropped() {
        State.reset();
        AuthTask.getInstance().login("zhangwei", "123456", LoginStatus.LOGIN_STATUS.online);
        shadowOf(Looper.getMainLooper()).idle();
        View view = new View(RuntimeEnvironment.getApplication());
        // Three favourite clicks: a text and an image for f9 (the image passes nulls), then a text
        // for f2. Exactly one broadcast with sender u002 is expected, so neither f9 click may
        // produce one.
        RongMomentKit.getInstance().getOnMomentClick().onFavoritesTextClick(view, "答辩", "f9");
        RongMomentKit.getInstance().getOnMomentClick().onFavoritesImageClick(view, null, null, "f9");
        RongMomentKit.getInstance().getOnMomentClick().onFavoritesTextClick(view, "答辩", "f2");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> senders = new ArrayList<>();
        // The application's broadcasts are filtered by action, because other broadcasts may be
        // recorded too.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (MomentTask.MOMENT_FAVORITE_ACTION.equals(sent.getAction())) {
                senders.add(((Message) sent.getParcelableExtra(MomentTask.MOMENT_MESSAGE)).getSenderUserId());
            }
        }
        assertEquals(Collections.singletonList("u002"), senders);
    }
}
