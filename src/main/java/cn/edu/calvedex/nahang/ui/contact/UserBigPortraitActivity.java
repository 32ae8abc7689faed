/*
 * Shows the portrait whose URI string arrives in the Const.PORTRAIT extra, with the action bar
 * hidden, and closes on a tap on the image.
 */
package cn.edu.calvedex.nahang.ui.contact;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;

import io.rong.imkit.widget.AsyncImageView;

/**
 * A person's portrait (extra PORTRAIT) over the whole screen; a tap closes it.
 */
public class UserBigPortraitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_big_portrait);
        AsyncImageView portrait = (AsyncImageView) findViewById(R.id.rce_big_portrait);
        // Uri.parse throws on a null string, so callers must always pass the PORTRAIT extra.
        portrait.setAvatar(Uri.parse(getIntent().getStringExtra(Const.PORTRAIT)));
        portrait.setOnClickListener(v -> finish());
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // GONE, not INVISIBLE, so the bar takes no room and the image can fill the screen.
        actionBar.setActionBarVisibility(View.GONE);
    }
}
