package com.bravora.modulemain.pojo;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * A command that DeviceListHelper hands to the list view: what to show (type), for which device and
 * channel, with the result code and any extra values the view needs.
 */
public class ViewCommand {

    public DeviceWrapper wrapper;

    public int result;

    public int type;

    public int channel;

    /**
     * Empty rather than null by default, so a view can check the length without a null check.
     */
    public Object[] extras = new Object[0];
}
