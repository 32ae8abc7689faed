package cn.rongcloud.rce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.model.LoginStatus;

import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.RongMomentKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class MomentTaskTest {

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
        shadowOf(Looper.getMainLooper()).idle();
        UserInfo staff = lookUp("u005").get(0);
        assertEquals("陈静", staff.getName());
        assertTrue(new File(Uri.parse(staff.getPortraitUri().toString()).getPath()).isFile());
        assertEquals("访客小周", lookUp("u008").get(0).getName());
        assertTrue(lookUp("u404").isEmpty());
    }
}
