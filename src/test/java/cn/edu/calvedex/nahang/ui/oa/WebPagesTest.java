/*
 * Checks that the two web screens load the URL they are started with. loaded builds the activity
 * from an intent carrying the URL under a given key and returns the last URL loaded by its
 * rce_web_view WebView.
 */
package cn.edu.calvedex.nahang.ui.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.RceWebBaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.State;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webScreensLoadTheUrlTheyAreGiven() {
        State.reset();
        assertEquals("https://www.school.example/", loaded(RceWebBaseActivity.class, Const.URL, "https://www.school.example/"));
        // The moment kit starts RceWebViewActivity by its class name, with the key written out.
        Intent intent = new Intent().setClassName("cn.edu.calvedex.nahang", "cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity");
        // Resolving through the package manager shows the activity is declared under that class
        // name, so a start by name reaches it.
        assertEquals(RceWebViewActivity.class.getName(), intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        // RceWebViewActivity is given the URL under the literal key URL, so the screen must accept
        // that key.
        assertEquals("https://news.school.example/1", loaded(RceWebViewActivity.class, "URL", "https://news.school.example/1"));
    }

    private static String loaded(Class<? extends Activity> screen, String key, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, url);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(R.id.rce_web_view)).getLastLoadedUrl();
    }
}
