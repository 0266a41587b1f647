package com.bravora.modulemain.cloud;

import com.dalvafen.bussiness.device.event.Events;
import com.dalvafen.bussiness.device.event.SearchSession;

/**
 * 云存储录像
 * The cloud recordings of a camera, bound to it with MonitorCamera.bindCloudEvent. A search asks
 * the cloud for the recordings of the searched day instead of the device. The cloud service this
 * app talks to keeps no recordings (its storage answers "not purchased"), so every search ends
 * with none found.
 */
public class JACloudEvent extends Events {

    @Override
    protected void perform(SearchSession session) {
        // Ends the search at once without asking the cloud, so no recording is ever listed.
        session.finish(0);
    }
}
