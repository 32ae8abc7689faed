/*
 * Shows the signed-in user's profile from the staff record cached by CacheTask and lets the user
 * replace the portrait. Tapping the profile row opens picture selection in UploadPortraitUtil's
 * photo helper. Crop results come back through onActivityResult, and the helper's upload listener
 * then commits the URLs with UserTask.updateStaffPortrait. On success it updates the avatar view,
 * the IM user cache and staffInfo. A changed portrait URL or name is handed back to the caller as
 * the activity result on Back. displayViewByStaffInfo fills a detail view whose rows hide when
 * their fields are empty.
 */
package cn.edu.calvedex.nahang.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.PhotoUtils;
import cn.edu.calvedex.nahang.ui.utils.UploadPortraitUtil;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.ListItemTextView;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

public class SetMyBaseProfileActivity extends BaseActivity {
    /**
     * Bundle key for the pending upload file URI, which is kept across activity recreation.
     */
    public static final String UPLOAD_URI = "UPLOAD_URI";
    public static final int REQUEST_CODE_PERMISSION_CAMERA_STORAGE = 101;
    private AsyncImageView personalPortrait;
    private UploadPortraitUtil uploadPortrait; //上传头像的帮助类
    /**
     * Set only after the server accepts a new portrait. A non-empty value makes setBackResult
     * report it.
     */
    private String portraitUrl;//头像的url
    /**
     * Set only by updateName. It is the name returned to the caller, unlike the local name built
     * in refreshUserInfo.
     */
    private String name;
    private LoadingDialog updatePortraitLoading; //更新头像loading
    protected TextView reportTv;
    protected LinearLayout detailInfoLayout; //详细信息布局

