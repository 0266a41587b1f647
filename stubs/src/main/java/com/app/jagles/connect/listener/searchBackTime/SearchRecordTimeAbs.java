// Stand-in for the camera SDK com.app.jagles (SearchRecordTimeAbs), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.connect.listener.searchBackTime;

/**
 * Stand-in for the camera SDK's record-search listener: one call per recording found
 * (seconds, UTC), then one with state 1 that ends the search.
 */
public abstract class SearchRecordTimeAbs {
    public abstract void onSearchRecordTimeCallBack(int startTime, int endTime, int recType, int channel, int state);
}
