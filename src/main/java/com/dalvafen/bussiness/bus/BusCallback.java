package com.dalvafen.bussiness.bus;

import java.io.IOException;

/**
 * Answer to {@link DataBus#requestForResult(int, BusCallback, Object...)}: code 1 with the data
 * when the request was served, another code with the exception when it was not.
 */
public interface BusCallback {
    /**
     * Runs on the bus's single thread. Data is null when the request failed.
     */
    void onDataAvailable(int code, String data, IOException exception);
}
