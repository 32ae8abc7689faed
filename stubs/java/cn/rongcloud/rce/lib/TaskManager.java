package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.config.EABConfig;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import standin.State;

/**
 * Stand-in for the SDK's task manager: keeps the registered tasks, initialises them, and syncs the
 * feature configuration from the stand-in data (a sync fails when the data has no "config").
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private static final List<ITask> tasks = new ArrayList<>();
    private static final List<ITask> registered = new ArrayList<>();
    private static Context context;
    private static TaskDispatcher dispatcher;

    public interface SyncConfigCallback {
        void onSuccessSyncConfig();

        void onFailSyncConfig(RceErrorCode errorCode);
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Tasks registered before init are initialised by it. */
    public static void registerTask(ITask task) {
        if (task != null && !registered.contains(task)) {
            registered.add(task);
        }
    }

    /**
     * Runs once in each start of the app's process: the client state of the previous start
     * (observers, routers, subscribers, connection) is gone, and the tasks registered since are
     * initialised.
     */
    public static void init(Context ctx, EABConfig config, Object extension, boolean debug, SyncConfigCallback callback) {
        context = ctx.getApplicationContext();
        State.context = context;
        AuthTask.getInstance().clearLoginStateObserver();
        IMTask.getInstance().clearRouters();
        GroupTask.getInstance().clearObservers();
        ConversationTask.getInstance().clearObservers();
        RongMessageItemLongClickActionManager.getInstance().init();
        EventBus.getDefault().clear();
        RongIMClient.getInstance().connectAs(null);
        dispatcher = new TaskDispatcher();
        tasks.clear();
        tasks.addAll(registered);
        registered.clear();
        for (ITask task : tasks) {
            task.onInit(context, dispatcher);
        }
        INSTANCE.syncConfigIfNeed(callback);
    }

    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    public void syncConfigIfNeed(SyncConfigCallback callback) {
        boolean available = State.root().has("config");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (available) {
                callback.onSuccessSyncConfig();
            } else {
                callback.onFailSyncConfig(RceErrorCode.MISC_FAILURE);
            }
        });
    }

    /** Tells every task that the user logged in and is connected. */
    static void loginSuccess(String userId) {
        for (ITask task : new ArrayList<>(tasks)) {
            task.onLoginSuccess(userId, CacheTask.getInstance().getMyStaffInfo());
            task.onConnectSuccess(userId);
        }
    }

    /** Tells every task that the user logged out. */
    static void logout() {
        for (ITask task : new ArrayList<>(tasks)) {
            task.onLogout();
        }
    }
}
