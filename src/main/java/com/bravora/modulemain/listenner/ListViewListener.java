package com.bravora.modulemain.listenner;

import com.bravora.modulemain.pojo.ViewCommand;

/**
 * Receives what DeviceListHelper wants the list page to show or do. The call can come from any
 * thread.
 */
public interface ListViewListener {

    /**
     * Implementations switch to the main thread themselves before touching views.
     */
    void onListViewCallback(ViewCommand command);
}
