package com.dalvafen.bussiness.pojo;

/**
 * A picture asked of a player: where it goes, and the code that tells its result apart from others.
 */
public class CaptureRequest {

    public int code;
    public int type;

    private final String mPath;

    public CaptureRequest(String path) {
        mPath = path;
    }

    /**
     * Compared with the code a capture callback hears, to pair a result with its request.
     */
    public boolean is(int code) {
        return this.code == code;
    }

    public String getAbsolutePath() {
        return mPath;
    }
}
