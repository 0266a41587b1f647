/*
 * A read-only pair with no setters and no constructor arguments. Its two fields are filled only by
 * reflective deserialization and are otherwise null.
 */
package com.dalvafen.device.pojo;

/**
 * 国家/地区与设备提示音语言缩写的对照（assets/language_comparison_table.json 的一项）
 */
public class LanguageComparison {

    private String country;
    private String abbreviation;

    public String getCountry() {
        return country;
    }

    public String getAbbreviation() {
        return abbreviation;
    }
}
