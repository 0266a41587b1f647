package com.dalvafen.bussiness.device.event;

import com.dalvafen.bussiness.device.base.MonitorCamera;

/**
 * End of a search: resultCode 0 when recordings were found, 1 when there are none, another code
 * when the search could not run (3: the device is not connected).
 */
public interface SearchSessionCallback {
    /**
     * camera is the camera bound to the Events, and is null if none was bound.
     */
    void onSearchResult(MonitorCamera camera, int resultCode);
}
