/*
 * Resets State, logs in, then opens the QR code screen and checks only that its navigation bar
 * title reads 二维码.
 */
package cn.edu.calvedex.nahang.ui;

import static cn.edu.calvedex.nahang.Contacts.login;
import static cn.edu.calvedex.nahang.Contacts.text;
import static org.junit.Assert.assertEquals;

import cn.edu.calvedex.nahang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    @Test
    public void opensWithItsTitle() {
        State.reset();
        login("zhangwei", "123456");
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        assertEquals("二维码", text(activity.getWindow().getDecorView(), R.id.tv_nav_title));
    }
}
