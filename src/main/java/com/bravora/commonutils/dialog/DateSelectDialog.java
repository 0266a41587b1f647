package com.bravora.commonutils.dialog;

import java.util.Date;

/**
 * Date picking dialog; screens that pick an alarm-message day implement its listener.
 */
public class DateSelectDialog {

    /**
     * Screens implement this to get the day the user confirmed.
     */
    public interface OnAlertDialogClickListener {
        /**
         * @param date the chosen day
         */
        void onSure(Date date);
    }
}
