/*
 * Drives ScanPicturesActivity under Robolectric: the picture list and the current picture go in
 * through the Intent, and the tests page through the ViewPager, read the indicator dots, tap to
 * close, and use the long-press menu to forward, save or decode a QR code. The helpers share the
 * viewer field, which open replaces on each call. photo finds a page by the tag on its photo view,
 * choose long-presses it and clicks one entry of the latest dialog, and started takes the next
 * activity the application was asked to start. Tests that use the menu grant storage permissions
 * first.
 */
package io.rongcloud.moment.kit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.edu.calvedex.nahang.Contacts;
import cn.edu.calvedex.nahang.ui.chat.Chats;
import cn.edu.calvedex.nahang.ui.group.JoinGroupStatusActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rongcloud.moment.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class ScanPicturesActivityTest {
    private static final String CAMPUS1 = "https://files.standin.example/campus1.png";
    private static final String CAMPUS2 = "https://files.standin.example/campus2.png";
    private ScanPicturesActivity viewer;

    @Before
    public void setUp() {
        Moments.login("zhangwei", "123456");
    }

    /**
     * Every call builds a new activity and replaces viewer, so photo, choose and the assertions
     * always act on the newest screen.
     */
    private void open(String current, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanPicturesActivity.class)
                .putStringArrayListExtra("image_uri_all", new ArrayList<>(Arrays.asList(urls)))
                .putExtra("image_uri_current", current);
        viewer = Robolectric.buildActivity(ScanPicturesActivity.class, intent).setup().get();
        Moments.idle();
    }

    /**
     * Only pages the ViewPager currently holds as children are searched, which by default are the
     * current page and its neighbours; a miss throws AssertionError instead of returning null.
     */
    private View photo(String url) {
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View photo = pager.getChildAt(i).findViewById(R.id.rc_photoView);
            if (url.equals(photo.getTag())) {
                return photo;
            }
        }
        throw new AssertionError("no page " + url);
    }

    /** Long-presses the picture and taps an entry of the menu. */
    private void choose(String url, int entry) {
        photo(url).performLongClick();
        Moments.idle();
        // The entry is looked up by id in the latest AlertDialog's window; if the long press
        // showed no dialog, getLatestAlertDialog is null and this line throws
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(entry).performClick();
        Moments.idle();
    }

    /**
     * Compares the centre pixel of the dot's bitmap instead of a drawable resource; the child must
     * be an ImageView holding a BitmapDrawable, or the casts throw ClassCastException.
     */
    private static int dot(LinearLayout dots, int index) {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dots.getChildAt(index)).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each call removes one intent from the application's record of started activities, so
     * consecutive calls give successive starts, and null once none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pagesThroughThePicturesAndClosesOnATap() {
        // CAMPUS2 is the second of the two urls, so the pager opens on item 1, and only dot 1 is
        // white while dot 0 is 0xFF777777.
        open(CAMPUS2, CAMPUS1, CAMPUS2);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        LinearLayout dots = viewer.findViewById(R.id.indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, dot(dots, 1));
        assertEquals(0xFF777777, dot(dots, 0));
        // The dots are read right after setCurrentItem without idling, so the indicator has to
        // update inside the page-change callback.
        pager.setCurrentItem(0);
        assertEquals(Color.WHITE, dot(dots, 0));
        photo(CAMPUS1).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void longPressForwardsOrSavesThePictureOnceStorageIsAllowed() {
        open(CAMPUS1, CAMPUS1, "https://files.standin.example/missing.png");
        photo(CAMPUS1).performLongClick();
        Moments.idle();
        // Robolectric clears its latest-dialog record between tests, so null here means this long
        // press showed no menu while storage permissions were missing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        allowStorage();
        choose(CAMPUS1, R.id.tv_taking_pictures);
        Intent forward = started();
        assertEquals("cn.rongcloud.action.Forward", forward.getAction());
        // The forwarded intent carries a Message whose ImageMessage content has a local uri, and
        // the test requires that path to be an existing file, not just a uri.
        Uri picture = ((ImageMessage) ((Message) forward.getParcelableExtra("message")).getContent()).getLocalUri();
        assertTrue(new File(picture.getPath()).isFile());
        choose(CAMPUS1, R.id.tv_selecting_albums);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager is moved to the second page and idled before choose, so the save acts on the
        // picture that is expected to fail.
        Moments.idle();
        choose("https://files.standin.example/missing.png", R.id.tv_selecting_albums);
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureOnTheDeviceIsSavedToTheGalleryFromThePagesMenu() throws Exception {
        allowStorage();
        // The picture is copied to a temp file and opened through a file uri. REPLACE_EXISTING is
        // needed because createTempFile has already created the empty target, and Files.copy would
        // otherwise throw.
        File picture = File.createTempFile("photo", ".png");
        Files.copy(new File("stubs/files/campus1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String url = Uri.fromFile(picture).toString();
        // After opening, the long press goes to the photo view's parent page rather than the photo
        // view itself, so the menu must open from the page too.
        open(url, url);
        ((View) photo(url).getParent()).performLongClick();
        Moments.idle();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_selecting_albums).performClick();
        Moments.idle();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        List<Object> saved = new ArrayList<>();
        // Collects the display name of every insert the content resolver recorded: exactly one
        // insert, named image_ followed by the temp file's name, must have been made.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(viewer.getContentResolver()).getInsertStatements()) {
            saved.add(insert.getContentValues().get(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        assertEquals(Collections.singletonList("image_" + picture.getName()), saved);
    }

    private void scan(String text) throws Exception {
        // The QR code is drawn into a 240 by 240 bitmap, black where a matrix bit is set, and
        // written as PNG to a temp file; the quality value 100 has no effect for PNG, which is
        // lossless.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = Uri.fromFile(file).toString();
        open(url, url);
        choose(url, R.id.tv_qrcode);
    }

    @Test
    public void aQrCodeOfAGroupImNotInOpensItsJoinScreenThatAsksToJoin() throws Exception {
        allowStorage();
        // Group g2 is added to the shared State with u002 as its only member, so the logged-in
        // u001 is outside it and the join screen counts one member.
        JsonObject other = new JsonObject();
        other.addProperty("id", "g2");
        other.addProperty("name", "外国语学院群");
        other.add("members", new JsonArray());
        other.getAsJsonArray("members").add("u002");
        State.array("groups").add(other);
        scan(groupCode("g2"));
        Activity join = Chats.launch(started(), JoinGroupStatusActivity.class);
        assertEquals("[加入群聊, 外国语学院群, 共 1 人, 申请加入]", Contacts.texts(join.findViewById(android.R.id.content)).toString());
        join.findViewById(cn.edu.calvedex.nahang.R.id.rce_join_group_apply).performClick();
        Moments.idle();
        assertEquals("已发送入群申请", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isFinishing());
        JsonObject request = State.find("groupJoinRequests", "groupId", "g2");
        assertEquals("u001", State.string(request, "userId"));
        assertFalse(State.bool(request, "read"));
    }

    private static String groupCode(String groupId) throws Exception {
        // The key query parameter holds a group token made of the group id and u002,
        // percent-encoded as UTF-8 so its & and :// stay inside that single parameter.
        return "https://app.example/qr?key=" + URLEncoder.encode("rce://group&" + groupId + "&u002", "utf-8");
    }

    @Test
    public void aQrCodeOpensItsGroupChatOrItsPage() throws Exception {
        allowStorage();
        scan(groupCode("g1"));
        // Uri.decode turns the started intent's data back into plain text, so the conversation uri
        // with its group title can be compared as a string.
        assertEquals("rong://cn.edu.calvedex.nahang/conversation/group?targetId=g1&title=计算机学院教师群",
                Uri.decode(started().getData().toString()));
        assertTrue(viewer.isFinishing());
        // Each scan opens a new viewer, so the later scans do not depend on the first one having
        // finished: an id absent from the groups gives a toast, and a web address starts the web
        // view activity with the address in its URL extra.
        scan(groupCode("g9"));
        assertEquals("该群不存在", ShadowToast.getTextOfLatestToast());
        scan("https://www.example.edu/notice");
        Intent page = started();
        assertEquals("cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity", page.getComponent().getClassName());
        assertEquals("https://www.example.edu/notice", page.getStringExtra("URL"));
    }
}
