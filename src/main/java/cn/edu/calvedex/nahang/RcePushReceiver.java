package cn.edu.calvedex.nahang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.edu.calvedex.nahang.config.NotificationModule;
import cn.edu.calvedex.nahang.ui.MainActivity;
import cn.edu.calvedex.nahang.ui.login.RCEMultiClientActivity;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.DevicesManagerStatusInfo;
import cn.rongcloud.rce.lib.model.Event;

import io.rong.eventbus.EventBus;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

/**
 * 实现自己的推送接收广播，处理通知消息点击事件。
 */

public class RcePushReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // The badge is refreshed on every arrival, whatever the push type or message.
        NotificationModule.applyPushCount(context);
        return false;
    }

    /*React to push notifications*/

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // Returning true claims the tap. Only the two RCE object names are claimed; any other tap
        // returns false.
        if (pushNotificationMessage.getObjectName().equals("RCE:Pin")) {
        /*Handling the starting of the app*/
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
            builder.appendPath("conversationlist");
            builder.appendQueryParameter("isFromPush", pushNotificationMessage.getPushFlag());
            intent.setData(builder.build());
            intent.putExtra("initialTabIndex", 1);
            context.startActivity(intent);
            return true;
        } else if (pushNotificationMessage.getObjectName().equals("RCE:MultiClient")) {
            //获取多点登录锁屏状态
            DevicesManagerTask.getInstance().getDevicesManagerStatus(new SimpleResultCallback<DevicesManagerStatusInfo>() {
                @Override
                public void onSuccessOnUiThread(DevicesManagerStatusInfo status) {
                    List<DevicesManagerStatusInfo.DataBean> list = status.getData();
                    for (DevicesManagerStatusInfo.DataBean bean : list) {
                        // Only entries named pc_lock_screen matter. parseBoolean yields true only
                        // for "true" in any letter case, so any other value, including null, opens
                        // MainActivity. Each matching entry launches one activity.
                        if (bean.getName().equals("pc_lock_screen")) {
                            String resultStatus = bean.getValue();
                            if (Boolean.parseBoolean(resultStatus)) {
                                Intent intent = new Intent(context, RCEMultiClientActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            }
                        }
                    }

                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // Only Huawei states are examined, and a resultCode of 0 posts nothing. The event is
        // sticky, so a subscriber that registers later still receives the latest one.
        if (pushType.equals(PushType.HUAWEI)) {
            if (resultCode != 0) {
                Event.ResolveHWPushEvent mEvent = new Event.ResolveHWPushEvent();
                mEvent.setErrorCode(resultCode);
                EventBus.getDefault().postSticky(mEvent);
            }
        }
    }
}
