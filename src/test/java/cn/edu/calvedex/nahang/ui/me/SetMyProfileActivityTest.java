/*
 * Checks the profile screens: the staff profile's company tabs and department rows, the visitor's
 * name change through VisitorModifyNameActivity, the report page, and a portrait change through
 * album and crop. Tests put companies, departments and staff links straight into State before the
 * screen is built. They then read texts from the view tree, or tap rows found by their text with
 * tap. Results between screens are handed over with receiveResult, so every step of a for-result
 * flow is driven explicitly; crop does this for both the album step and the crop step.
 */
package cn.edu.calvedex.nahang.ui.me;

import static cn.edu.calvedex.nahang.Contacts.idle;
import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.next;
import static cn.edu.calvedex.nahang.Contacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.organization.OrganizationMemberActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.widget.ClearWriteEditText;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.FileServer;
import standin.State;

@RunWith(RobolectricTestRunner.class)
public class SetMyProfileActivityTest {

    @Before
    public void setUp() {
        State.reset();
    }

    /**
     * JsonParser.parseString reads leniently, so the unquoted keys and values used below parse;
     * text that is not an object throws from getAsJsonObject.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Taps the row that shows the text. */
    private static void tap(View view, String text) {
        // Walks the whole tree depth first. Every TextView whose text matches exactly gets its
        // parent, the row holding the label, clicked. Duplicate labels cause several clicks, and
        // no match clicks nothing.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void staffProfileShowsMyCompaniesAndDepartments() {
        login("chenjing", "chenjing");
        // The new company has an empty parentId, so it is a second top company and gets its own
        // tab; the user u005 is linked to its department d5 as well.
        State.array("companies").add(json("{id:c3,name:蓝航职业学院,parentId:''}"));
        State.array("departments").add(json("{id:d5,name:护理系,companyId:c3,parentId:''}"));
        State.find("staff", "id", "u005").getAsJsonArray("departments").add(json("{departmentId:d5,position:教师}"));
        SetMyStaffProfileActivity activity = Robolectric.buildActivity(SetMyStaffProfileActivity.class).setup().get();
        // The rows are loaded by posted work, and 100 ms of idling lets them appear before any
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        // One page a top company under its tab; a department of a sub-company shows both names.
        assertEquals("[蓝航大学, 蓝航职业学院]", texts(activity.findViewById(R.id.tab_crumb_view)).toString());
        String shown = texts(root).toString();
        // Texts come as label then value. A department of a sub-company shows the parent company,
        // a dash and the department, and the position row follows its department.
        assertTrue(shown, shown.contains("部门, 教务处, 部门, 蓝航大学附属中学 - 教学部, 职务, 处长"));
        assertTrue(shown, shown.contains("部门, 护理系"));
        tap(root, "蓝航大学附属中学 - 教学部");
        Intent organization = next(activity);
        assertEquals(OrganizationMemberActivity.class.getName(), organization.getComponent().getClassName());
        // The row passes on the department's id, d4, not its shown label.
        assertEquals("d4", organization.getStringExtra("organizationId"));
    }

    @Test
    public void visitorChangesTheNameAndAnEmptyNameIsRefused() {
        login("visitor01", "visitor");
        SetMyVisitorProfileActivity profile = Robolectric.buildActivity(SetMyVisitorProfileActivity.class).setup().get();
        idle();
        profile.findViewById(R.id.liv_name).performClick();
        // The name row is started for a result, and the same intent is used both to build the edit
        // screen and to hand its result back.
        ShadowActivity.IntentForResult forResult = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(VisitorModifyNameActivity.class.getName(), forResult.intent.getComponent().getClassName());

        VisitorModifyNameActivity modify = Robolectric.buildActivity(VisitorModifyNameActivity.class, forResult.intent).setup().get();
        ClearWriteEditText edit = modify.findViewById(R.id.rce_modify_name_edit);
        assertEquals("访客小周", edit.getText());
        // A name of only spaces counts as empty: the save is refused with a toast and the screen
        // stays open.
        edit.setText("  ");
        modify.findViewById(R.id.rce_modify_name_save).performClick();
        idle();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        // Surrounding spaces are trimmed before saving, as both State and the returned name show.
        edit.setText(" 小周 ");
        modify.findViewById(R.id.rce_modify_name_save).performClick();
        idle();
        assertTrue(modify.isFinishing());
        assertEquals("小周", State.string(State.find("staff", "id", "u008"), "name"));

        // The edit screen's result is passed back by hand. The row detail then shows the new name,
        // and going back returns it to the caller as RESULT_OK with Const.NAME.
        shadowOf(profile).receiveResult(forResult.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("小周", ((ListItemTextView) profile.findViewById(R.id.liv_name)).getDetail());
        profile.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("小周", shadowOf(profile).getResultIntent().getStringExtra(Const.NAME));
    }

    @Test
    public void reportRefusesEmptyTextAndOtherwiseShowsSuccess() {
        login("zhangwei", "123456");
        SetMyStaffProfileActivity profile = Robolectric.buildActivity(SetMyStaffProfileActivity.class).setup().get();
        profile.findViewById(R.id.tv_userinfo_report).performClick();
        Intent intent = next(profile);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Empty content is refused at once, so no idle is needed before reading the toast.
        report.findViewById(R.id.btn_report).performClick();
        assertEquals("举报内容不能为空！", ShadowToast.getTextOfLatestToast());
        EditText content = report.findViewById(R.id.edit_report_content);
        content.setText("冒充他人");
        report.findViewById(R.id.btn_report).performClick();
        // The report succeeds only after a delay; idling 2000 ms covers it, and success also
        // clears the text box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void portraitChangeUploadsTheCroppedPictureAndShowsIt() throws Exception {
        login("zhangwei", "123456");
        SetMyStaffProfileActivity profile = Robolectric.buildActivity(SetMyStaffProfileActivity.class).setup().get();
        ImageView portrait = profile.findViewById(R.id.img_personal_portrait);

        // A cropping app that gives no picture: the upload fails and is told.
        crop(profile, null);
        assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());

        // This time a real picture lands in the crop output. The upload stores a URL under
        // FileServer.BASE as the staff's portrait, the file can be downloaded back, and the image
        // view now holds a bitmap.
        crop(profile, new File("stubs/files/campus2.png"));
        String url = State.string(State.find("staff", "id", "u001"), "portrait");
        assertTrue(url, url.startsWith(FileServer.BASE));
        assertTrue(FileServer.download(url).isFile());
        assertTrue(portrait.getDrawable() instanceof BitmapDrawable);
        profile.onBackPressed();
        // Going back hands the new URL to the caller under Const.PORTRAIT.
        assertEquals(url, shadowOf(profile).getResultIntent().getStringExtra(Const.PORTRAIT));
    }

    /** Picks a picture from the album and answers the crop with the picture, or with none. */
    private static void crop(Activity profile, File picture) throws Exception {
        // The album always answers with the same file; what the crop yields is decided separately,
        // from the picture argument.
        profile.findViewById(R.id.ll_set_user_info).performClick();
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/files/campus1.png").getAbsoluteFile())));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The output path is the one the screen put into EXTRA_OUTPUT. It is deleted first because
        // Files.copy fails on an existing file, and so that a picture left over from an earlier
        // crop cannot be taken for this one.
        File output = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        output.delete();
        if (picture != null) {
            Files.copy(picture.toPath(), output.toPath());
        }
        // The crop result has no data intent, so the screen reads the picture from the output file
        // it asked for; when the file is missing, the upload fails with a toast.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Idling lets the upload and its toast finish before the caller checks them.
        idle();
    }
}
