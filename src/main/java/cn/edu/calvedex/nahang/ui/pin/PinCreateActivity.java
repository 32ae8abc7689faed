/*
 * Screen for writing and sending a pin message. The user types content, picks receivers, can
 * attach one photo from the camera or album, and can turn on SMS notification and scheduled
 * sending. Every choice is written into one PinMessageInfo by the listeners as the user acts, and
 * the send button is re-evaluated after text or receiver changes. A chosen photo is previewed,
 * compressed, copied to the attachment download directory on a background thread and uploaded
 * through ThemeTask, whose callback stores the returned URL on the message. Pressing send hands
 * the message to PinTask; on success the result is posted as an event, saved to the outbox and all
 * boxes, and the screen closes.
 */
package cn.edu.calvedex.nahang.ui.pin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.BaseActivity;
import cn.edu.calvedex.nahang.ui.contact.UserDetailActivity;
import cn.edu.calvedex.nahang.ui.picker.BasePickActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.ui.utils.DateUtils;
import cn.edu.calvedex.nahang.ui.utils.FileUtils;
import cn.edu.calvedex.nahang.ui.utils.PhotoUtils;
import cn.edu.calvedex.nahang.ui.utils.Utils;
import cn.edu.calvedex.nahang.ui.widget.BottomMenuDialog;
import cn.edu.calvedex.nahang.ui.widget.ListItemNewTextView;
import cn.edu.calvedex.nahang.ui.widget.LoadingDialog;
import cn.edu.calvedex.nahang.ui.widget.PinListItemRoundSwitchButton;
import cn.edu.calvedex.nahang.ui.widget.PinListItemSwitchButton;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.PinTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PinMessageInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imkit.widget.AsyncImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinCreateActivity extends BaseActivity {

    /**
     * Request code for the capture started by requestCamera; onActivityResult then attaches the
     * file behind mTakePictureUri. Also passed to setAttachment as the flag meaning the Uri
     * already holds a usable file path.
     */
    private static final int REQUEST_CAMERA = 2;
    /**
     * Serves both as a request code and as the setAttachment flag for album images, whose content
     * Uri must be resolved to a file path before compression.
     */
    private static final int PIN_SELECT_IMAGE = 1;
    /**
     * At most this many receiver avatars are added to the row; setReceiverLayoutView splits the
     * width into MAX_RECEIVER_SHOW + 1 slots so the add button gets the last one.
     */
    private final int MAX_RECEIVER_SHOW = 6;
    /**
     * Static, so the target of a pending capture outlives this instance while the process lives;
     * onSaveInstanceState also writes its path so onCreate can rebuild it.
     */
    private static Uri mTakePictureUri;
    /**
     * Request code for the camera and storage permission request made in onAttachClick.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    private TextView receiptTextView;
    private TextView optionTextView;
    private AsyncImageView iv_attach;
    private PhotoUtils photoUtils;
    private RelativeLayout receiptView;
    /**
     * Receivers from the last picker or list result with the current user removed; drives the
     * avatar row and the count label.
     */
    private ArrayList<StaffInfo> receiverArrayList;

    /**
     * User ids of receiverArrayList, rebuilt on each result; given to the message as its receipt
     * list and passed to the list and picker screens as the current selection.
     */
    private ArrayList<String> receiverIds;
    private Context context;
    /**
     * Latest editor text, null until the first edit; read by the send-state checks and the send
     * click.
     */
    private String content;
    /**
     * Message being assembled: listeners write content, SMS flag, delay flag and time, receivers
     * and attachment fields into it before createPin sends it.
     */
    private PinMessageInfo pinMessageInfo;
    private LinearLayout layoutReceiptList;
    private PinListItemRoundSwitchButton extraNotification;
    private ListItemNewTextView scheduleSendTime;
    private PinListItemSwitchButton scheduleSendButton;
    private EditText contentEditText;

    /**
     * Compressed copy of the chosen image; the upload callbacks delete it, and onDeleteAttachClick
     * passes its absolute path to ThemeTask to cancel the request.
     */
    private File uploadFile;
    private TextView attachUploadStateTextView;
    private TextView oneReceiptView;
    private BottomMenuDialog dialog;
    private ImageView deleteAttachImageView;
    /**
     * Set to true when an attachment upload fails.
     */
    private boolean canBeDeleted = false;
    /**
     * Mirrors the schedule switch; the time row opens the picker dialog only while this is true.
     */
    private boolean isSchedule;
    private LoadingDialog loadingDialog;
    private ImageView setAttachImageView;
    /**
     * afterTextChanged trims the editor as soon as its length reaches this value, so typed text
     * stops at 5000 characters.
     */
    private static final int PIN_CONTENT_MAX_CHARACTER_COUNT = 5001; //消息内容最大字符数
    /**
     * Shared by the picker and the receiver list screen; both results go through
     * setReceiverLayoutView.
     */
    private static final int REQUEST_SELECT_RECEIPT = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setListener binds to views made in initView and reads the lists made in
        // initData.
        initData();
        initView();
        setListener();
        // Restores a pending camera photo's target after recreation; onActivityResult attaches
        // the photo when the camera returns.
        if (savedInstanceState != null) {
            String imageUri = savedInstanceState.getString("imageUri");
            if (imageUri != null) {
                // Parsing the stored path yields a Uri whose getPath returns that same path, which
                // is all setAttachment reads for camera results.
                mTakePictureUri = Uri.parse(imageUri);
            }
        }
    }

    /**
     * Builds the custom action bar. The right-hand option text becomes the send button, starting
     * disabled until content and receivers are present, and the back button closes the screen.
     */
    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View customView = actionBar.setActionBar(R.layout.rce_actionbar_option_pin);
        TextView title = (TextView) customView.findViewById(R.id.tv_custom_nav_title);
        View mImgSetting = customView.findViewById(R.id.imgbtn_custom_nav_option);
        mImgSetting.setVisibility(View.GONE);
        View backButton = customView.findViewById(R.id.imgbtn_custom_nav_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding the keyboard needs the focused view's window token, so nothing is
                // attempted without focus.
                if (inputMethodManager.isActive() && getCurrentFocus() != null) {
                    if (getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                PinCreateActivity.this.finish();
            }
        });
        optionTextView = customView.findViewById(R.id.tv_custom_nav_option);
        Drawable drawable = getResources().getDrawable(R.drawable.rce_pin_round_bg);
        optionTextView.setBackground(drawable);
        // Padding and margin here are raw pixel values, not scaled by density.
        optionTextView.setPadding(10, 3, 10, 3);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionTextView.getLayoutParams();
        layoutParams.rightMargin = 24;
        optionTextView.setText(getString(R.string.rce_send));
        optionTextView.setEnabled(false);
        optionTextView.setTextColor(getResources().getColor(R.color.color_white));
        // The create-title string takes the pin title as its format argument.
        title.setText(String.format(getResources().getString(R.string.rce_pin_create), getResources().getString(R.string.rce_pin_title)));
    }


    /**
     * Beyond what the superclass saves, only the pending camera target is kept, as a path string
     * under the key onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTakePictureUri != null) {
            outState.putString("imageUri", mTakePictureUri.getPath());
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        receiverArrayList = new ArrayList<StaffInfo>();
        receiverIds = new ArrayList<>();
        pinMessageInfo = new PinMessageInfo();
        // Kept so the loading dialog can be built inside the send click listener.
        context = this;
    }

    /**
     * 初始化布局
     */
    private void initView() {
        Utils.changeStatusBar(true, this);
        Utils.setLightStatusBar(this);
        setContentView(R.layout.rce_activity_create_pin);
        iv_attach = findViewById(R.id.rce_pin_iv_attach);
        attachUploadStateTextView = findViewById(R.id.rce_pin_tv_attach_state);
        receiptView = findViewById(R.id.rce_rl_pin_receipt);
        receiptTextView = findViewById(R.id.rce_pin_tv_receipt);
        layoutReceiptList = findViewById(R.id.rce_ll_create_pin_receipt);


        extraNotification = findViewById(R.id.rc_pin_tv_need_msg_send);
        scheduleSendButton = findViewById(R.id.rc_pin_tv_schedule_send);
        contentEditText = findViewById(R.id.rce_et_pin_create);
        contentEditText.setFocusable(true);
        contentEditText.setFocusableInTouchMode(true);
        scheduleSendTime = findViewById(R.id.rc_pin_tv_schedule_send_time);
        oneReceiptView = findViewById(R.id.rce_pin_tv_receipt_number_one);
        // The row title starts at the default new schedule time; a time chosen later is shown in
        // the row's detail text instead.
        scheduleSendTime.setTitle(DateUtils.getDefaultNewScheduleTime());
        setAttachImageView = findViewById(R.id.iv_set_pin_attach);
        deleteAttachImageView = findViewById(R.id.iv_set_pin_delete);

        //设置底部TextView字符串
        receiptTextView.setText(getString(R.string.rce_pin_receipt));
        // Album picks come back through PhotoUtils, which calls onPhotoResult; the full image Uri
        // is attached with the PIN_SELECT_IMAGE flag, and the thumbnail Uri is ignored.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Uri imageUri, Uri thumbUri) {
                setAttachment(imageUri, PIN_SELECT_IMAGE);
            }

            @Override
            public void onPhotoCancel() {
                // Cancelling only hides the upload state label; any earlier preview stays as it
                // was.
                attachUploadStateTextView.setVisibility(View.GONE);
            }
        });
        photoUtils.setPinSelect(true);
    }

    private void setListener() {
        // Registration lets onEventMainThread receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        receiptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no receivers yet the picker opens with no preselection; otherwise the list
                // screen opens with the current ids so they can be viewed or edited. Both return
                // under REQUEST_SELECT_RECEIPT.
                if (receiverArrayList.size() <= 0) {
                    BasePickActivity.startPickActivityForResult(PinCreateActivity.this, PinAddMemberSelectActivity.class, REQUEST_SELECT_RECEIPT, null, null, PinConstant.getMaxSelectCount(), 0);
                } else {
                    Intent intent = new Intent(PinCreateActivity.this, PinReceiverListActivity.class);
                    intent.putStringArrayListExtra("receiver_id_list", receiverIds);
                    intent.putExtra("pinIsFromDetail", false);
                    startActivityForResult(intent, REQUEST_SELECT_RECEIPT);
                }
            }
        });


        //短信开关
        if (!FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_SMS_ENABLE)) {
            // The switch is hidden when the SMS feature is off, but its listener is still attached
            // below.
            extraNotification.setVisibility(View.GONE);
        }
        extraNotification.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                pinMessageInfo.setNeedSendSms(isChecked);
            }
        });

        //设置定时发送开关
        scheduleSendButton.setSwitchButtonChangedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The switch stores the flag but does not refresh the send button; the send click
                // checks the delay time itself.
                isSchedule = isChecked;
                pinMessageInfo.setDelayed(isChecked);
            }
        });
        scheduleSendTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSchedule) {
                    showScheduleDialog();
                } else {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_open_schedule_button), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //设置edit状态监听
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims only when the length equals the cap exactly, deleting the last character:
                // typing the 5001st character leaves 5000 and shows the limit toast.
                if (s.length() == PIN_CONTENT_MAX_CHARACTER_COUNT) {
                    s.delete(PIN_CONTENT_MAX_CHARACTER_COUNT - 1, PIN_CONTENT_MAX_CHARACTER_COUNT);
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_content_more_than_character_limit), Toast.LENGTH_SHORT).show();
                }
                // Each edit recomputes the send state, which also writes the content into the
                // message.
                content = s.toString();
                setIsAllowedSendPinState();
            }
        });
        //发送点击事件
        optionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen time can pass after the button was enabled, so a delayed message with
                // a past time is refused here with a toast.
                if (pinMessageInfo.getDelayed() && pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Sends only with content within the cap and at least one receiver id; otherwise
                // the click does nothing.
                if (content.length() <= PIN_CONTENT_MAX_CHARACTER_COUNT && pinMessageInfo.getReceiptIdList() != null && pinMessageInfo.getReceiptIdList().size() > 0) {
                    loadingDialog = LoadingDialog.create(context).setDetailLabel(getString(R.string.rce_pin_sending));
                    loadingDialog.show();
                    PinTask.getInstance().createPin(pinMessageInfo, new SimpleResultCallback<PinMessageInfo>() {
                        @Override
                        public void onSuccessOnUiThread(final PinMessageInfo result) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_send_success), Toast.LENGTH_SHORT).show();
                            // Other screens learn of the new pin through PinSentEvent; the result
                            // is then stored in both the outbox and the all box before the screen
                            // closes.
                            EventBus.getDefault().post(new PinEvent.PinSentEvent(result));
                            PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.OUTBOX.getValue(), result);
                            PinTask.getInstance().savePinMessageToDb(PinTask.PinBoxType.ALL.getValue(), result);
                            finish();
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // On failure the loading dialog is dismissed and the button made
                            // clickable so the user can try again.
                            optionTextView.setClickable(true);
                            Toast.makeText(PinCreateActivity.this, R.string.rce_pin_send_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Drops the attachment: the count goes to 0, preview, state label and delete icon are hidden,
     * and ThemeTask is asked to cancel the request for the compressed file's absolute path.
     */
    public void onDeleteAttachClick(View v) {
        pinMessageInfo.setAttachmentCount(0);
        iv_attach.setVisibility(View.GONE);
        attachUploadStateTextView.setVisibility(View.GONE);
        deleteAttachImageView.setVisibility(View.GONE);
        ThemeTask.getInstance().cancelRequest(uploadFile.getAbsolutePath());
    }

    /**
     * Needs camera and external storage write permission; the photo menu opens here only when both
     * are already held, otherwise the permissions are requested.
     */
    public void onAttachClick(View v) {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (!PermissionCheckUtil.checkPermissions(PinCreateActivity.this, permissions)) {
            PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            showPhotoDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled on its own; unknown codes are ignored.
        switch (requestCode) {
            case REQUEST_CAMERA:
                // A cancelled capture attaches nothing; the pending file Uri is left as it is.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                // The camera wrote the photo to the file behind mTakePictureUri, so that file Uri
                // is attached with the camera flag.
                if (null != mTakePictureUri) {
                    setAttachment(mTakePictureUri, REQUEST_CAMERA);
                }
                break;
            case PhotoUtils.REQUEST_ALBUM:
                // Album results go to PhotoUtils, which reports back through onPhotoResult set up
                // in initView.
                photoUtils.onActivityResult(this, requestCode, resultCode, data);
                break;
            case PIN_SELECT_IMAGE:
                if (resultCode == RESULT_OK && data != null) {
                    data.getBooleanExtra("sendOrigin", false);
                    // Shows the first returned image Uri in the attachment preview.
                    ArrayList<Uri> originUris = data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT");
                    iv_attach.setAvatar(originUris.get(0).toString(), R.drawable.rc_default_portrait);
                }
                break;
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Closes the screen, after a toast asking for the permission, when running below
                // Android M or when read storage permission is not granted.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case REQUEST_SELECT_RECEIPT:
                if (resultCode == RESULT_OK) {
                    if (null != data) {
                        setReceiverLayoutView(data);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread while registered; the screen closes when the app goes back to
     * the conversation list.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }

    /**
     * Rebuilds receiver state from a picker or list result: reads selectedContacts, drops the
     * current user, recomputes the send button, then refills receiverIds and the avatar row.
     */
    private void setReceiverLayoutView(Intent intent) {
        receiverArrayList = intent.getParcelableArrayListExtra("selectedContacts");
        // The order is reversed unless the intent flags equal exactly 1.
        if (intent.getFlags() != 1) {
            Collections.reverse(receiverArrayList);
        }
        String currentUserId = IMTask.IMKitApi.getCurrentUserId();
        StaffInfo currentStaffInfo = null;

        // Only the first entry whose id matches the current user is removed.
        for (StaffInfo staffInfo : receiverArrayList) {
            if (staffInfo.getUserId().equals(currentUserId)) {
                currentStaffInfo = staffInfo;
                break;
            }
        }
        if (currentStaffInfo != null) {
            receiverArrayList.remove(currentStaffInfo);
        }

        // Same rule as setIsAllowedSendPinState, but judged on receiverArrayList because
        // receiverIds is only rebuilt below. Example: content "hi", two receivers, no schedule
        // gives an enabled button.
        if (!TextUtils.isEmpty(content) && content.length() <= PIN_CONTENT_MAX_CHARACTER_COUNT && receiverArrayList.size() > 0) {
            if (pinMessageInfo.getDelayed() && pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                optionTextView.setEnabled(false);
            } else {
                optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                optionTextView.setEnabled(true);
            }
            pinMessageInfo.setContent(content);
        } else {
            optionTextView.setTextColor(getResources().getColor(R.color.color_white));
            optionTextView.setEnabled(false);
        }

        //接收人ID集合
        receiverIds.clear();
        pinMessageInfo.setReceiptIdList(receiverIds);
        if (receiverArrayList.size() != 0) {
            oneReceiptView.setVisibility(View.GONE);
            layoutReceiptList.setVisibility(View.VISIBLE);
            int receiptItemWidth = (int) getResources().getDimension(R.dimen.rce_dimen_size_36);
            int padding = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
            // Width minus both paddings is split into MAX_RECEIVER_SHOW + 1 slots and one avatar
            // width is subtracted to get each left margin. Example: width 1080, padding 42, item
            // 108 gives (1080 - 84) / 7 - 108 = 142 - 108 = 34.
            int margin = (RongUtils.getScreenWidth() - (padding * 2)) / (MAX_RECEIVER_SHOW + 1) - receiptItemWidth;
            receiptTextView.setText(getString(R.string.rce_pin_receipt_count, receiverArrayList.size()));
            // Old avatars are removed so repeated results do not stack up.
            layoutReceiptList.removeAllViews();

            // Every id is collected, even though at most six avatars are added.
            for (StaffInfo staffInfo : receiverArrayList) {
                receiverIds.add(staffInfo.getUserId());
            }
            // One LayoutParams instance is shared by all avatars and by the add button.
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(receiptItemWidth, receiptItemWidth);
            contentLayoutParams.setMargins(margin, 0, 0, 0);
            for (final StaffInfo staffInfo : receiverArrayList) {
                AsyncImageView view = new AsyncImageView(this);
                view.setCornerRadius(4);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setLayoutParams(contentLayoutParams);
                String url = staffInfo.getPortraitUrl();
                // Without a portrait URL the avatar is built from the user id and name.
                if (TextUtils.isEmpty(url)) {
                    view.setAvatar(staffInfo.getUserId(), staffInfo.getName(), R.drawable.rc_default_portrait);
                } else {
                    view.setAvatar(url, R.drawable.rc_default_portrait);
                }
                // Tapping an avatar opens that user's detail screen.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PinCreateActivity.this, UserDetailActivity.class);
                        intent.putExtra(Const.USER_ID, staffInfo.getUserId());
                        PinCreateActivity.this.startActivity(intent);
                    }
                });
                // Caps the avatars at six so the add button fits as the seventh slot.
                if (layoutReceiptList.getChildCount() >= MAX_RECEIVER_SHOW) {
                    break;
                }
                layoutReceiptList.addView(view);
            }

            // The trailing add button reopens the picker, passing receiverIds for both list
            // arguments so it starts from the current selection.
            AsyncImageView resetView = new AsyncImageView(this);
            resetView.setLayoutParams(contentLayoutParams);
            resetView.setImageResource(R.drawable.rce_ic_add_group_member);
            layoutReceiptList.addView(resetView);
            resetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePickActivity.startPickActivityForResult(PinCreateActivity.this, PinAddMemberSelectActivity.class, REQUEST_SELECT_RECEIPT, receiverIds, receiverIds, PinConstant.getMaxSelectCount(), 0);
                }
            });
        } else {
            // With nobody selected the row is hidden and the label goes back to the plain receipt
            // text.
            oneReceiptView.setVisibility(View.GONE);
            layoutReceiptList.setVisibility(View.GONE);
            receiptTextView.setText(getString(R.string.rce_pin_receipt));
        }
    }

    /**
     * Opens the time picker. OK with a past time shows a toast and leaves the dialog open;
     * otherwise the time is shown on the row, stored as the message's delay time and the dialog
     * dismissed. Cancel has an empty handler.
     */
    private void showScheduleDialog() {
        final PinScheduleTimeDialog pinScheduleTimeDialog = new PinScheduleTimeDialog(this);
        pinScheduleTimeDialog.setDialogButtonClickListener(new PinScheduleTimeDialog.DialogButtonClickListener() {

            @Override
            public void onOKClick() {
                if (pinScheduleTimeDialog.getScheduleDelayedTime() < System.currentTimeMillis()) {
                    Toast.makeText(PinCreateActivity.this, getString(R.string.rce_pin_delayed_time_prompt), Toast.LENGTH_SHORT).show();
                    return;
                }
                PinCreateActivity.this.scheduleSendTime.setDetail(pinScheduleTimeDialog.getScheduleTime());
                pinMessageInfo.setDelaySendTime(pinScheduleTimeDialog.getScheduleDelayedTime());
                if (pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                    optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                }
                pinScheduleTimeDialog.dismiss();
            }

            @Override
            public void onCancelClick() {

            }
        });
        pinScheduleTimeDialog.show();
    }

    /**
     * 设置能否发送前提条件:内容和接收人
     */
    private void setIsAllowedSendPinState() {
        if (TextUtils.isEmpty(content)) {
            optionTextView.setTextColor(getResources().getColor(R.color.color_white));
            optionTextView.setEnabled(false);
        } else if (content.length() <= PIN_CONTENT_MAX_CHARACTER_COUNT && pinMessageInfo.getReceiptIdList() != null && pinMessageInfo.getReceiptIdList().size() > 0) {
            // A delayed message whose time has already passed keeps send disabled. Example:
            // content "hi", one receiver, delay on and a time one minute ago gives a disabled
            // button.
            if (pinMessageInfo.getDelayed() && pinMessageInfo.getDelaySendTime() < System.currentTimeMillis()) {
                optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                optionTextView.setEnabled(false);
            } else {
                optionTextView.setTextColor(getResources().getColor(R.color.color_white));
                optionTextView.setEnabled(true);
            }
        } else {
            optionTextView.setTextColor(getResources().getColor(R.color.color_white));
            optionTextView.setEnabled(false);
        }
        // Runs in every branch, so the message holds the text of the latest edit even while
        // sending is disabled.
        pinMessageInfo.setContent(content);
    }

    /**
     * Previews, compresses, copies and uploads one chosen image. The flag picks how a file path is
     * obtained: REQUEST_CAMERA uses the Uri's path directly, PIN_SELECT_IMAGE resolves a content
     * Uri through the content resolver.
     */
    private void setAttachment(Uri originUri, int flag) {
        iv_attach.setVisibility(View.VISIBLE);
        // The rotated bitmap is shown when it can be decoded, otherwise the default portrait.
        Bitmap cameraBitmap = PhotoUtils.getRotateBitmap(originUri, this);
        if (cameraBitmap != null) {
            iv_attach.setImageBitmap(cameraBitmap);
        } else {
            iv_attach.setImageResource(R.drawable.rc_default_portrait);
        }

        // The label reads uploading until one of the upload callbacks replaces it.
        attachUploadStateTextView.setVisibility(View.VISIBLE);
        attachUploadStateTextView.setText(getString(R.string.rce_pin_uploading));
        deleteAttachImageView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(originUri.getPath())) {
            String filePath = null;
            uploadFile = null;
            switch (flag) {
                case REQUEST_CAMERA:
                    filePath = originUri.getPath();
                    break;
                case PIN_SELECT_IMAGE:
                    filePath = FileUtils.getFilePathFromContentUri(originUri, getContentResolver());
                    break;
                default:
                    break;
            }
            // The resolved path is wrapped as a file Uri and compressed; the compressed copy, not
            // the original, is what is copied and uploaded.
            String compressedFilePath = photoUtils.compressImageFromUri(this, Uri.parse("file://" + filePath));
            uploadFile = new File(compressedFilePath);

            // If the compressed file is missing, no attachment fields are set and nothing is
            // uploaded, while the preview and uploading label stay shown.
            if (uploadFile.exists()) {
                // Name, size and MIME type are taken from the compressed file.
                pinMessageInfo.setAttachmentName(uploadFile.getName());
                pinMessageInfo.setAttachmentSize(uploadFile.length());
                String fileType = FileUtils.getMimeTypeByFileType(uploadFile.getName());
                pinMessageInfo.setAttachmentType(fileType);
                EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(11));
                // The copy to the attachment download directory runs on its own thread and is
                // skipped when a file of that name is already there; the upload below starts at
                // once without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String imageName = pinMessageInfo.getAttachmentName();
                        try {
                            File file = new File(FileUtils.getAttachDownloadDir(PinCreateActivity.this), imageName);
                            if (!file.exists()) {
                                //把图片复制到download目录
                                copyImageFile(imageName, uploadFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                //开始上传文件
                ThemeTask.getInstance().uploadFile(uploadFile, fileType, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String attachmentUrl) {
                        attachUploadStateTextView.setText(getString(R.string.rce_pin_attach_uploaded));
                        // On success the returned URL is stored, the attachment count set to 2 and
                        // the compressed file deleted.
                        pinMessageInfo.setAttachmentUrl(attachmentUrl);
                        pinMessageInfo.setAttachmentCount(2);
                        if (uploadFile.isFile() && uploadFile.exists()) {
                            uploadFile.delete();
                        }
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        // On failure the count returns to 0, as in onDeleteAttachClick, the label
                        // shows the failure and the compressed file is deleted.
                        canBeDeleted = true;
                        pinMessageInfo.setAttachmentCount(0);
                        attachUploadStateTextView.setText(getString(R.string.rce_pin_attach_upload_fail));
                        if (uploadFile.isFile() && uploadFile.exists()) {
                            uploadFile.delete();
                        }
                    }
                });
            }
        }
    }

    /**
     * 文件复制
     */
    private void copyImageFile(String attachmentName, File source) {
        int byteRead;
        // Copies in 1024-byte chunks, posting a PinFileCopyEvent after each chunk and one with a
        // different code when done; any exception is printed and ends the copy.
        byte[] buffer = new byte[1024];
        String downLoadPath = FileUtils.getAttachDownloadDir(this);
        try {
            FileInputStream inputStream = new FileInputStream(source);
            // The target name is the attachment name, matching the existence check in
            // setAttachment.
            File newFile = new File(downLoadPath, attachmentName);
            FileOutputStream fos = new FileOutputStream(newFile);
            while ((byteRead = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, byteRead);
                EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(11));
            }
            inputStream.close();
            fos.close();
            EventBus.getDefault().post(new PinEvent.PinFileCopyEvent(12));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setListener.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces any showing menu with a new one: confirm dismisses it and starts the camera, the
     * middle item dismisses it and opens the album through PhotoUtils.
     */
    public void showPhotoDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new BottomMenuDialog(this);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestCamera();
            }
        });
        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                photoUtils.selectPicture(PinCreateActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * 调用相机拍照
     */
    protected void requestCamera() {
        // The photo goes in the shared public Pictures directory; if that directory cannot be
        // created the camera is not started.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        if (!dir.exists()) {
            boolean mkdirs = dir.mkdirs();
            if (!mkdirs)
                return;
        }
        // Naming by millisecond timestamp gives each capture its own file.
        File outPath = new File(dir, System.currentTimeMillis() + ".jpg");
        // The plain file Uri is kept for reading the result later, while the camera app is handed
        // a content Uri.
        mTakePictureUri = Uri.fromFile(outPath);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Camera activities able to handle the capture are looked up first so each can be granted
        // access to the output Uri.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(openCameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        Uri uri;
        try {
            // The authority is the package name plus .FileProvider; failure to build the Uri is
            // turned into a RuntimeException.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", outPath);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Each matching camera package gets both write and read access to the output Uri.
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, REQUEST_CAMERA);
    }

}
