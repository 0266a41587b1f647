package com.bravora.modulemain.listenner;

import com.bravora.modulemain.pojo.MultiItemData;

/**
 * Click on one choice of a multi-item dialog or window.
 */
public interface OnMultiItemClickListener {

    /**
     * @param position    the tag of the dialog / window, or 0
     * @param data        the clicked choice
     * @param clickViewId the place of the choice in the list
     * @return true when the click is handled and the dialog may close
     */
    boolean onMultiItemClicked(int position, MultiItemData data, int clickViewId);
}
