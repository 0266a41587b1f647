/*
 * Mutable service provider entry with an id, contact and location strings, a distance, role and
 * work-year ints, and a list of image URLs. Most fields can be both read and written; service_id
 * is read-only through getService_id. The coordinates and times are kept as Strings, so any
 * numeric use needs parsing first.
 */
package com.dalvafen.http.pojo.networkmap;

import com.dalvafen.http.pojo.base.BaseInfo;
import java.util.List;

public class ServiceProviderInfo extends BaseInfo {
    /**
     * An int here, while MapBaseInfo.DataInfo declares service_id as Object, so moving the value
     * between the two needs a type check or conversion.
     */
    private int service_id;
    private String name;
    private String address;
    private String city;
    /**
     * curCityCode is a separate String from city, and setting one does not change the other.
     */
    private String curCityCode;
    private String mobile;
    private String description;
    private String remark;
    private String operate_time;
    private String create_time;
    /**
     * Kept as Strings, and nothing here checks that they parse as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * A float whose unit this class does not set; a distance that was never assigned reads 0.0f.
     */
    private float distance;
    private int role_type;
    private int work_year;
    private List<String> image_url;

    public int getService_id() {
        return service_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCurCityCode() {
        return curCityCode;
    }

    public void setCurCityCode(String curCityCode) {
        this.curCityCode = curCityCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public void setWork_year(int work_year) {
        this.work_year = work_year;
    }

    /**
     * Keeps the list reference as passed rather than a copy, so later edits to that list change
     * this entry.
     */
    public void setImage_url(List<String> image_url) {
        this.image_url = image_url;
    }
}
