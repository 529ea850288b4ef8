package com.belmevia.sdk.thirdparty.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delivers posted events to the methods of registered subscribers that carry @SCEventCallback and
 * take one parameter the event is an instance of (its class or a supertype). Private methods count
 * too. Each callback runs on the thread its threadMode asks for; subscribers with a higher
 * priority are called first. A sticky event is kept per class, and sticky callbacks get the kept
 * events of their type when the subscriber registers.
 */
public class EventBus {

    private static final String TAG = "EventBus";

    private static volatile EventBus __default;

    private final List<Subscription> _subscriptions = new CopyOnWriteArrayList<Subscription>();
    private final Map<Class<?>, Object> _stickyEvents = new ConcurrentHashMap<Class<?>, Object>();
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService _background = Executors.newSingleThreadExecutor();

    public static EventBus getDefault() {
        if (__default == null) {
            synchronized (EventBus.class) {
                if (__default == null) {
                    __default = new EventBus();
                }
            }
        }
        return __default;
    }

    public void register(Object subscriber) {
        register(subscriber, 0);
    }

    public void register(Object subscriber, int priority) {
        List<Subscription> added = new ArrayList<Subscription>();
        synchronized (this) {
            if (isRegistered(subscriber)) {
                return;
            }
            for (Method method : findCallbacks(subscriber.getClass())) {
                Subscription s = new Subscription(subscriber, method, priority);
                int pos = 0;
                while (pos < _subscriptions.size() && _subscriptions.get(pos).priority >= priority) {
                    pos++;
                }
                _subscriptions.add(pos, s);
                added.add(s);
            }
        }
        for (Subscription s : added) {
            if (s.callback.isSticky()) {
                for (Object sticky : _stickyEvents.values()) {
                    if (s.eventType.isInstance(sticky)) {
                        deliver(s, sticky);
                    }
                }
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Subscription s : _subscriptions) {
            if (s.subscriber == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription s : _subscriptions) {
            if (s.subscriber == subscriber) {
                s.active = false;
                _subscriptions.remove(s);
            }
        }
    }

    public void post(Object event) {
        for (Subscription s : _subscriptions) {
            if (s.eventType.isInstance(event)) {
                deliver(s, event);
            }
        }
    }

    /** Keeps the event as the sticky one of its class, then posts it. */
    public void postSticky(Object event) {
        _stickyEvents.put(event.getClass(), event);
        post(event);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        return eventType.cast(_stickyEvents.remove(eventType));
    }

    public void removeAllStickyEvents() {
        _stickyEvents.clear();
    }

    private void deliver(final Subscription s, final Object event) {
        final boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        final SCThreadMode mode = s.callback.threadMode();
        if (mode == SCThreadMode.MainThread && !isMainThread) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(s, event);
                }
            });
        } else if (mode == SCThreadMode.BackgroundThread && isMainThread) {
            _background.execute(new Runnable() {
                @Override
                public void run() {
                    invoke(s, event);
                }
            });
        } else {
            invoke(s, event);
        }
    }

    private static void invoke(Subscription s, Object event) {
        if (!s.active) {
            return;
        }
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Ln.e(TAG, "EventBus - %s threw on %s: %s", s.method, event, e.getCause());
            if (e.getCause() != null) {
                e.getCause().printStackTrace();
            }
        } catch (IllegalAccessException e) {
            Ln.e(TAG, "EventBus - cannot call %s: %s", s.method, e);
        }
    }

    private static final Map<Class<?>, List<Method>> __callbackCache = new HashMap<Class<?>, List<Method>>();

    /** The @SCEventCallback methods of the class and its superclasses; an override counts once. */
    private static List<Method> findCallbacks(Class<?> clazz) {
        synchronized (__callbackCache) {
            List<Method> result = __callbackCache.get(clazz);
            if (result != null) {
                return result;
            }
            result = new ArrayList<Method>();
            List<String> seen = new ArrayList<String>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                if (c.getName().startsWith("android.") || c.getName().startsWith("java.")) {
                    break;
                }
                for (Method m : c.getDeclaredMethods()) {
                    if (m.getAnnotation(SCEventCallback.class) == null || m.getParameterTypes().length != 1
                            || Modifier.isStatic(m.getModifiers())) {
                        continue;
                    }
                    String key = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                    if (seen.contains(key)) {
                        continue;
                    }
                    seen.add(key);
                    m.setAccessible(true);
                    result.add(m);
                }
            }
            __callbackCache.put(clazz, result);
            return result;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final SCEventCallback callback;
        final Class<?> eventType;
        final int priority;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, int priority) {
            this.subscriber = subscriber;
            this.method = method;
            this.callback = method.getAnnotation(SCEventCallback.class);
            this.eventType = method.getParameterTypes()[0];
            this.priority = priority;
        }
    }
}
