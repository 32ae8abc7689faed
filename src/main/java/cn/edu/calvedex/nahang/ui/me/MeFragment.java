package cn.edu.calvedex.nahang.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.IntentRequestCode;
import cn.edu.calvedex.nahang.ui.contactx.portal.FriendActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.widget.AsyncImageView;

/**
 * The "me" page: my name and portrait, which open my profile, and rows to the moments, my friends
 * and the settings.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    private AsyncImageView portraitView;
    private TextView nameTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_fragment_me, container, false);
        portraitView = view.findViewById(R.id.rce_me_portrait);
        nameTextView = view.findViewById(R.id.rce_me_name);
        view.findViewById(R.id.rce_me_header).setOnClickListener(this);
        view.findViewById(R.id.rce_me_moments).setOnClickListener(this);
        view.findViewById(R.id.rce_me_friends).setOnClickListener(this);
        view.findViewById(R.id.rce_me_settings).setOnClickListener(this);
        // The cached info may be missing; the header then keeps its layout defaults and a header
        // tap does nothing.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (staffInfo != null) {
            nameTextView.setText(staffInfo.getName());
            // A portrait URL wins. Without one, the avatar is drawn from the user id and name,
            // with rc_default_portrait as the fallback.
            if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
                portraitView.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
            } else {
                portraitView.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Read again on every click, so the profile type and mobile number follow the current
        // cache, not the values from when the view was created.
        StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
        int id = v.getId();
        if (id == R.id.rce_me_header && staffInfo != null) {
            // Visitors get their own profile screen; every other user type opens the staff
            // profile.
            Class<?> profile = staffInfo.getUserType() == UserType.VISITOR
                    ? SetMyVisitorProfileActivity.class : SetMyStaffProfileActivity.class;
            // Started for a result under SET_UPDATE_PERSONAL_INFO so onActivityResult can tell
            // this reply apart.
            startActivityForResult(new Intent(getActivity(), profile), IntentRequestCode.SET_UPDATE_PERSONAL_INFO);
        } else if (id == R.id.rce_me_moments) {
            // The watermark flag is passed as text; e.g. true becomes
            // is_moment_open_water_mark=true.
            boolean waterMark = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE);
            Uri.Builder uri = Uri.parse("rong://" + getActivity().getPackageName() + "/moment").buildUpon()
                    .appendQueryParameter("is_moment_open_water_mark", String.valueOf(waterMark));
            // The mobile number is added only when the cached info has a non-empty one; otherwise
            // the parameter is left out.
            if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getMobile())) {
                uri.appendQueryParameter("user_mobile_phone_num", staffInfo.getMobile());
            }
            startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } else if (id == R.id.rce_me_friends) {
            startActivity(new Intent(getActivity(), FriendActivity.class));
        } else if (id == R.id.rce_me_settings) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /** My profile hands back the portrait or name that changed there. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: a different request code, a cancelled profile screen or a
        // missing intent leave the header as it is.
        if (requestCode == IntentRequestCode.SET_UPDATE_PERSONAL_INFO && resultCode == Activity.RESULT_OK && data != null) {
            // Each field is applied only if present, so a reply carrying just a new name keeps the
            // current portrait.
            if (data.hasExtra(Const.PORTRAIT)) {
                portraitView.setAvatar(data.getStringExtra(Const.PORTRAIT), R.drawable.rc_default_portrait);
            }
            if (data.hasExtra(Const.NAME)) {
                nameTextView.setText(data.getStringExtra(Const.NAME));
            }
        }
    }
}
