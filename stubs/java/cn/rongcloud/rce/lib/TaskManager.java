package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.rongcloud.rce.lib.config.EABConfig;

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
    private static Context context;

    public interface SyncConfigCallback {
        void onSuccessSyncConfig();

        void onFailSyncConfig(RceErrorCode errorCode);
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public static void registerTask(ITask task) {
        if (task == null || tasks.contains(task)) {
            return;
        }
        tasks.add(task);
        if (context != null) {
            task.onInit(context, new TaskDispatcher());
        }
    }

    public static void init(Context ctx, EABConfig config, Object extension, boolean debug, SyncConfigCallback callback) {
        context = ctx.getApplicationContext();
        State.context = context;
        for (ITask task : new ArrayList<>(tasks)) {
            task.onInit(context, new TaskDispatcher());
        }
        INSTANCE.syncConfigIfNeed(callback);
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
