package com.bravora.modulesrc;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The texts behind SrcStringManager, as the screens set and format them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SrcStringsTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void everyIdHasAText() throws Exception {
        int count = 0;
        // getFields returns only public fields; each one must be a static int id, because
        // getInt(null) reads a static value.
        for (Field field : SrcStringManager.class.getFields()) {
            String text = mContext.getString(field.getInt(null));
            // The field name is the failure message, so a blank text names its id.
            assertFalse(field.getName(), text.trim().isEmpty());
            count++;
        }
        // The count keeps the test from passing vacuously when no fields are found.
        assertTrue(count > 1000);
    }

    @Test
    public void screensFormatWithTheirArguments() {
        // VideoBackupExploreActivity title, MessageAlertActivity count.
        assertEquals("3 selected", String.format(mContext.getString(SrcStringManager.SRC_chosen_number), 3));
        // LTEManagerActivity: total and used data, two arguments in order.
        assertEquals("Total 2G, used 512M", String.format(
                mContext.getString(SrcStringManager.SRC_devicesetting_4G_card_sim_card_data), "2G", "512M"));
        // DeviceListFragmentV2 promotion: device name and package name.
        String promotion = String.format(mContext.getString(SrcStringManager.SRC_cloud_package_promotion_condition), "Door", "7-day");
        // contains is checked first, so indexOf cannot return -1 for "Door" when the order is
        // compared.
        assertTrue(promotion, promotion.contains("Door") && promotion.indexOf("Door") < promotion.indexOf("7-day"));
        // getString with arguments (CloudRebindAdapterV2).
        assertTrue(mContext.getString(SrcStringManager.SRC_cloud_will_expire, "2024-01-01").contains("2024-01-01"));
        // LiveControlFragment.showRecordingResult builds "1 h 2 min 5 s" from three texts.
        String tip = String.format(mContext.getString(SrcStringManager.cloud_renewal_fee_hour), 1)
                + String.format(mContext.getString(SrcStringManager.SRC_min), 2)
                + 5 + mContext.getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeSS);
        // Hours and minutes come from format texts; the seconds are the literal 5 followed by the
        // unit text.
        assertEquals("1 h 2 min 5 s", tip);
        // ConnectWifiActivityV4 appends the placeholder itself: the text must hold none.
        assertEquals(mContext.getString(SrcStringManager.SRC_adddevice_phone_connect_device_wifi) + "IPC42",
                String.format(mContext.getString(SrcStringManager.SRC_adddevice_phone_connect_device_wifi) + "IPC%1$s", 42));
    }
}
