package com.dalvafen.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.modulelogin.R;

import java.util.function.BooleanSupplier;

/** What a user does on the screens the app shows, shared by the tests that walk its jobs. */
public final class Steps {

    private Steps() {
    }

    /** Follows the app to the next screen it starts, which must be the given one. */
    public static Activity next(String screen) {
        // The wait is capped at 10000; a null intent means no screen was started within it, and
        // the assertion below reports which screen was expected.
        Intent intent = StartApp.settle(10000);
        assertNotNull("no screen started, expected " + screen, intent);
        // The full class name is compared, so a screen with the same simple name in another
        // package fails here.
        assertEquals(screen, intent.getComponent().getClassName());
        return StartApp.launch(intent).get();
    }

    /** Starts the app from the launcher and logs in on its login screen: the main screen that follows. */
    public static Activity openMain(String name, String password) {
        StartApp.launch(StartApp.launcher());
        // Login must be the first screen after the launcher; next asserts that before any typing
        // happens.
        logIn(next("com.dalvafen.modulelogin.activity.UserLoginActivity"), name, password);
        return next("com.bravora.modulemain.activity.MainActivity");
    }

    /** Types the name and password into the login screen and presses Log in. */
    public static void logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.user_name_edt)).setText(name);
        ((EditText) login.findViewById(R.id.user_pwd_edt)).setText(password);
        tap(login.findViewById(R.id.confirm_btn));
    }

    /** A tap as the user makes it, on the view or the nearest clickable one around it: the bindings take one tap per frame. */
    public static void tap(View view) {
        // Drains pending main-thread work first, so the view's clickable state and bindings are
        // current when the parent walk below reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition: the view or one of its ancestors is clickable. Otherwise the walk leaves
        // the view tree, and the cast or the call fails with an exception.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted, so the caller sees its effects without stepping itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger touching the view at that point (in its own pixels) and lifting 50 ms later. */
    public static void touch(View view, float x, float y) {
        // Both events share this down time. Only the up event's time is 50 ms later, and the clock
        // itself is not advanced.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the condition holds, for 10 s of the clock at most. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The limit uses System.currentTimeMillis, real time rather than the app's SystemClock, so
        // 10 s here means 10 s of the test run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The time is checked before each step. A condition already true never fails, and the
            // last step is not followed by another try at the limit.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            StartApp.step();
        }
    }

    /**
     * Searches from the decor view, so everything added to the window, not just the content view,
     * is searched.
     */
    public static View waitForText(Activity activity, String text) {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    /** The view under root that shows the text, scrolling its lists until it comes in. */
    public static View waitForText(View root, String text) {
        long end = System.currentTimeMillis() + 10000;
        View found;
        // Each round scrolls every list on screen, then steps the app. Past the limit, the last
        // search's result is what the assertion below checks.
        while ((found = find(root, text)) == null && System.currentTimeMillis() < end) {
            scrollDown(root);
            StartApp.step();
        }
        assertNotNull("not shown: " + text, found);
        return found;
    }

    /** Scrolls the lists on screen down, as a finger does, and back to the top from the bottom. */
    public static void scrollDown(View view) {
        // Only lists that are on screen move. With a height of 1000 px, each call scrolls 500 px;
        // at the bottom the list jumps back to position 0, so rows above the start are reached on
        // a later round.
        if (view instanceof RecyclerView && StartApp.onScreen(view)) {
            if (view.canScrollVertically(1)) {
                view.scrollBy(0, view.getHeight() / 2);
            } else {
                ((RecyclerView) view).scrollToPosition(0);
            }
        }
        // Recursion also reaches lists nested inside other lists or layouts, after the outer one
        // has moved.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scrollDown(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The view on screen under view that shows exactly the text. */
    public static View find(View view, String text) {
        // The whole text must match exactly, case included. Off-screen views are skipped, and the
        // first match in depth-first child order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && StartApp.onScreen(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
