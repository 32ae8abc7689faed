/*
 * Tracks live activities in creation order and passes lifecycle events on to registered listeners.
 * Once init hooks the singleton into the Application, onActivityCreated appends each activity to a
 * list and onActivityDestroyed removes it. The tail of that list is therefore the newest activity
 * still alive, and getCurrentActivity and getPreviousActivity read its last two entries. Each
 * lifecycle callback walks its own listener list in the order listeners were added. Listeners may
 * be registered before init, but none of them fires until init has registered the manager with the
 * Application.
 */
package cn.edu.calvedex.nahang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.rongcloud.rce.lib.log.RceLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * activity生命周期管理
 */

public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleManager.class.getSimpleName();
    private Application mApplication;
    /**
     * Activities in creation order, oldest first, so the tail is the most recently created one not
     * yet destroyed. Start and resume do not reorder it, so the tail need not be the activity in
     * the foreground.
     */
    private List<Activity> mActivityStack = new LinkedList<>();
    /**
     * One listener list per lifecycle event; each is iterated in the order its listeners were
     * added.
     */
    private List<IActivityCreateCallback> mActivityCreateCallbacks = new ArrayList<>();
    private List<IActivityStartCallback> mActivityStartCallbacks = new ArrayList<>();
    private List<IActivityResumeCallback> mActivityResumeCallbacks = new ArrayList<>();
    private List<IActivityPauseCallback> mActivityPauseCallbacks = new ArrayList<>();
    private List<IActivityStoppedCallback> mActivityStoppedCallbacks = new ArrayList<>();

    /**
     * The holder class defers building the single instance until getInstance first touches it, and
     * class initialization guarantees that construction happens once.
     */
    private static class SingleTonHolder {
        static final ActivityLifecycleManager INSTANCE = new ActivityLifecycleManager();
    }

    public static ActivityLifecycleManager getInstance() {
        return ActivityLifecycleManager.SingleTonHolder.INSTANCE;
    }

    /**
     * Unregistering first keeps repeated init calls from registering this object twice, which
     * would add each activity to the stack twice and fire every listener twice. Any Context works,
     * because the application context is taken from it.
     */
    public void init(Context context) {
        mApplication = (Application) context.getApplicationContext();
        mApplication.unregisterActivityLifecycleCallbacks(this);
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Returns null when no tracked activity is alive; for stack A, B it returns B.
     */
    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (mActivityStack.size() > 0) {
            currentActivity = mActivityStack.get(mActivityStack.size() - 1);
        }
        return currentActivity;
    }

    /**
     * Needs at least two entries: for stack A, B, C it returns B, and for a single entry it
     * returns null.
     */
    public Activity getPreviousActivity() {
        Activity previousActivity = null;
        if (mActivityStack.size() > 1) {
            previousActivity = mActivityStack.get(mActivityStack.size() - 2);
        }
        return previousActivity;
    }

    /**
     * Hands back the live list itself, not a copy, so callers see later creations and
     * destructions, and any change they make alters the tracked stack.
     */
    public List<Activity> getActivities() {
        return mActivityStack;
    }

    /**
     * Matches on the exact runtime class, so a subclass of activityClass is not found; when
     * several instances of the class are alive, the oldest one is returned.
     */
    public <T extends Activity> T getActivity(Class<T> activityClass) {
        for (Activity activity : mActivityStack) {
            if (activity.getClass() == activityClass) {
                return (T) activity;
            }
        }
        return null;
    }

    /**
     * Unregistering stops further events, but the activity list is kept, so getCurrentActivity
     * still returns whatever was tracked before release.
     */
    public void release() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        clearActivityCreateCallback();
        clearActivityStartCallback();
        clearActivityResumeCallback();
        clearActivityStoppedCallback();
    }

    public interface IActivityCreateCallback {

        void onActivityCreate(Activity activity);
    }

    /**
     * A listener already in the list (by equals) is not added again, only logged, so each listener
     * is called at most once per create event.
     */
    public void registerActivityCreateCallback(IActivityCreateCallback callback) {
        if (!mActivityCreateCallbacks.contains(callback)) {
            mActivityCreateCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityCreateCallback(IActivityCreateCallback callback) {
        mActivityCreateCallbacks.remove(callback);
    }

    public void clearActivityCreateCallback() {
        mActivityCreateCallbacks.clear();
    }

    public interface IActivityStartCallback {

        void onActivityStart(Activity activity);
    }

    /**
     * Unlike the other register methods, this one does not check for duplicates, so a listener
     * added twice is called twice per start; unregistering removes only one occurrence per call.
     */
    public void registerActivityStartCallback(IActivityStartCallback callback) {
        mActivityStartCallbacks.add(callback);
    }

    public void unRegisterActivityStartCallback(IActivityStartCallback callback) {
        mActivityStartCallbacks.remove(callback);
    }

    public void clearActivityStartCallback() {
        mActivityStartCallbacks.clear();
    }

    public interface IActivityResumeCallback {

        void onActivityResume(Activity activity);
    }

    public void registerActivityResumeCallback(IActivityResumeCallback callback) {
        if (!mActivityResumeCallbacks.contains(callback)) {
            mActivityResumeCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityResumeCallback(IActivityResumeCallback callback) {
        mActivityResumeCallbacks.remove(callback);
    }

    public void clearActivityResumeCallback() {

    }


    public interface IActivityPauseCallback {

        void onActivityPause(Activity activity);
    }

    public void registerActivityPauseCallback(IActivityPauseCallback callback) {
        if (!mActivityPauseCallbacks.contains(callback)) {
            mActivityPauseCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityPauseCallback(IActivityPauseCallback callback) {
        mActivityPauseCallbacks.remove(callback);
    }

    public void clearActivityPauseCallback() {

    }

    public interface IActivityStoppedCallback {

        void onActivityStopped(Activity activity);
    }

    public void registerActivityStoppedCallback(IActivityStoppedCallback callback) {
        if (!mActivityStoppedCallbacks.contains(callback)) {
            mActivityStoppedCallbacks.add(callback);
        } else {
            RceLog.d(TAG, callback + " is already registered here.");
        }
    }

    public void unRegisterActivityStoppedCallback(IActivityStoppedCallback callback) {
        mActivityStoppedCallbacks.remove(callback);
    }

    public void clearActivityStoppedCallback() {
        mActivityStoppedCallbacks.clear();
    }

    /**
     * The activity is pushed before listeners run, so a listener calling getCurrentActivity gets
     * the activity being created.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.add(activity);
        for (IActivityCreateCallback callback : mActivityCreateCallbacks) {
            callback.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityStartCallback callback : mActivityStartCallbacks) {
            callback.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IActivityResumeCallback callback : mActivityResumeCallbacks) {
            callback.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityPauseCallback callback : mActivityPauseCallbacks) {
            callback.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityStoppedCallback callback : mActivityStoppedCallbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Removal uses equals on the activity. An activity never passed to onActivityCreated, such as
     * one created before init, is not in the list, and nothing changes.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityStack.remove(activity);
    }
}
