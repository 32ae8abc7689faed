/*
 * Connects the moments SDK to the rest of the app when the task is initialised. It takes a token
 * from the cached cookie, starts the kit with the app key, that token and the current IM user, and
 * points the client at the configured moment server. It then installs providers and listeners so
 * the moments UI can get user names, department ids and file uploads from other app tasks, and so
 * moment updates become EventBus events. Clicks in the moments UI become intents: user-detail and
 * forward activities, and favourite broadcasts built from feeds fetched by id. Later lifecycle
 * callbacks pass on the login, refresh unread counts on connect and replace the server address
 * when feature config is refreshed.
 */
package cn.rongcloud.rce;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.CompanyTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.ThemeTask;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.CompanyInfo;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongConfigurationManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.event.MomentEvent;
import io.rongcloud.moment.kit.listener.OnClearMomentUpdateListener;
import io.rongcloud.moment.kit.listener.OnDeptSelectListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.lib.IUpdateMomentObserver;
import io.rongcloud.moment.lib.IUploadFileCallback;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MomentTask extends ITask {

    /**
     * Intent extra keys and a broadcast action used on the intents built below; whatever reads
     * those intents must use the same strings.
     */
    static final String IS_FROM_MOMENT = "is_from_moment";
    static final String IS_FORWARD = "isForward";
    static final String IS_MULTI_SELECT = "isMultiSelect";
    static final String CONVERSATION_TYPE = "conversation_type";
    static final String FORWARD_MESSAGE = "message";
    static final String MOMENT_MESSAGE = "moment_message";
    static final String MOMENT_FAVORITE_ACTION = "cn.rongcloud.rce.favorites.MomentBroadcastReceiver";
    static final String SINGLE_FORWARD = "single_transmit";

    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);

        // The token is the value part of a name=value cookie. "sid=abc" splits to ["sid","abc"]
        // and gives "abc". With more than one '=', only the second piece is kept, so "a=b=c" gives
        // "b". A cookie with no '=', or an empty or null one, is passed on unchanged.
        String cookie = CacheTask.getInstance().getCookie();
        String token;
        if (!TextUtils.isEmpty(cookie) && cookie.split("=").length > 1) {
            token = cookie.split("=")[1];
        } else {
            token = cookie;
        }
        // This is whatever user id the IM client reports when the task starts; onLoginSuccess
        // later gives the kit the logged-in staff member's id.
        String userId = RongIMClient.getInstance().getCurrentUserId();
        RongMomentKit.getInstance().init(context, FeatureConfigManager.getInstance().getRongIMInfo().getAppKey(), token, userId);
        // The kit builds its contexts through the IM kit's RongConfigurationManager, so moment
        // screens use the same configuration context as the IM screens.
        RongMomentKit.getInstance().setContextProvider(new RongMomentKit.ContextProvider() {
            @Override
            public Context onCreateConfigurationContext(Context context) {
                return RongConfigurationManager.getInstance().getConfigurationContext(context);
            }
        });
        // This first server address comes from FeatureConfigManager; onRefreshFeatureConfig
        // replaces it whenever a new config arrives.
        RongMomentClient.getInstance().setMomentServer(FeatureConfigManager.getInstance().getMomentUrl());
        RongMomentKit.getInstance().setUserInfoProvider(new RongMomentKit.UserInfoProvider() {
            @Override
            public void getUserInfo(final String userId, final UserInfoCallback callback) {
                // An empty or null id throws at once instead of reaching the staff lookup, so the
                // callback is never answered for it.
                if (TextUtils.isEmpty(userId)) {
                    throw new RuntimeException("userId can't be null");
                }
                // The display name is the staff alias, or the real name when the alias is empty.
                // The avatar is a generated default portrait built from the staff info.
                UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
                    @Override
                    public void onSuccessOnUiThread(StaffInfo staffInfo) {
                        Uri defaultAvatarUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                        String name = staffInfo.getName();
                        String alias = !TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : name;
                        UserInfo userInfo = new UserInfo(userId, alias, defaultAvatarUri);
                        callback.getUserInfoCallback(userInfo);
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        // Only a NOT_PERMITTED failure triggers the retry, which asks the server
                        // for this one id in a batch request.
                        if (errorCode == RceErrorCode.NOT_PERMITTED) {
                            UserTask.getInstance().getBatchStaffInfoFromServer(Collections.singletonList(userId),
                                    new SimpleResultCallback<List<StaffInfo>>() {
                                        @Override
                                        public void onSuccessOnUiThread(List<StaffInfo> staffInfos) {
                                            // A null or empty server result leaves the callback
                                            // unanswered; otherwise only the first entry is used,
                                            // with the same naming rule as above.
                                            if (staffInfos != null && staffInfos.size() > 0) {
                                                StaffInfo staffInfo = staffInfos.get(0);
                                                Uri defaultAvatarUri = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                                                String name = staffInfo.getName();
                                                String alias = !TextUtils.isEmpty(staffInfo.getAlias()) ? staffInfo.getAlias() : name;
                                                UserInfo userInfo = new UserInfo(userId, alias, defaultAvatarUri);
                                                callback.getUserInfoCallback(userInfo);
                                            }
                                        }
                                    });
                        }
                    }
                });
            }
        });

        // The kit's clear-update signal is passed on as the app's own ClearMomentUpdateEvent so
        // other screens can react.
        RongMomentKit.getInstance().setOnClearMomentUpdateListener(new OnClearMomentUpdateListener() {
           @Override
           public void onClearMomentUpdate() {
               EventBus.getDefault().post(new Event.ClearMomentUpdateEvent());
           }
        });

        // New feeds post FeedHaveNewEvent, and new comments or praises both post the same
        // UnReadCountEvent. The repos and the image URL are not passed along.
        RongMomentClient.getInstance().addMomentUpdateObserver(new IUpdateMomentObserver() {
            @Override
            public void onMomentUpdate(String imageUrl) {
                EventBus.getDefault().post(new MomentEvent.FeedHaveNewEvent());
            }

            @Override
            public void onCommendsUpdate(CommentRepo commentRepo) {
                EventBus.getDefault().post(new MomentEvent.UnReadCountEvent());
            }

            @Override
            public void onPraisesUpdate(PraiseRepo praiseRepo) {
                EventBus.getDefault().post(new MomentEvent.UnReadCountEvent());
            }

            // Unread-count changes reported here are ignored.
            @Override
            public void onUnReadMsgCountChanged(String fromUserId, int count) {

            }
        });

        // The router returns true only when the message content is a MomentsCommentMessage, and
        // false for every other message.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left) {
                if (message.getContent() instanceof MomentsCommentMessage) {
                    return true;
                }
                return false;
            }
        });

        RongMomentClient.getInstance().setUploadFileCallback(new IUploadFileCallback() {
            @Override
            public String uploadFile(File file) {
                // Blocks until the upload callback reports success or failure
                final String[] uploadPath = new String[1];
                // The latch starts at one, so the first callback, success or failure, releases the
                // waiting thread. On failure uploadPath[0] stays unset and the method returns
                // null.
                final CountDownLatch latch = new CountDownLatch(1);
                ThemeTask.getInstance().uploadFile(file, new SimpleResultCallback<String>() {
                    @Override
                    public void onSuccessOnUiThread(String url) {
                        uploadPath[0] = url;
                        latch.countDown();
                    }

                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        latch.countDown();
                    }
                });
                try {
                    // The wait has no timeout. If the thread is interrupted, the method returns
                    // whatever URL has been stored so far, which may be null.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return uploadPath[0];
            }
        });

        RongMomentKit.getInstance().setOnDeptSelectListener(new OnDeptSelectListener() {
            @Override
            public void getDeptList(final MomentCallback<List<String>> callback) {
                // Only the first company with an empty parent id is taken, and the loop stops
                // there, so the list has at most one id. For [A(no parent), B(parent A), C(no
                // parent)] the result is ["A"]; if no company is a root, an empty list is sent.
                CompanyTask.getInstance().getAllRootCompaniesFromDb(new SimpleResultCallback<List<CompanyInfo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<CompanyInfo> companyInfos) {
                        List<String> result = new ArrayList<>();
                        for (CompanyInfo info : companyInfos){
                            if(TextUtils.isEmpty(info.getParentId())){
                                result.add(info.getId());
                                break;
                            }
                        }
                        callback.onSuccess(result);
                    }
                });
            }
        });
        RongMomentKit.getInstance().setOnMomentClick(new OnMomentClickListener() {
            @Override
            public void onClick(View view, String userId) {
                // The user-detail screen is opened through an implicit action limited to this
                // app's package by setPackage, with the id under "USER_ID".
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("cn.rongcloud.action.UserDetail");
                intent.putExtra("USER_ID", userId);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onForwardClick(View view, Uri uri) {
                // The forwarded image is wrapped as a private-conversation message with no target
                // id, because the forward screen chooses the recipients. The flags mark it as a
                // single item that comes from moments.
                ImageMessage imageMessage = ImageMessage.obtain();
                imageMessage.setLocalUri(uri);
                Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE,imageMessage);
                Intent intent = new Intent();
                intent.setPackage(context.getPackageName());
                intent.setAction("cn.rongcloud.action.Forward");
                intent.putExtra(SINGLE_FORWARD, true);
                intent.putExtra(FORWARD_MESSAGE, message);
                intent.putExtra(IS_FROM_MOMENT, true);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onFavoritesImageClick(View view, Uri localUri, Uri remoteUri, String feedId) {
                List<String> feedIds = new ArrayList<>();
                feedIds.add(feedId);
                // Feeds are looked up by id so the favourite carries the feed's id and author.
                // Only the first returned feed is read; a feed gone meanwhile gives no favourite.
                RongMomentClient.getInstance().getFeedsByFeedIds(feedIds, new MomentUICallback<List<FeedRepo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FeedRepo> feeds) {
                        if (feeds.isEmpty()) {
                            return;
                        }
                        // The local URI is used for both the local copy and the thumbnail.
                        ImageMessage imageMessage = ImageMessage.obtain();
                        imageMessage.setRemoteUri(remoteUri);
                        imageMessage.setLocalUri(localUri);
                        imageMessage.setThumUri(localUri);

                        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE,imageMessage);
                        // The feed id becomes the message UId, and the feed's author becomes both
                        // sender and target, so the favourite is credited to the person who posted
                        // the feed. The object name comes from ImageMessage's MessageTag
                        // annotation so that receivers can tell the message type.
                        message.setUId(String.valueOf(feeds.get(0).getFeedId()));
                        MessageTag messageTag = ImageMessage.class.getAnnotation(MessageTag.class);
                        message.setObjectName(messageTag.value());
                        message.setSenderUserId(feeds.get(0).getUserId());
                        message.setTargetId(feeds.get(0).getUserId());
                        message.setSentTime(System.currentTimeMillis());

                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        // The broadcast is limited to this app's package, and the message travels
                        // under MOMENT_MESSAGE.
                        intent.putExtra(MOMENT_MESSAGE, message);
                        intent.setAction(MOMENT_FAVORITE_ACTION);
                        view.getContext().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onFavoritesTextClick(View view, String content, String feedId) {
                List<String> feedIds = new ArrayList<>();
                feedIds.add(feedId);
                RongMomentClient.getInstance().getFeedsByFeedIds(feedIds, new MomentUICallback<List<FeedRepo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FeedRepo> feeds) {
                        // As in the image case, the feed is looked up first, and a missing feed
                        // produces no broadcast.
                        if (feeds.isEmpty()) {
                            return;
                        }
                        TextMessage textMessage = TextMessage.obtain(content);
                        Message message = Message.obtain(null, Conversation.ConversationType.PRIVATE,textMessage);
                        // The UId, sender and target come from the fetched feed in the same way as
                        // for images, but the text comes straight from the click.
                        message.setUId(feeds.get(0).getFeedId());
                        MessageTag messageTag = TextMessage.class.getAnnotation(MessageTag.class);
                        message.setObjectName(messageTag.value());
                        message.setSenderUserId(feeds.get(0).getUserId());
                        message.setTargetId(feeds.get(0).getUserId());

                        Intent intent = new Intent();
                        intent.setPackage(context.getPackageName());
                        intent.putExtra(MOMENT_MESSAGE, message);
                        intent.setAction(MOMENT_FAVORITE_ACTION);
                        view.getContext().sendBroadcast(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onLoginSuccess(String userId, StaffInfo staffInfo) {
        super.onLoginSuccess(userId, staffInfo);
        // The kit receives the id from the returned StaffInfo rather than the userId parameter.
        RongMomentKit.getInstance().loginSuccess(staffInfo.getUserId());
    }

    @Override
    public void onLoginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
        super.onLoginFail(errorCode, loginInfo);
    }

    @Override
    public void onConnectSuccess(String userId) {
        // Every successful connection asks the moments client to refresh its unread-message state.
        RongMomentClient.getInstance().notifyUnReadMessage();
    }

    @Override
    protected void onRefreshFeatureConfig(ConfigInfo configInfo) {
        // The server address set in onInit is replaced by the moment server address from the
        // refreshed feature config.
        RongMomentClient.getInstance().setMomentServer(configInfo.getFeatures().getMoment().getServerAddress());
    }
}
