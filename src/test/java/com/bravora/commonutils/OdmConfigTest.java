/*
 * Loads the brand configuration bundled in the app's assets through ODMUtil.initODM under
 * Robolectric and checks that the values the start chain, tabs, device-kind picker, store pages
 * and settings read are present and usable. Each test calls load() itself, so initODM has run
 * before anything is read from the static JAODMManager.mJAODMManager. One test sets
 * ODMUtil.HOST_PROPERTY before loading, so that addresses come out built on a local host.
 * clearHost removes that system property after every test so the host cannot reach the next one.
 */
package com.bravora.commonutils;

import android.app.Application;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ODMUtil;
import com.bravora.commonutils.odm.round2.JACloudStore;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.RegularUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The brand configuration that ships in the assets, read the way MyApplication and the screens
 * read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OdmConfigTest {

    @After
    public void clearHost() {
        // System properties are JVM-wide and outlive a single test, so without this a host set in
        // addressesPointAtTheConfiguredHost would still be set for whichever test loads after it.
        System.clearProperty(ODMUtil.HOST_PROPERTY);
    }

    /**
     * Runs initODM with the Robolectric application and returns the static manager it fills.
     * Reading mJAODMManager without this call would give whatever an earlier initialisation left
     * there.
     */
    private JAODMManager load() {
        ODMUtil.initODM(RuntimeEnvironment.getApplication());
        return JAODMManager.mJAODMManager;
    }

    @Test
    public void startChainReadsLoginTabsAndTheme() {
        JAODMManager odm = load();
        // SplashActivity: the brand allows accounts, so the login screen is offered.
        assertFalse(odm.getJaLoginRegisterForgot().getLogin().isForbiddenLoginMode());
        // MyApplication.initAPI dereferences these without null checks.
        assertNotNull(odm.getJaGeneral().getAPPInfo().getAppBundle());
        assertNotNull(odm.getJaGeneral().getPersonSetting());
        assertNotNull(odm.getJaodmConfigInfo().getPushManager());
        assertNotNull(odm.getJaGeneral().getPushInfo());
        assertEquals("com.talrebex.haishiyun", odm.getJaBuildConfig().getBuildConfig().getApplicationId());
        // Screens pass the theme colour and the device state colours to Color.parseColor.
        Color.parseColor(odm.getJaodmConfigInfo().getThemeColor());
        JAIndex.MyDeviceBean.ColorBean.DeviceStatusColorBean colors =
                odm.getJaIndex().getMyDevice().getColor().getDeviceStatusColor();
        Color.parseColor(colors.getOnline());
        Color.parseColor(colors.getOffline());
        // MainActivity: each bit of the mask switches one bottom tab; all seven are on.
        int tabs = odm.getJaIndex().getMyDevice().getBottomAddDeviceItem();
        // Bits 0 to 6 must all be set and bit 7 clear. For example, a mask of 127 (binary 1111111)
        // passes, while 63 fails on bit 6 and 255 fails on bit 7.
        for (int bit = 0; bit <= 6; bit++) {
            assertTrue("tab bit " + bit, RegularUtil.binaryValue(tabs, bit));
        }
        assertFalse(RegularUtil.binaryValue(tabs, 7));
        // No LINE account configured: PersonalInformationActivity hides the LINE rows.
        assertNull(odm.getLineLogin());
    }

    @Test
    public void addDeviceKindsNameResourcesThatExist() {
        Application app = RuntimeEnvironment.getApplication();
        JAAddDeviceKinds kinds = load().getJaAddDeviceKinds();
        // A set keeps only the distinct config ways, so the final check ignores their order and
        // any repeats among the kinds.
        Set<Integer> ways = new HashSet<>();
        // getIdentifier returns 0 when the app package has no string resource of that name. The
        // kind's name is the assertion message, so a failure names the missing resource.
        for (JAAddDeviceKinds.KindsBean kind : kinds.getKinds()) {
            ways.add(kind.getConfigWay());
            // AddDeviceTypeActivity looks names up as string resources of the app.
            assertTrue(kind.getName(), app.getResources().getIdentifier(kind.getName(), "string", app.getPackageName()) != 0);
        }
        // Wi-Fi camera, add by ID, LAN search, wired or Wi-Fi camera, shared device.
        assertEquals(new HashSet<>(java.util.Arrays.asList(0, 4, 5, 20, 9)), ways);
        // Only a positive column count passes.
        assertTrue(kinds.getColumns() > 0);
    }

    @Test
    public void addressesPointAtTheConfiguredHost() {
        // Set before load() so the host is already in place when initODM runs. The store address
        // is then expected to be exactly this host followed by /store/index.html.
        System.setProperty(ODMUtil.HOST_PROPERTY, "http://127.0.0.1:8123");
        JAODMConfigInfo info = load().getJaodmConfigInfo();
        assertEquals("http://127.0.0.1:8123/store/index.html", info.getStoreURL());
        for (JAODMConfigInfo.DemoVideoBean video : info.getDemoVideo()) {
            assertTrue(video.getUrl(), video.getUrl().startsWith("http://127.0.0.1:8123/"));
        }
        // Read through the static manager rather than info, showing that the login screen's
        // English privacy page uses the same host as the store and demo videos.
        assertEquals("http://127.0.0.1:8123/privacy/privacy_en.html",
                JAODMManager.mJAODMManager.getJaLoginRegisterForgot().getLogin().getPrivacyPolicy().getEn());
    }

    @Test
    public void storePagesGetTheirHeadColour() {
        load();
        // CloudStoreActivity03, LteRechargeActivity and HelpAndFeedBackActivity parse these.
        for (String json : new String[]{ODMUtil.getJaCloudStoreStr(), ODMUtil.getJaLteStoreStr(), ODMUtil.getJaHelpAndFeedBack()}) {
            // All three page strings are parsed into the same JACloudStore shape. Passing each
            // head background to Color.parseColor fails the test on any colour it cannot parse.
            JACloudStore store = JAGson.getInstance().fromJson(json, JACloudStore.class);
            Color.parseColor(store.getHead_Bg());
        }
    }

    @Test
    public void settingsSwitchScreensOnByType() {
        // Each flag starts at the opposite of its expected value, so a settings list that lacks
        // the type fails the assertion instead of passing by default.
        boolean videoSetting = false;
        boolean trialVersion = true;
        // If a type appears more than once, the last matching entry decides the flag.
        for (JAODMConfigInfo.SettingsBean bean : load().getJaodmConfigInfo().getSettings()) {
            if ("videoSetting".equals(bean.getType())) {
                videoSetting = bean.isEnable();
            } else if ("trialVersion".equals(bean.getType())) {
                trialVersion = bean.isEnable();
            }
        }
        assertTrue(videoSetting);
        assertFalse(trialVersion);
    }
}
