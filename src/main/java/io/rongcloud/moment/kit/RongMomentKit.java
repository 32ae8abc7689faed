/*
 * Holds moment-kit state in a single eagerly created instance. That state is a least-recently-used
 * cache of user info keyed by user id, providers for user info and localized contexts, and click,
 * department and clear listeners. Setup calls go through RongMomentClient. init also loads emoji
 * data and registers this object with the EventBus once, which lets onEventMainThread refresh the
 * cache. getUserInfo answers from the cache first and falls back to the user info provider,
 * storing what that returns. Hooks with no listener set do nothing.
 */
package io.rongcloud.moment.kit;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.listener.OnClearMomentUpdateListener;
import io.rongcloud.moment.kit.listener.OnDeptSelectListener;
import io.rongcloud.moment.kit.listener.OnMomentClickListener;
import io.rongcloud.moment.kit.utils.EmojiUtil;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.executor.UiThreadExecutor;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.List;

public class RongMomentKit {
    private static final String TAG = RongMomentKit.class.getSimpleName();
    /**
     * Declared before instance, so static initialisation sets it to 150 before the instance's
     * cache is built from it. If the two lines were swapped, the cache would be built with 0,
     * which LruCache rejects.
     */
    private static int mMaxUserInfoCacheSize = 150;
    public static final RongMomentKit instance = new RongMomentKit();
    private Context context;
    private LruCache<String, UserInfo> mUserInfoCache = new LruCache<>(mMaxUserInfoCacheSize);
    private UserInfoProvider mUserInfoProvider;
    private ContextProvider mContextProvider;
    private OnMomentClickListener onMomentClick;
    private OnDeptSelectListener onDeptSelectListener;
    private OnClearMomentUpdateListener onClearMomentUpdateListener;

    public interface UserInfoProvider {

        void getUserInfo(String userId, UserInfoCallback callback);

        interface UserInfoCallback {
            void getUserInfoCallback(UserInfo userInfo);
        }
    }

    /**
     * 国际化上下文提供者
     */

    public interface ContextProvider {
        Context onCreateConfigurationContext(Context context);
    }

    private RongMomentKit() {
    }

    public static RongMomentKit getInstance() {
        return instance;
    }

    public void init(Context context, String appKey,
                     String cookie, String userId) {
        RongMomentClient.getInstance().init(context, appKey, cookie, userId);
        EmojiUtil.init(context);
        // The guard keeps repeated init calls from registering this object twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unlike init, this skips emoji setup and EventBus registration, and starts auth after
     * initialising the client.
     */
    public void initCookie(Context context, String appKey,
                     String cookie, String userId) {
        RongMomentClient.getInstance().init(context, appKey, cookie, userId);
        auth(userId,cookie);
    }

    /**
     * Starts a new thread on each call and returns at once; nothing here tells the caller when or
     * how auth finishes.
     */
    public void auth(String userId , String cookie) {
        new Thread(new Runnable() {
            public void run() {
                RLog.d("dev","RongMomentKit.java auth ==== "+userId);
                RongMomentClient.getInstance().auth(cookie, userId);
            }
        }).start();
    }

    public void loginSuccess(String userId) {
        RongMomentClient.getInstance().loginSuccess(userId);
    }


    /**
     * Only closes the client's moment database; the user info cache and listeners keep their
     * values.
     */
    public void logout(){
        RongMomentClient.getInstance().closeMomentDb();
    }

    public void clearMomentUpdate(){
        if(onClearMomentUpdateListener != null){
            onClearMomentUpdateListener.onClearMomentUpdate();
        }
    }

    /**
     * Returns the provider's context when a provider is set, and otherwise the given context
     * unchanged.
     */
    public Context createConfigurationContext(Context context) {
        if (mContextProvider != null) {
            return mContextProvider.onCreateConfigurationContext(context);
        }
        return context;
    }

    /**
     * 设置国际化上下文提供者
     *
     * @param contextProvider
     */

    public void setContextProvider(ContextProvider contextProvider) {
        this.mContextProvider = contextProvider;
    }

    /**
     * 设置用户信息提供者。
     *
     * @param provider 用户信息提供者。
     */
    public void setUserInfoProvider(UserInfoProvider provider) {
        this.mUserInfoProvider = provider;
    }

    /**
     * 设置UserInfo缓存大小
     *
     * @param cacheSize 要缓存的个数
     */
    public static void setUserInfoCacheSize(int cacheSize) {
        mMaxUserInfoCacheSize = cacheSize;
        instance.mUserInfoCache.resize(cacheSize);
    }

    /**
     * LruCache rejects null keys and values, so userInfo and its user id must both be non-null.
     */
    public void refreshUserInfoCache(UserInfo userInfo) {
        mUserInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /**
     * 刷新用户信息缓存
     */
    public void onEventMainThread(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    /**
     * 获取用户信息。
     *
     * @param userId   用户 Id.
     * @param callback 获取用户信息回调。
     */
    public void getUserInfo(final String userId, final UserInfoProvider.UserInfoCallback callback) {

        if (TextUtils.isEmpty(userId)) {
            RLog.e(TAG, "The first parameter of getUserInfo() is illegal. ");
            callback.getUserInfoCallback(null);
            return;
        }

        UserInfo info = getUserInfoFromCache(userId);
        if (info != null) {
            callback.getUserInfoCallback(info);
        } else {

            if (mUserInfoProvider == null) {
                RLog.d(TAG, "mUserInfoProvider == null");
                return;
            }

            mUserInfoProvider.getUserInfo(userId, new UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(final UserInfo userInfo) {
                    // Only non-null results are cached, and those are delivered through
                    // UiThreadExecutor.runTask.
                    if (userInfo != null) {
                        mUserInfoCache.put(userId, userInfo);
                        UiThreadExecutor.runTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.getUserInfoCallback(userInfo);
                            }
                        });
                    }
                }
            });

        }
    }

    public UserInfo getUserInfoFromCache(String id) {
        if (TextUtils.isEmpty(id))
            return null;
        else
            return mUserInfoCache.get(id);
    }

    public OnMomentClickListener getOnMomentClick() {
        return onMomentClick;
    }

    public void setOnMomentClick(OnMomentClickListener onMomentClick) {
        this.onMomentClick = onMomentClick;
    }

    public void setOnDeptSelectListener(OnDeptSelectListener onDeptSelectListener) {
        this.onDeptSelectListener = onDeptSelectListener;
    }

    /**
     * With no department listener set, the callback is never invoked.
     */
    public void getDeptList(MomentCallback<List<String>> callback){
        if(onDeptSelectListener != null)
            onDeptSelectListener.getDeptList(callback);
    }

    public void setOnClearMomentUpdateListener(OnClearMomentUpdateListener onClearMomentUpdateListener) {
        this.onClearMomentUpdateListener = onClearMomentUpdateListener;
    }
}
