package com.bradelor.moduleperson;

import static com.dalvafen.start.Steps.next;
import static com.dalvafen.start.Steps.openMain;
import static com.dalvafen.start.Steps.tap;
import static com.dalvafen.start.Steps.waitForText;
import static com.dalvafen.start.Steps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.jagles.sim.SimCamera;
import com.app.jagles.sim.SimCameras;
import com.dalvafen.http.api.OpenAPIManager;
import com.dalvafen.http.api.VRCamOpenApi;
import com.dalvafen.start.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;

import stub.cloud.CloudServer;

/**
 * The Me tab's alarm messages: opened without a device, the screen lists the messages of all the
 * account's devices, and a message opens through its own device.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabAlarmMessagesTest {

    private static final String USER = "mira@example.com";
    private static final String CAMERA = StartApp.CAMERA_ID;

    private CloudServer mServer;

    @Before
    public void startCloud() throws IOException {
        mServer = CloudServer.start();
        VRCamOpenApi.setHostName(mServer.getUrl());
        SimCameras.put(new SimCamera(CAMERA, "admin", "admin123", 1));
        StartApp.registerWithCamera(mServer, USER, "secret1");
    }

    @After
    public void stopCloud() {
        mServer.stop();
        VRCamOpenApi.setHostName(null);
        OpenAPIManager.getInstance().enableLocalAPI(false);
    }

    @Test
    public void theMeTabsAlarmMessagesListTheAccountsMessagesAndOneOpensThroughItsDevice() {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        mServer.getStore().addAlarmMessage(CAMERA, "md", 0, today + 60);
        mServer.getStore().addAlarmMessage(CAMERA, "hd", 0, today + 120);
        Activity main = openMain(USER, "secret1");
        waitForText(main, CAMERA); // the account's devices are in, so a message finds its device
        tap(main.findViewById(com.bravora.modulemain.R.id.main_person_center_ll)); // "Me"
        waitUntil("the Me tab shows", () -> main.findViewById(com.bravora.modulemain.R.id.alert_ll) != null
                && StartApp.onScreen(main.findViewById(com.bravora.modulemain.R.id.alert_ll)));
        tap(main.findViewById(com.bravora.modulemain.R.id.alert_ll)); // "Alarm message"

        Activity alarms = next("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity");
        RecyclerView list = alarms.findViewById(R.id.recycler_view);
        waitUntil("two messages listed", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        // each row names its device: here the account's camera
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.item_device_id_tv)).getText().toString().endsWith(CAMERA));
        tap(list.getChildAt(0).findViewById(R.id.item_bg_ll));
        Intent play = StartApp.settle(5000);
        assertNotNull("the message opened nothing", play);
        assertEquals("com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity", play.getComponent().getClassName());
        assertEquals(CAMERA, play.getStringExtra("uid_key"));
    }
}
