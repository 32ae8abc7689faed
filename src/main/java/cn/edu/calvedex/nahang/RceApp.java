/*
 * Application entry point that wires up the messaging SDK before any activity runs.
 * attachBaseContext swaps in the configuration context from RongConfigurationManager. onCreate
 * initialises shared preferences and Stetho in every process but does the rest only in the main
 * process. There it builds the static EABConfig, configures vendor push, and registers optional
 * and built-in tasks with TaskManager before calling TaskManager.init. It then starts login
 * monitoring, portrait and search helpers, badges and secret chat, while activity tracking and
 * providers start only from the success callback of the config sync.
 */
package cn.edu.calvedex.nahang;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import cn.edu.calvedex.nahang.config.ContactCardModule;
import cn.edu.calvedex.nahang.config.MomentModule;
import cn.edu.calvedex.nahang.config.NotificationModule;
import cn.edu.calvedex.nahang.config.SightModule;
import cn.edu.calvedex.nahang.provider.ProviderConfig;
import cn.edu.calvedex.nahang.secretchat.SecretChatManager;
import cn.edu.calvedex.nahang.tasks.SecretChatTask;
import cn.edu.calvedex.nahang.ui.RecognizerTask;
import cn.edu.calvedex.nahang.ui.utils.Const;
import cn.edu.calvedex.nahang.update.UpdateService;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.conference.LibCallContext;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.utils.PortraitUtils;
import cn.rongcloud.rce.lib.utils.RCEImageDownloader;
import cn.rongcloud.rce.lib.utils.SearchUtils;
import cn.rongcloud.rce.stetho.StethoConfig;

import com.heytap.msp.push.HeytapPushManager;

import io.rong.callkit.util.SPUtils;
import io.rong.imkit.RongConfigurationManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RceApp extends MultiDexApplication {

    private static String TAG = RceApp.class.getSimpleName();
    public Context context;
    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    private static RceApp instance;
    public static boolean isInit = false;

    /**
     * Built only in the main process; it stays null in other processes.
     */
    public static EABConfig rConfig;

    public static RceApp getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every later resource lookup on this application goes through the context returned by
        // RongConfigurationManager instead of the raw base.
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        instance = this;

        // 初始化SharedPreferences
        SPUtils.init(this);

        // Stetho调试工具初始化
        StethoConfig.init(this);
        // The process name equals the package name only in the main process, so other processes of
        // the app skip all the SDK and push setup below.
        if (getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(this))) {
            // The server address comes from preferences under ipAddress, falling back to the
            // built-in default when nothing is stored.
            String ipAddress = (String) SPUtils.get(this, "ipAddress", "https://app-server.example/api/");
            //0.初始化配置参数
            rConfig = new EABConfig.Builder()
                    .setAppServer(ipAddress)
                    .enableHMS(true)
                    .imageDownloader(new RCEImageDownloader(this))
                    .build();
            // 1.配置推送
            RongPushClient.setPushConfig(new PushConfig.Builder().enableMiPush(Const.MI_APP_ID, Const.MI_APP_KEY)
                    .enableHWPush(true)
                    .enableVivoPush(true)
                    .enableOppoPush(Const.OPPO_APP_KEY, Const.OPPO_APP_SECRET).build());
            // 2.注册华为推送
            if (rConfig.isHmsPush()) {
                // HMS registration depends on the flag read back from the built config, which the
                // builder above turns on.
                RongPushClient.registerHWPush(this);
            }

            // 3.注册小米推送
            if (!TextUtils.isEmpty(rConfig.getMiAppId()) && !TextUtils.isEmpty(rConfig.getMiAppkey())) {
                // Mi push is registered only when both values read from the config are non-empty.
                RongPushClient.registerMiPush(this, rConfig.getMiAppId(), rConfig.getMiAppkey());
            }
            //2.配置信令服务
            if (TextUtils.isEmpty(rConfig.getBlinkCmp()) || TextUtils.isEmpty(rConfig.getBlinkSniffer())) {
                // Call signalling is set up only when both Blink values are present; otherwise
                // only an error is logged and startup continues.
                RceLog.e(TAG, "Setting Blink server was not achieved");
            } else {
                LibCallContext.setCallServerInfo(rConfig.getBlinkCmp(), rConfig.getBlinkSniffer());
            }
            // Optional modules register their tasks only when mounted. All task registration here
            // comes before TaskManager.init.
            if (MomentModule.isMounted()) {
                /*朋友圈模块（可选）*/
                TaskManager.registerTask(MomentModule.getTask());
            }
            if (ContactCardModule.isMounted()) {
                TaskManager.registerTask(ContactCardModule.getTask());
            }
            if (SightModule.isMounted()) {
                TaskManager.registerTask(SightModule.getTask());
            }

            //注册阅后即焚
            TaskManager.registerTask(SecretChatTask.getInstance());

            // 录音转文字
            TaskManager.registerTask(RecognizerTask.getInstance());

            //检查更新
            UpdateService.setAppContext(this);


            /*初始化任务管理器*/
            TaskManager.init(context.getApplicationContext(), rConfig, null, false, new TaskManager.SyncConfigCallback() {
                @Override
                public void onSuccessSyncConfig() {
                    // Runs only when the config sync succeeds. On failure, this path never hooks
                    // the lifecycle manager to the application, so the current-activity lookups
                    // used for re-login return null.
                    ProviderConfig.init(context.getApplicationContext());
                    ActivityLifecycleManager.getInstance().init(context.getApplicationContext());

                }

                @Override
                public void onFailSyncConfig(RceErrorCode rceErrorCode) {
                    RceLog.e(TAG, "get config failure cause" + "get config failure cause of " + rceErrorCode);
                }
            });

            // The activity-create listener registered here is stored right away and starts firing
            // once the sync callback has initialised the lifecycle manager.
            new LoginStatusManager().init(this);
            PortraitUtils.init(this);
            SearchUtils.init(this);

            NotificationModule.initBadger(this);

            //After configuration SDK
            //* Initialize the secret chat apps
            SecretChatManager.getInstance().init(this);

            // Runs after SDK setup. Any error inside it is swallowed, so startup continues either
            // way.
            closeDetectedProblemApiDialog();

            //初始化OPPO推送
            HeytapPushManager.init(this, true);
        }
    }

    protected boolean enableSyncConfig() {
        return false;
    }


    private void closeDetectedProblemApiDialog() {
        // Only API 28 and above take the reflective path; lower versions return at once.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        try {
            // Every reflective step sits in one try, so a missing class or member, or a failed
            // access, skips the remaining steps and is only printed.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);

            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            //noinspection JavaReflectionMemberAccess
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
