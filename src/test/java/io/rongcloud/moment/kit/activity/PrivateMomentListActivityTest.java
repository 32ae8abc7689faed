/*
 * Tests the per-user moments page as it is reached through
 * MomentModule.startPrivateMomentActivity. The intent started from a plain host activity is
 * replayed into PrivateMomentListActivity. The logged-in user's own page (u001) lists their feeds,
 * offers publishing and a changeable cover. Another user's page hides publishing, and its rows
 * open the detail screen for their feed id.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.calvedex.nahang.config.MomentModule;

import io.rongcloud.moment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+h2000dp")
public class PrivateMomentListActivityTest {
    private PrivateMomentListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        Moments.login("zhangwei", "123456");
    }

    /** Opens the page the way a profile's moments button does. */
    private void open(String userId) {
        // A plain Activity gives the View whose context the module starts the page from; the
        // started intent is then taken from that activity.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The module has to report itself enabled before it is used.
        assertTrue(MomentModule.isEnabled());
        MomentModule.startPrivateMomentActivity(new View(profile), userId, null);
        activity = Robolectric.buildActivity(PrivateMomentListActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.rcv_moment);
        Moments.idle();
    }

    @Test
    public void myPageListsMyFeedsAndLetsMePublishAndChangeTheCover() throws Exception {
        open("u001");
        assertEquals("张伟", Moments.texts(activity.findViewById(R.id.title)).get(0));
        // Besides the name and feed text, the row shows the "今天" day label for a recent feed.
        assertTrue(Moments.texts(list).containsAll(Arrays.asList("张伟", "今天", PublicMomentListActivityTest.MINE)));
        activity.findViewById(R.id.moment_create_iv).performClick();
        // The create button starts CreateNewFeedActivity for a result, not as a plain start.
        assertEquals(CreateNewFeedActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.img_background).performClick();
        Moments.chooseItem("更换相册封面");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // ChangeCoverActivity uploads on worker threads, so the test waits until it finishes
        // before reading the cover.
        ChangeCoverActivity screen = Robolectric.buildActivity(ChangeCoverActivity.class, next).setup().get();
        PublicMomentListActivityTest.pick(screen, new File("stubs/files/campus1.png"));
        Moments.waitFor(screen::isFinishing);
        ImageView cover = activity.findViewById(R.id.img_background);
        // The pixel at (1, 1) has to equal the value the picked picture gives, showing that the
        // page displays the new cover.
        assertEquals(0xFF2E7D32, ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void anotherUsersPageListsTheirFeedsThatOpenTheirDetail() {
        open("u002");
        // On another user's page the whole create container is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.create_moment_container).getVisibility());
        ((View) Moments.find(list, PublicMomentListActivityTest.LINA).getParent()).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailMomentActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped feed's id as "feed_id".
        assertEquals("f2", detail.getStringExtra("feed_id"));
    }
}
