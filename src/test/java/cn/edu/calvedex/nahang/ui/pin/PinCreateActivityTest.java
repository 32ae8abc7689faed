/*
 * Robolectric tests for the pin-creation screen. They type text, pick receivers through the member
 * picker, set the SMS and scheduled-send switches, and attach photos, then check the single record
 * in State's "pins" array and the PinSentEvents caught from the EventBus. Every test starts from
 * reset State and a logged-in user. Every helper reads the activity field, so open() or an
 * explicit build must run before any of them. The photo tests also depend on order: permissions
 * are granted first, then the menu entry is taken, then a result is fed back.
 */
package cn.edu.calvedex.nahang.ui.pin;

import static cn.edu.calvedex.nahang.Contacts.await;
import static cn.edu.calvedex.nahang.Contacts.backend;
import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.row;
import static cn.edu.calvedex.nahang.Contacts.text;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ListItemSwitchButton;

import com.google.gson.JsonObject;

import io.rong.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FileServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class PinCreateActivityTest {
    /**
     * Fills only while this instance is registered on the bus. JUnit builds a new instance per
     * test, so the list starts empty each time.
     */
    private final List<PinEvent.PinSentEvent> sent = new ArrayList<>();
    private PinCreateActivity activity;

    @Before
    public void setUp() {
        // Reset comes before login so the login and every later lookup see the same starting data
        // in each test.
        State.reset();
        login("zhangwei", "123456");
        // Registering lets onEvent collect posted PinSentEvents.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering matters because the bus is a process-wide default. Without it, earlier
        // test instances would still be held and still receive events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called for each PinSentEvent posted while registered; the send test expects exactly one.
     */
    public void onEvent(PinEvent.PinSentEvent event) {
        sent.add(event);
    }

    private void open() {
        // setup() drives the screen through create, start and resume, so its views exist before
        // any helper looks them up.
        activity = Robolectric.buildActivity(PinCreateActivity.class).setup().get();
    }

    /** Taps the view, picks the person under the department in the picker it opens, confirms. */
    private void pick(View view, String department, String name) {
        // The click makes the pin screen start the picker. next() then returns that started
        // intent, which is reused below so the result matches the request.
        view.performClick();
        Intent request = next(activity);
        PinAddMemberSelectActivity picker = Robolectric.buildActivity(PinAddMemberSelectActivity.class, request).setup().get();
        // Waits for the picker's list to load before rows are searched by text.
        idle();
        ViewGroup list = picker.findViewById(R.id.recyclerView);
        // Taps the department row's next-level arrow rather than the row itself, so the list shows
        // that department's members.
        row(list, department).findViewById(R.id.nextLevelTextView).performClick();
        idle();
        row(list, name).performClick();
        // Confirms in the picker, which sets the picker's result intent.
        picker.findViewById(R.id.tv_custom_nav_option).performClick();
        idle();
        // Sends the picker result back under the original request, so the pin screen handles it as
        // the answer to its own picker call.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private View send() {
        // The title bar's option button serves as the send button.
        return activity.findViewById(R.id.tv_custom_nav_option);
    }

    private void type(String content) {
        ((EditText) activity.findViewById(R.id.rce_et_pin_create)).setText(content);
    }

    private JsonObject onlyPin() {
        // Fails unless exactly one pin was stored, so a duplicate send or no send is caught before
        // fields are read.
        assertEquals(1, State.array("pins").size());
        return State.array("pins").get(0).getAsJsonObject();
    }

    @Test
    public void pinFromAProfileGoesToThePickedReceivers() throws Exception {
        backend();
        // A profile offers its pin button to students (campus student address) who are not friends.
        State.find("staff", "id", "u001").addProperty("email", "zhangwei@stu.campus.example");
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra(Const.USER_ID, "u004")).setup().get();
        // The profile is ready once liv_orgencode is hidden. Clicking earlier could hit the pin
        // row before the profile's flags arrive.
        await(() -> !profile.findViewById(R.id.liv_orgencode).isShown());
        profile.findViewById(R.id.rce_proflie_pin_ll).performClick();
        // The pin screen is built from the intent the profile started, so whatever the profile put
        // in it reaches the screen.
        activity = Robolectric.buildActivity(PinCreateActivity.class, next(profile)).setup().get();
        assertEquals("新建Pin", text(activity.getWindow().getDecorView(), R.id.tv_custom_nav_title));

        type("明早八点开会");
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "外国语学院", "刘洋");
        ViewGroup avatars = activity.findViewById(R.id.rce_ll_create_pin_receipt);
        // The second pick goes through the last child of the avatar strip, which also opens the
        // picker.
        pick(avatars.getChildAt(avatars.getChildCount() - 1), "教务处", "孙丽");
        // The header reads two receivers even though three adds were possible.
        assertEquals("接收人（2）", text(activity.getWindow().getDecorView(), R.id.rce_pin_tv_receipt));
        activity.findViewById(R.id.rce_rl_pin_receipt).performClick();
        // Tapping the receiver row once receivers exist opens the receiver list instead of the
        // picker.
        PinReceiverListActivity receivers = Robolectric.buildActivity(PinReceiverListActivity.class, next(activity)).setup().get();
        idle();
        assertTrue(texts(receivers.getWindow().getDecorView()).containsAll(List.of("接收人（2）", "刘洋", "孙丽")));
        ((ListItemSwitchButton) activity.findViewById(R.id.rc_pin_tv_need_msg_send)).setChecked(true);

        // Send succeeds only with text and a receiver, which the steps above supply.
        send().performClick();
        idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(1, sent.size());
        JsonObject pin = onlyPin();
        assertEquals("明早八点开会", pin.get("content").getAsString());
        assertEquals("u001", pin.get("creatorId").getAsString());
        // The ids are compared as JSON text, so the stored order matters as well as the members.
        assertEquals("[\"u007\",\"u004\"]", pin.get("receiptIdList").toString());
        assertTrue(pin.get("needSendSms").getAsBoolean());
        // With the schedule switch left off, the pin is stored as not delayed.
        assertFalse(pin.get("delayed").getAsBoolean());
    }

    @Test
    public void sendNeedsTextAndAReceiverOtherThanMe() {
        open();
        // Send starts disabled: no text and no receiver.
        assertFalse(send().isEnabled());
        type("明早八点开会");
        assertFalse(send().isEnabled());
        // Picking the logged-in user leaves the header without a count and send disabled, so the
        // sender does not count as a receiver.
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "计算机学院", "张伟");
        assertEquals("接收人", text(activity.getWindow().getDecorView(), R.id.rce_pin_tv_receipt));
        assertFalse(send().isEnabled());
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "外国语学院", "刘洋");
        assertTrue(send().isEnabled());
        // Clearing the text disables send again even with a valid receiver.
        type("");
        assertFalse(send().isEnabled());

        // 5001 characters are cut to 5000, and a toast names the limit.
        type("长".repeat(5001));
        assertEquals(5000, ((EditText) activity.findViewById(R.id.rce_et_pin_create)).length());
        assertEquals("内容不能超过5000字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduledPinGoesOutOnlyWithAComingTime() {
        open();
        type("明早八点开会");
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "外国语学院", "刘洋");
        View time = activity.findViewById(R.id.rc_pin_tv_schedule_send_time);
        time.performClick();
        // Picking a time while scheduling is off is refused with a toast.
        assertEquals("请先打开定时发送", ShadowToast.getTextOfLatestToast());
        ((ListItemSwitchButton) activity.findViewById(R.id.rc_pin_tv_schedule_send)).setChecked(true);
        send().performClick();
        // With scheduling on but no time picked, send is refused as if the time had passed.
        assertEquals("发送时间已过，请重新选择", ShadowToast.getTextOfLatestToast());

        time.performClick();
        PinScheduleTimeDialog dialog = (PinScheduleTimeDialog) ShadowDialog.getLatestDialog();
        DatePicker date = dialog.findViewById(R.id.rce_pin_schedule_date);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The earlier toast has the same text, so it is cleared first; otherwise the next
        // assertion could pass on the old one.
        ShadowToast.reset();
        dialog.findViewById(R.id.popup_dialog_button_ok).performClick();
        assertEquals("发送时间已过，请重新选择", ShadowToast.getTextOfLatestToast());
        // A past date keeps the dialog open.
        assertTrue(dialog.isShowing());
        // Yesterday plus two days is tomorrow, a time still to come.
        day.add(Calendar.DAY_OF_MONTH, 2);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Read before confirming; this is the exact value the stored pin must carry.
        long sendTime = dialog.getScheduleDelayedTime();
        dialog.findViewById(R.id.popup_dialog_button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(texts(time).contains(dialog.getScheduleTime()));
        // Choosing a time only fills the row; nothing is stored until send.
        assertEquals(0, State.array("pins").size());

        send().performClick();
        idle();
        JsonObject pin = onlyPin();
        assertTrue(pin.get("delayed").getAsBoolean());
        // The stored delay time equals the dialog's value, which proves the chosen time passes
        // through unchanged.
        assertEquals(sendTime, pin.get("delaySendTime").getAsLong());
    }

    /** Opens the photo menu and takes its entry; the first tap only asks for the permissions. */
    private Intent photoMenu(int entry) {
        // The first tap only triggers a request whose first permission is CAMERA; no menu opens
        // yet.
        activity.findViewById(R.id.iv_set_pin_attach).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Both camera and storage are granted before the second tap opens the menu dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_set_pin_attach).performClick();
        // The entry id picks the menu item; the returned intent is the one the activity then
        // started.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        return next(activity);
    }

    private static void writePicture(File file) throws Exception {
        // Creates missing folders so the stream can open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 PNG gives the upload a real, decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void albumPhotoIsUploadedAndSentWithThePin() throws Exception {
        open();
        type("明早八点开会");
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "外国语学院", "刘洋");
        Intent album = photoMenu(R.id.rce_bottom_middle);
        // The album entry asks for content with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = new File(activity.getCacheDir(), "agenda.png");
        writePicture(picture);
        // The result carries the picture's file uri as data, as a picker would.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // The attach-state text shows once the upload has finished.
        assertEquals("已上传", text(activity.getWindow().getDecorView(), R.id.rce_pin_tv_attach_state));

        send().performClick();
        idle();
        JsonObject pin = onlyPin();
        // The stored type is image/jpeg even though the file written was a PNG.
        assertEquals("image/jpeg", pin.get("attachmentType").getAsString());
        // The stored url must resolve to an actual uploaded file.
        assertTrue(FileServer.download(pin.get("attachmentUrl").getAsString()).isFile());
    }

    @Test
    public void removedCameraPhotoIsNotSent() throws Exception {
        // As on a device, the public Pictures folder lies in the external storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pointing external storage at the parent of the Pictures folder puts the camera's output
        // path inside it.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        open();
        type("明早八点开会");
        pick(activity.findViewById(R.id.rce_rl_pin_receipt), "外国语学院", "刘洋");
        Intent camera = photoMenu(R.id.rce_bottom_confirm);
        // The camera intent names where the photo should go.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture under the name the activity chose, standing in for the camera's work.
        writePicture(new File(pictures, output.getLastPathSegment()));
        // A camera result carries no data intent, so the activity must read the file from its own
        // output uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals("已上传", text(activity.getWindow().getDecorView(), R.id.rce_pin_tv_attach_state));
        // Deleting hides the attachment preview.
        activity.findViewById(R.id.iv_set_pin_delete).performClick();
        assertFalse(activity.findViewById(R.id.rce_pin_iv_attach).isShown());

        send().performClick();
        idle();
        // After deletion the stored pin has no attachment url at all.
        assertFalse(onlyPin().has("attachmentUrl"));
    }

    private int uploads() {
        // Counts the files in the upload folder under the cache. list() returns null while the
        // folder does not exist, which counts as zero uploads.
        String[] files = new File(activity.getCacheDir(), "standin-files").list();
        return files == null ? 0 : files.length;
    }

    @Test
    public void aCameraPhotoIsUploadedOnceAndStaysRemovedWhenTheScreenIsMadeAgain() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        writePicture(photo);
        // The system closed the screen while the camera was open; it is made again for the result.
        Bundle saved = new Bundle();
        saved.putString("imageUri", photo.getPath());
        // setup(saved) builds the screen as if restored from that state.
        ActivityController<PinCreateActivity> controller = Robolectric.buildActivity(PinCreateActivity.class).setup(saved);
        activity = controller.get();
        // The result arrives with no data, so the restored path is the only source of the photo.
        shadowOf(activity).callOnActivityResult(2, Activity.RESULT_OK, null);
        idle();
        assertEquals("已上传", text(activity.getWindow().getDecorView(), R.id.rce_pin_tv_attach_state));
        // Exactly one file was uploaded.
        assertEquals(1, uploads());

        activity.findViewById(R.id.iv_set_pin_delete).performClick();
        // Recreation after deletion must not bring the photo back or upload it again, so the count
        // stays at one.
        controller.recreate();
        activity = controller.get();
        idle();
        assertFalse(activity.findViewById(R.id.rce_pin_iv_attach).isShown());
        assertEquals(1, uploads());
    }
}
