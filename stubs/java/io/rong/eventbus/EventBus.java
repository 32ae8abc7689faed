package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM kit's event bus: delivers each posted event to the subscribers' one-argument
 * methods onEvent (on the posting thread) and onEventMainThread (on the main looper) whose
 * parameter type accepts it. A sticky event is kept and delivered again to later subscribers.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new ArrayList<>();
    private final Map<Class<?>, Object> stickyEvents = new LinkedHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * A repeat registration is ignored and a plain register replays sticky events; the imitated
     * bus throws on a repeat and replays sticky events only through registerSticky.
     */
    public synchronized void register(Object subscriber) {
        if (subscribers.contains(subscriber)) {
            return;
        }
        subscribers.add(subscriber);
        for (Object event : new ArrayList<>(stickyEvents.values())) {
            deliver(subscriber, event);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Forgets all subscribers and sticky events, as a new start of the app's process does. */
    public synchronized void clear() {
        subscribers.clear();
        stickyEvents.clear();
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    public void post(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event);
        }
    }

    public void postSticky(Object event) {
        synchronized (this) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    private void deliver(Object subscriber, Object event) {
        for (Method method : subscriber.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !params[0].isInstance(event)) {
                continue;
            }
            // Only onEvent and onEventMainThread match here, so onEventBackgroundThread and
            // onEventAsync, which the imitated bus runs off the main thread, are never called.
            if (method.getName().equals("onEvent")) {
                invoke(method, subscriber, event);
            } else if (method.getName().equals("onEventMainThread")) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    invoke(method, subscriber, event);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> invoke(method, subscriber, event));
                }
            }
        }
    }

    private void invoke(Method method, Object subscriber, Object event) {
        synchronized (this) {
            if (!subscribers.contains(subscriber)) {
                return;
            }
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