    /**
     * May be null. initUploadPortrait and displayViewByStaffInfo check for that, but the upload
     * callbacks and click handlers use it directly.
     */
    protected StaffInfo staffInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_set_base_personal_profile);
        personalPortrait = findViewById(R.id.img_personal_portrait); //个人头像
        reportTv = findViewById(R.id.tv_userinfo_report);
        // Must be read before initUploadPortrait, which takes the target id from it.
        staffInfo = CacheTask.getInstance().getMyStaffInfo();
        initDetailInfo();
        initUploadPortrait();
        reportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetMyBaseProfileActivity.this, ReportActivity.class);
                startActivity(intent);
            }
        });
        // Hands a URI saved by onSaveInstanceState to the fresh UploadPortraitUtil. This works
        // because initUploadPortrait has already run. An empty string is ignored.
        if (savedInstanceState != null) {
            String uri = savedInstanceState.getString(UPLOAD_URI);
            if (!TextUtils.isEmpty(uri)) {
                uploadPortrait.setUploadFileUri(Uri.parse(uri));
            }
        }
    }

    /**
     * Only binds detailInfoLayout. Being protected, it can be overridden.
     */
    protected void initDetailInfo() {
        detailInfoLayout = findViewById(R.id.ll_detail_info);
    }

    /**
     * 拨打电话
     */
    private void dial(String phoneNumber) {
        // Any exception from building or starting the dial intent, such as
        // ActivityNotFoundException when no dialer exists, becomes an unavailable-function toast.
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(SetMyBaseProfileActivity.this, R.string.rce_unavailable_function, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each field row and the divider after it are hidden when the field is empty. For example, an
     * empty mobile hides both liv_cellphone and view_divider_phone. setDetail still runs with the
     * empty value. A null staffInfo leaves the view untouched and attaches no click handlers.
     */
    protected void displayViewByStaffInfo(StaffInfo staffInfo, View view) {
        if (staffInfo != null) {
            ListItemTextView name = view.findViewById(R.id.liv_name); //姓名
            ListItemTextView cellPhone = view.findViewById(R.id.liv_cellphone); //手机号码
            ListItemTextView landLine = view.findViewById(R.id.liv_phone); //座机
            ListItemTextView email = view.findViewById(R.id.liv_email); //邮箱地址
            ListItemTextView position = view.findViewById(R.id.liv_post); //员工职务
            ListItemTextView supervisorInfo = view.findViewById(R.id.liv_superior); //员工上级
            ListItemTextView orgName = view.findViewById(R.id.liv_enterprise_name);
            updatePortraitImage(staffInfo);

            name.setVisibility(TextUtils.isEmpty(staffInfo.getName()) ? View.GONE : View.VISIBLE);
            name.setDetail(staffInfo.getName());

            cellPhone.setVisibility(TextUtils.isEmpty(staffInfo.getMobile()) ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.view_divider_phone).setVisibility(TextUtils.isEmpty(staffInfo.getMobile()) ? View.GONE : View.VISIBLE);
            cellPhone.setDetail(staffInfo.getMobile());

            landLine.setVisibility(TextUtils.isEmpty(staffInfo.getTel()) ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.view_divider_tel).setVisibility(TextUtils.isEmpty(staffInfo.getTel()) ? View.GONE : View.VISIBLE);
            landLine.setDetail(staffInfo.getTel());

            email.setVisibility(TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.view_divider_email).setVisibility(TextUtils.isEmpty(staffInfo.getEmail()) ? View.GONE : View.VISIBLE);
            email.setDetail(staffInfo.getEmail());

            position.setVisibility(TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
            view.findViewById(R.id.view_divider_post).setVisibility(TextUtils.isEmpty(staffInfo.getDuty()) ? View.GONE : View.VISIBLE);
            position.setDetail(staffInfo.getDuty());

            // For staff users with the org-structure feature on, the supervisor is fetched fresh
            // by user id. Its row is shown or hidden later on the UI thread from the result.
            if (UserType.STAFF.equals(staffInfo.getUserType()) && FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_ORG_STRUCTURE)) {
                if (!TextUtils.isEmpty(staffInfo.getUserId())) {
                    UserTask.getInstance().getStaffInfo(staffInfo.getUserId(), new SimpleResultCallback<StaffInfo>() {
                        @Override
                        public void onSuccessOnUiThread(StaffInfo result) {
                            supervisorInfo.setVisibility(TextUtils.isEmpty(result.getSupervisorName()) ? View.GONE : View.VISIBLE);

                            view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(result.getSupervisorName()) ? View.GONE : View.VISIBLE); //员工上级信息
                            supervisorInfo.setDetail(result.getSupervisorName());
                        }
                    });
                } else {
                    supervisorInfo.setVisibility(View.GONE);
                    view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(staffInfo.getSupervisorName()) ? View.GONE : View.VISIBLE); //员工上级信息
                }
            } else {

                // For non-staff users, or with org structure off, the department, supervisor and
                // organization rows are all hidden.
                view.findViewById(R.id.view_divider_depart).setVisibility(View.GONE);
                view.findViewById(R.id.layout_department_Info).setVisibility(View.GONE);//部门信息
                supervisorInfo.setVisibility(View.GONE);
                view.findViewById(R.id.view_divider_superior).setVisibility(TextUtils.isEmpty(staffInfo.getSupervisorName()) ? View.GONE : View.VISIBLE); //员工上级信息
                orgName.setVisibility(View.GONE);
            }
            // These handlers read the staffInfo field, not the parameter, so they dial and mail
            // whatever the field holds when tapped.
            setViewOnClick(view);
        }
    }

    private void setViewOnClick(View view) {
        view.findViewById(R.id.liv_cellphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(staffInfo.getMobile());
            }
        });
        view.findViewById(R.id.liv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dial(staffInfo.getTel());
            }
        });
        view.findViewById(R.id.liv_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email does nothing. Otherwise the mailto intent starts only when
                // Utils.checkIntent accepts it, and a toast is shown instead.
                if (!TextUtils.isEmpty(staffInfo.getEmail())) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + staffInfo.getEmail()));
                    if (Utils.checkIntent(SetMyBaseProfileActivity.this, intent)) {
                        startActivity(intent);
                    } else {
                        String str = getResources().getString(R.string.rce_not_found_email);
                        Toast.makeText(SetMyBaseProfileActivity.this, str, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // uploadPortrait is always created in onCreate, so it is non-null here.
        Uri uri = uploadPortrait.getUploadFileUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            outState.putString(UPLOAD_URI, uri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    private void initUploadPortrait() {
        uploadPortrait = new UploadPortraitUtil(this);
        // Without a staff record, the photo helper gets no target id.
        if (staffInfo != null) {
            uploadPortrait.getPhotoUtils().setTargetId(staffInfo.getUserId());
        }
        findViewById(R.id.ll_set_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture selection and crop results return through onActivityResult below.
                uploadPortrait.getPhotoUtils().selectPicture(SetMyBaseProfileActivity.this);
            }
        });
        uploadPortrait.setUploadPortraitListener(new UploadPortraitUtil.onUploadPortraitListener() {


            // A successful upload only yields URLs. The portrait is committed to the staff record
            // by updateStaffPortrait, and the view, caches and staffInfo change only when that
            // call returns true.
            @Override
            public void onUploadSuccess(final String thumbUrl, final String largeUrl) {
                //更新头像
                UserTask.getInstance().updateStaffPortrait(staffInfo.getUserId(), thumbUrl, largeUrl, new BooleanResultCallback() {
                    @Override
                    public void onTrueOnUiThread() {
                        // Prefers the thumbnail and falls back to the large URL. For example, an
                        // empty thumbnail with large URL "L" sets portraitUrl to "L".
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            portraitUrl = thumbUrl;
                            personalPortrait.setAvatar(Uri.parse(thumbUrl));
                        } else {
                            portraitUrl = largeUrl;
                            personalPortrait.setAvatar(Uri.parse(largeUrl));
                        }
                        // 刷新头像
                        refreshUserInfo(portraitUrl);
                        // Both URLs are stored exactly as returned, even when the thumbnail is
                        // empty.
                        staffInfo.setPortraitUrl(thumbUrl);
                        staffInfo.setPortraitBigUrl(largeUrl);
                        // The dialog exists only if the crop returned RESULT_OK, hence the null
                        // checks in every callback.
                        if (updatePortraitLoading != null)
                            updatePortraitLoading.dismiss();
                    }

                    @Override
                    public void onFalseOnUiThread(RceErrorCode errorCode) {
                        if (updatePortraitLoading != null) {
                            updatePortraitLoading.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onUploadFailed(RceErrorCode errorCode) {
                if (updatePortraitLoading != null)
                    updatePortraitLoading.dismiss();
                // Error codes are compared by numeric value. Network errors get their own toast,
                // and every other code gets the generic upload-failure toast.
                if (errorCode.getValue() == RceErrorCode.NETWORK_ERROR.getValue()) {
                    Toast.makeText(SetMyBaseProfileActivity.this, getString(R.string.rce_network_error), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SetMyBaseProfileActivity.this, getString(R.string.rce_upload_avatar_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新用户信息缓存
     */
    private void refreshUserInfo(String portraitUrl) {
        // A non-empty alias overrides the name. This local shadows the field, so it does not
        // change what setBackResult returns.
        String name = staffInfo.getName();
        if (!TextUtils.isEmpty(staffInfo.getAlias())) {
            name = staffInfo.getAlias();
        }
        UserInfo info = new UserInfo(staffInfo.getUserId(), name, Uri.parse(portraitUrl));
        // Refreshes the IM kit's cached user info for this id with the display name and new
        // portrait URI.
        IMTask.IMKitApi.refreshUserInfoCache(info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo helper's requests are forwarded to it. Only the crop with RESULT_OK
        // opens the loading dialog first; the upload listener dismisses it.
        switch (requestCode) {
            // The dialog is assigned before the result is forwarded, so it is already in place for
            // any upload callback that follows.
            case PhotoUtils.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    updatePortraitLoading = LoadingDialog.create(this)
                            .setDetailLabel(getString(R.string.rce_upload_avatar_loading)).show();
                }
                uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, data);
                break;
            // Request code 3 is forwarded to the photo helper exactly like the album result.
            case 3:
            case PhotoUtils.REQUEST_ALBUM:
                uploadPortrait.getPhotoUtils().onActivityResult(this, requestCode, resultCode, data);
                break;
        }
        // Runs for every request code, including codes not handled above.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setBackResult();
        super.onBackPressed();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View view = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton back = view.findViewById(R.id.imgbtn_custom_nav_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action-bar back button follows the same result path as the system Back key.
                setBackResult();
                finish();
            }
        });
        TextView textView = view.findViewById(R.id.tv_custom_nav_title);
        textView.setText(R.string.rce_setting_personal_info);

    }

    /**
     * 更新头像返回结果
     */
    private void setBackResult() {
        // Sets a result only when the portrait or the name changed. Otherwise the caller receives
        // the default RESULT_CANCELED with no data.
        if (!TextUtils.isEmpty(portraitUrl) || !TextUtils.isEmpty(name)) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(portraitUrl)) {
                intent.putExtra(Const.PORTRAIT, portraitUrl);
            }
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra(Const.NAME, name);
            }
            setResult(RESULT_OK, intent);
        }

    }

    /**
     * 更新头像
     */
    private void updatePortraitImage(StaffInfo staffInfo) {
        // Uses the stored portrait URL when present. Otherwise it passes the user id and name to
        // the other setAvatar overload, both with the default portrait drawable.
        if (!TextUtils.isEmpty(staffInfo.getPortraitUrl())) {
            personalPortrait.setAvatar(staffInfo.getPortraitUrl(), R.drawable.rc_default_portrait);
        } else {
            personalPortrait.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
        }
    }


    /**
     * Updates the liv_name row inside the given view and reloads the portrait from the current
     * cached staff record rather than the staffInfo field. It also records the name so
     * setBackResult returns it.
     */
    public void updateName(String name, View view) {
        ListItemTextView livName = view.findViewById(R.id.liv_name);
        livName.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        livName.setDetail(name);
        updatePortraitImage(CacheTask.getInstance().getMyStaffInfo());
        this.name = name;
    }

}
