// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.offline.MKOLSearchRecord), which is not
// served by any registry: one city found among the offline maps.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
}
