// Stand-in for the camera SDK com.app.jagles (VirtualChannel), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.helper;

import com.app.jagles.helper.voice.ThreadPool;
import com.app.jagles.sim.SimLink;
import com.dalvafen.bussiness.device.base.MonitorDevice;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the camera SDK's virtual channel, which pushes a file (an alarm tone) to a device.
 * The file is read in chunks of the buffer size and handed to the simulated camera; the callback
 * hears onComplete, on the main thread, once the camera has the whole file.
 */
public class VirtualChannel {

    public interface SendCallback {
        void onComplete();
    }

    public static class Builder {

        private final MonitorDevice mDevice;
        private final String mFilePath;
        private final int mBufferSize;
        private int mFileType;
        private int mDataType;

        public Builder(MonitorDevice device, String filePath, int bufferSize) {
            mDevice = device;
            mFilePath = filePath;
            mBufferSize = bufferSize;
        }

        public Builder setFileType(int fileType) {
            mFileType = fileType;
            return this;
        }

        public Builder setDataType(int dataType) {
            mDataType = dataType;
            return this;
        }

        public VirtualChannel build() {
            return new VirtualChannel(this);
        }
    }

    private final Builder mBuilder;
    private volatile SendCallback mCallback;
    private volatile boolean mReleased;
    private InputStream mInput;

    private VirtualChannel(Builder builder) {
        mBuilder = builder;
    }

    /** Opens the file. */
    public void init() {
        try {
            mInput = new FileInputStream(mBuilder.mFilePath);
        } catch (IOException e) {
            mInput = null;
        }
    }

    public void setCallback(SendCallback callback) {
        mCallback = callback;
    }

    /** Sends the file in the background. */
    public void send() {
        final InputStream input = mInput;
        if (input == null) {
            return;
        }
        ThreadPool.execute(() -> {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[Math.max(1, mBuilder.mBufferSize)];
            try {
                int n;
                while (!mReleased && (n = input.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                }
                input.close();
            } catch (IOException e) {
                return;
            }
            if (mReleased) {
                return;
            }
            SimLink.sendFile(mBuilder.mDevice.getConnectKey(), data.toByteArray(), () -> {
                SendCallback callback = mCallback;
                if (!mReleased && callback != null) {
                    callback.onComplete();
                }
            });
        });
    }

    public void release() {
        mReleased = true;
        try {
            if (mInput != null) {
                mInput.close();
            }
        } catch (IOException ignored) {
        }
    }
}
