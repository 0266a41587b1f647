// Stand-in for the camera SDK com.app.jagles (AudioTransUtil), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.app.jagles.helper.voice.ThreadPool;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the camera SDK's audio transcoder. Decoding turns an audio file into raw PCM
 * frames (a WAV file is read directly, other formats through MediaExtractor and a MediaCodec
 * decoder); encoding turns a WAV file into frames of the given MIME type (AAC) through a MediaCodec
 * encoder configured with the given output format. Frames go to the {@link Callback} from a
 * worker thread; {@link #addADTStoPacket} fills the 7-byte ADTS header an AAC frame needs.
 */
public class AudioTransUtil {

    public interface Callback {
        /** True drops the frame with that time (microseconds) and ends the run. */
        boolean isDropFrame(long timestamp);

        void onOutputFrame(byte[] frame);

        void onError();

        void onComplete();
    }

    private static final int CHUNK = 2048;
    private static final long TIMEOUT_US = 10000;

    private final boolean mDecode;
    private final String mPath;
    private final String mMime;
    private final MediaFormat mOutFormat;
    private volatile Callback mCallback;
    private volatile boolean mStopped;

    private AudioTransUtil(boolean decode, String path, String mime, MediaFormat outFormat) {
        mDecode = decode;
        mPath = path;
        mMime = mime;
        mOutFormat = outFormat;
    }

    public static AudioTransUtil getInstance(boolean isDecode, String path, String mime, MediaFormat outFormat) {
        return new AudioTransUtil(isDecode, path, mime, outFormat);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isDecode() {
        return mDecode;
    }

    public void startEncode() {
        mStopped = false;
        ThreadPool.execute(this::run);
    }

    public void stopEncode() {
        mStopped = true;
    }

    /** Fills packet[0..6] with an ADTS header for an AAC frame of packetLen bytes (header included). */
    public void addADTStoPacket(byte[] packet, int packetLen, int profile, int freqIdx, int channelCount) {
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (channelCount >> 2));
        packet[3] = (byte) (((channelCount & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    private void run() {
        try {
            if (mDecode) {
                if (isWav(mPath)) {
                    decodeWav();
                } else {
                    decodeWithCodec();
                }
            } else {
                encodeWithCodec();
            }
            Callback callback = mCallback;
            if (callback != null) {
                callback.onComplete();
            }
        } catch (Exception e) {
            Callback callback = mCallback;
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /** Returns false when the frame was dropped, which ends the run. */
    private boolean deliver(byte[] frame, long timeUs) {
        Callback callback = mCallback;
        if (callback == null) {
            return !mStopped;
        }
        if (callback.isDropFrame(timeUs)) {
            mStopped = true;
            return false;
        }
        callback.onOutputFrame(frame);
        return !mStopped;
    }

    private static boolean isWav(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            byte[] head = new byte[12];
            return in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
        }
    }

    /** Reads a WAV header; returns {sampleRate, channels, bitsPerSample} with the stream at the data. */
    private static int[] readWavHeader(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        in.readInt();
        in.readFully(id);
        int rate = 8000;
        int channels = 1;
        int bits = 16;
        while (true) {
            in.readFully(id);
            int size = Integer.reverseBytes(in.readInt());
            String chunk = new String(id, "US-ASCII");
            if (chunk.equals("fmt ")) {
                in.readShort();
                channels = Short.reverseBytes(in.readShort());
                rate = Integer.reverseBytes(in.readInt());
                in.readInt();
                in.readShort();
                bits = Short.reverseBytes(in.readShort());
                in.skipBytes(size - 16);
            } else if (chunk.equals("data")) {
                return new int[]{rate, channels, bits};
            } else {
                in.skipBytes(size);
            }
        }
    }

    private void decodeWav() throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(mPath))) {
            int[] header = readWavHeader(in);
            long bytesPerSecond = (long) header[0] * header[1] * (header[2] / 8);
            long total = 0;
            byte[] buffer = new byte[CHUNK];
            int n;
            while (!mStopped && (n = in.read(buffer)) > 0) {
                byte[] frame = new byte[n];
                System.arraycopy(buffer, 0, frame, 0, n);
                if (!deliver(frame, total * 1000000L / Math.max(1, bytesPerSecond))) {
                    break;
                }
                total += n;
            }
        }
    }

    private void decodeWithCodec() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(mPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track in " + mPath);
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            pump(codec, extractor, null);
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    private void encodeWithCodec() throws IOException {
        MediaCodec codec = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(mPath))) {
            readWavHeader(in);
            codec = MediaCodec.createEncoderByType(mMime);
            codec.configure(mOutFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            pump(codec, null, in);
        } finally {
            if (codec != null) {
                codec.release();
            }
        }
    }

    /** Feeds the codec from the extractor or the PCM stream and hands on what it puts out. */
    private void pump(MediaCodec codec, MediaExtractor extractor, InputStream pcm) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        long pcmTimeUs = 0;
        int sampleRate = mOutFormat != null && mOutFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                ? mOutFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 8000;
        int channels = mOutFormat != null && mOutFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                ? mOutFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
        byte[] buffer = new byte[CHUNK];
        while (!mStopped) {
            if (!inputDone) {
                int index = codec.dequeueInputBuffer(TIMEOUT_US);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    int size;
                    long time;
                    if (extractor != null) {
                        size = extractor.readSampleData(input, 0);
                        time = extractor.getSampleTime();
                        extractor.advance();
                    } else {
                        size = pcm.read(buffer, 0, Math.min(buffer.length, input.remaining()));
                        if (size > 0) {
                            input.put(buffer, 0, size);
                        }
                        time = pcmTimeUs;
                        pcmTimeUs += size <= 0 ? 0 : size * 1000000L / (2L * sampleRate * channels);
                    }
                    if (size < 0) {
                        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(index, 0, size, time, 0);
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0) {
                boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                if (info.size > 0 && !config) {
                    ByteBuffer output = codec.getOutputBuffer(out);
                    byte[] frame = new byte[info.size];
                    output.position(info.offset);
                    output.get(frame);
                    if (!deliver(frame, info.presentationTimeUs)) {
                        codec.releaseOutputBuffer(out, false);
                        break;
                    }
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        codec.stop();
    }
}
