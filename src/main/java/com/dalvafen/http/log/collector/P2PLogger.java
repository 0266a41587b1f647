/*
 * Stores the connection log text under key Content with source P2P; a later call replaces the
 * earlier text.
 */
package com.dalvafen.http.log.collector;

public class P2PLogger extends P2PLogCollector {

    private static final String SOURCE = "P2P";

    @Override
    public void content(String content) {
        put("Content", content);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
