/*
 * post hands each event to the main thread, at once when already on it and through a Handler
 * otherwise. deliver then copies the subscriber list under this instance's lock and, by
 * reflection, calls each @Subscribe public method whose single parameter type accepts the event.
 */
package com.bravora.modulemain.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A small event bus of this module. An object registers itself; each of its public methods marked
 * {@link Subscribe} with one parameter receives, on the main thread, every posted event of that
 * parameter's type.
 */
public class JAEventBus {

    private static final String TAG = "JAEventBus";

    private static final JAEventBus INSTANCE = new JAEventBus();

    /**
     * Marks a public method of a registered object that takes one event.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Subscribe {
    }

    private final List<Object> mSubscribers = new ArrayList<>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private JAEventBus() {
    }

    public static JAEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // A repeat register, judged by equals, is ignored, so double registration cannot make an
        // object receive one event twice.
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(final Object event) {
        // On the main thread, delivery finishes before post returns; from another thread it
        // happens later, when the queued runnable runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> subscribers;
        synchronized (this) {
            // The copy lets subscribers register or unregister during delivery; such changes apply
            // from the next event.
            subscribers = new ArrayList<>(mSubscribers);
        }
        for (Object subscriber : subscribers) {
            // getMethods sees public methods only, inherited ones included; a non-public annotated
            // method is never called.
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.getAnnotation(Subscribe.class) == null) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                // isInstance also matches supertypes, so a method taking Object gets every event,
                // and a null event matches none.
                if (params.length != 1 || !params[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "deliver: " + method, e);
                } catch (InvocationTargetException e) {
                    // A subscriber's exception is rethrown, which ends delivery of this event to
                    // the methods and subscribers not yet reached.
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
