/*
 * Records the login mode under key Mode with source User; calling mode again replaces the stored
 * value.
 */
package com.dalvafen.http.log.collector;

public class UserLogger extends UserLogCollector {

    private static final String SOURCE = "User";

    @Override
    public void mode(int mode) {
        put("Mode", mode);
    }

    @Override
    public String getSource() {
        return SOURCE;
    }
}
