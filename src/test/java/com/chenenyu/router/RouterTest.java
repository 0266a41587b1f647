package com.chenenyu.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The router maps the keys of the first commit's route tables (com.chenenyu.router.apt) to their
 * activities, and starts them with the extras of the chain. Classes are named by string so that
 * this test compiles while the screens are still outside the build. A plain Application hosts it;
 * the tables are registered as MyApplication.initRouter registers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTest {
    private static final String PROTOCOL_KEY = "com.dalvafen.modulelogin.activity.ProtocalActivity";
    private static final String VERIFY_KEY = "com.dalvafen.modulelogin.activity.VerifyCodeActivity";

    @Before
    public void loadRouteTables() {
        // The same registration as MyApplication.initRouter.
        Router.initialize(new Configuration.Builder()
                .registerModules("app", "moduleDevice", "moduleLogin", "moduleMain", "modulePerson")
                .build());
    }

    /** RegisterActivity's privacy-policy link: the key of ModuleLoginRouteTable, with the type. */
    @Test
    public void routeKeyStartsTheTablesActivityWithTheExtras() {
        // Robolectric records the intents it would start instead of launching them, so a plain
        // Activity is enough to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.build(PROTOCOL_KEY).with("intent_protocal_type", 1).go(from);

        Intent started = shadowOf(from).getNextStartedActivity();
        // The table maps each key to the activity class of the same name.
        assertEquals(PROTOCOL_KEY, started.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1, started.getIntExtra("intent_protocal_type", -1));
    }

    /**
     * RegisterActivity's chain to VerifyCodeActivity (flags and a bundle), here with a request code:
     * the activity is started for a result with all of them.
     */
    @Test
    public void requestCodeStartsForResultWithFlagsAndBundle() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("intent_mobile", "13800000000");

        // A request code turns the start into a start for a result, which is why the result intent
        // is read below.
        Router.build(VERIFY_KEY).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).with(bundle).requestCode(12).go(from);

        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        assertEquals(VERIFY_KEY, started.intent.getComponent().getClassName());
        // The flag is masked out because other flags may be set as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("13800000000", started.intent.getStringExtra("intent_mobile"));
    }

    /** The old demo centre key (a screen that isn't in the app) is in no table: nothing starts. */
    @Test
    public void unknownKeyStartsNothing() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Router.build("com.bravora.modulemain.activity.democenter.DemoCenterActivity").go(from);

        // Null means that no intent was started at all.
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
