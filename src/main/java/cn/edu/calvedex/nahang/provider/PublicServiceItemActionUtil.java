/*
 * Handles taps and long presses on rich-content items in public-service conversations. A tap first
 * fetches the service's info, then branches on the item URL. A URL with the "report:" prefix leads
 * to the moment report screen after the server confirms the feed exists. Any other URL opens in
 * the in-app web view, titled with the service name. A long press offers forward, delete or more
 * operations, the last one handed to event bus subscribers.
 */
package cn.edu.calvedex.nahang.provider;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.edu.calvedex.nahang.ui.forward.ForwardActivity;
import cn.edu.calvedex.nahang.ui.forward.ForwardConst;
import cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.PublicServiceTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentItem;
import io.rong.message.RichContentMessage;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.activity.ReportMomentActivity;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

/**
 * These static fields are written in the outer callback; the nested feed callback reads the copies
 * taken before its request, so a later call does not change the report an earlier one opens.
 */
public class PublicServiceItemActionUtil {
    private static String phoneNum = "";
    private static String feedId = "";
    private static String commentId = "";


    public static void startPublicServiceMessageItemView(final View v, Message message, final RichContentItem richContentItem) {
        // Messages from any other conversation type are ignored by a tap.
        if (message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) ||
                message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            PublicServiceTask.getInstance().getPublicServiceInfo(message.getTargetId(), new SimpleResultCallback<PublicServiceInfo>() {
                @Override
                public void onSuccessOnUiThread(PublicServiceInfo publicServiceInfo) {
                    String url = richContentItem.getUrl();
                    if (url.startsWith("report:")) {
                        // Worked example: "report:feed:F1&commentId:C9" becomes
                        // "feed:F1&commentId:C9". That gives feedId "F1", the text between the
                        // first colon and the last '&'. The commentId is "C9", the text after the
                        // last colon. Without "&commentId:", "feed:F1" gives "F1" and an empty
                        // comment id.
                        url = url.substring(url.indexOf(":") + 1);
                        if (url.contains("&commentId:")) {
                            feedId = url.substring(url.indexOf(":") + 1, url.lastIndexOf("&"));
                            commentId = url.substring(url.lastIndexOf(":") + 1);
                        } else {
                            feedId = url.substring(url.indexOf(":") + 1);
                            commentId = "";
                        }
                        String name = CacheTask.getInstance().getMyStaffInfo().getName();
                        String mobilePhone = CacheTask.getInstance().getMyStaffInfo().getMobile();
                        if (!TextUtils.isEmpty(mobilePhone)) {
                            try {
                                // The watermark text is the user's name plus the last four digits
                                // of the mobile number, so "Li" with "13800001234" gives "Li1234".
                                // A number shorter than four characters makes the index negative,
                                // and the catch falls back to the name alone.
                                phoneNum = name + mobilePhone.substring(mobilePhone.length() - 4, mobilePhone.length());
                            } catch (IndexOutOfBoundsException e) {
                                phoneNum = name;
                            }
                        } else {
                            // With no mobile number, the last four characters of the staff number
                            // are used, or of the user id when that is empty too.
                            String staffNo = CacheTask.getInstance().getMyStaffInfo().getStaffNo();
                            if (!TextUtils.isEmpty(staffNo)) {
                                // Staff numbers of four characters or fewer are used whole.
                                if (staffNo.length() > 4) {
                                    staffNo = staffNo.substring(staffNo.length() - 4, staffNo.length());
                                }
                            } else {
                                String userId = CacheTask.getInstance().getMyStaffInfo().getUserId();
                                // Like staff numbers, user ids of four characters or fewer are
                                // used whole.
                                staffNo = userId.length() > 4 ? userId.substring(userId.length() - 4, userId.length()) : userId;
                            }
                            phoneNum = name + staffNo;
                        }
                        final String reportPhoneNum = phoneNum, reportFeedId = feedId, reportCommentId = commentId;
                        // The feed request serves as an existence check. The report screen opens
                        // only on success.
                        RongMomentClient.getInstance().getFeedFromServer(feedId, 0, new MomentUICallback<FeedRepo>() {
                            @Override
                            public void onSuccessOnUiThread(FeedRepo feedRepo) {
                                Intent intent = new Intent(v.getContext(), ReportMomentActivity.class);
                                // The report activity gets the watermark flag and text plus the
                                // feed id. A comment id is added only when one was parsed, so a
                                // feed report carries none.
                                intent.putExtra("is_moment_open_water_mark", true);
                                intent.putExtra("user_mobile_phone_num", reportPhoneNum);
                                intent.putExtra("feed_id", reportFeedId);
                                Log.e("点击", "commentId===" + reportCommentId);
                                if (!TextUtils.isEmpty(reportCommentId)) {
                                    intent.putExtra("comment_id", reportCommentId);
                                }
                                v.getContext().startActivity(intent);
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errorCode) {
                                // Only a missing feed shows a toast; other errors get only the
                                // parent callback's handling.
                                super.onFailOnUiThread(errorCode);
                                if (errorCode == MomentErrorCode.FEED_NOT_EXISTED) {
                                    Toast.makeText(v.getContext(), R.string.rc_moment_feed_deleted, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Intent intentWebView = new Intent(v.getContext(), RceWebViewActivity.class);
                        // The package restriction keeps the web-view intent inside this app.
                        intentWebView.setPackage(v.getContext().getPackageName());
                        intentWebView.putExtra(Const.URL, url);
                        intentWebView.putExtra(Const.PUBLIC_SERVICE_NAME, publicServiceInfo.getName());
                        v.getContext().startActivity(intentWebView);
                    }
                }
            });
        }

    }

    public static void onPublicServiceMessageItemLongClick(final View view, final UIMessage message, final RichContentItem richContentItem) {
        // Option order fixes the indices checked below: 0 forward, 1 delete, 2 more operations.
        String[] forwardDelete = {view.getContext().getResources().getString(cn.edu.calvedex.nahang.R.string.rce_forward_message),
                view.getContext().getResources().getString(cn.edu.calvedex.nahang.R.string.rce_delete_message), view.getContext().getResources().getString(cn.edu.calvedex.nahang.R.string.rce_more_operation)};
        OptionsPopupDialog.newInstance(view.getContext(), forwardDelete).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // Forwarding rebuilds a new rich-content message from the item's fields,
                    // addressed to the original conversation's target, and passes it to the
                    // forward screen as a single forward.
                    RichContentMessage richContentMessage = RichContentMessage.obtain(richContentItem.getTitle(),
                            richContentItem.getDigest(), richContentItem.getImageUrl(), richContentItem.getUrl());
                    Message forwardMessage = Message.obtain(message.getTargetId(), message.getConversationType(), richContentMessage);
                    Intent intent = new Intent(view.getContext(), ForwardActivity.class);
                    intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
                    intent.putExtra(ForwardConst.FORWARD_MESSAGE, forwardMessage);
                    view.getContext().startActivity(intent);
                } else if (which == 1) {
                    // Deletes just this message by id; the null callback means the result is not
                    // observed.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 2) {
                    // Further actions are left to whatever subscribes to the long-click event.
                    EventBus.getDefault().post(new Event.OnCustomLongClickEvent(message));
                }
            }
        }).show();
    }
}
