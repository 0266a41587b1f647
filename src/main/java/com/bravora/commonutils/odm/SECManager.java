package com.bravora.commonutils.odm;

import com.bravora.commonutils.R;

/**
 * Colour resources that the brand's screens share.
 */
public class SECManager {

    /** Colour of the divider lines of lists. */
    public static int colorDividerId = R.color.src_line_c9;
}
