/*
 * Records mono 16-bit microphone audio on a background thread. startRecord opens the AudioRecord,
 * publishes it with the recording flag and starts the thread running record. That thread loops
 * while the flag holds, writing raw PCM and, if AAC was enabled beforehand, feeding each chunk to
 * a MediaCodec encoder whose output is framed as ADTS. stopRecord clears the flag and joins the
 * thread, which flushes the encoder, closes the files and releases the recorder. pcmToWave is
 * independent of any recording and wraps a PCM file in a WAV header.
 */
package com.bravora.commonutils.helper;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import com.bravora.commonutils.utils.FileUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Records the user's voice for alarm and prompt tones: mono 16-bit PCM from the microphone into
 * the audio folder as PushAudioRecord.pcm, and, when AAC is on, also as AAC (ADTS) into
 * PushAudioRecord.aac, the form the devices play.
 */
public class VoiceRecordHelper {

    private static final String TAG = "VoiceRecordHelper";

    public static final String RECORD_PCM = "PushAudioRecord.pcm";
    public static final String RECORD_AAC = "PushAudioRecord.aac";
    private static final int DEFAULT_SAMPLE_RATE = 8000;
    private static final int AAC_BIT_RATE = 32000;
    private static final long CODEC_TIMEOUT_US = 10000;

    private final int mSampleRate;
    private boolean mEnableAAc;
    /**
     * Written under the lock by startRecord and stopRecord but read without it by the recording
     * loop; volatile makes the stop visible so that loop ends.
     */
    private volatile boolean mRecording;
    private AudioRecord mAudioRecord;
    private Thread mRecordThread;

    private VoiceRecordHelper(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public static VoiceRecordHelper create() {
        return new VoiceRecordHelper(DEFAULT_SAMPLE_RATE);
    }

    public static VoiceRecordHelper create(int sampleRate) {
        return new VoiceRecordHelper(sampleRate);
    }

    public void setEnableAAc(boolean enable) {
        mEnableAAc = enable;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /**
     * Starts recording on a thread of its own.
     *
     * @throws IllegalStateException when the microphone can't be opened (no permission, busy)
     */
    public synchronized void startRecord() {
        if (mRecording) {
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            // getMinBufferSize returns 0 or a negative code on error. In that case a tenth of a
            // second of 16-bit mono is used instead: at 8000 Hz that is 8000 * 2 / 10 = 1600
            // bytes.
            bufferSize = mSampleRate * 2 / 10;
        }
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (SecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("the microphone can't be opened", e);
        }
        // The constructor can return an uninitialised object instead of throwing, so it is
        // released here before failing.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("the microphone can't be opened");
        }
        record.startRecording();
        // Both fields are set before the thread starts, so record finds an open recorder and
        // enters its loop.
        mAudioRecord = record;
        mRecording = true;
        final int size = bufferSize;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(size);
            }
        }, TAG);
        mRecordThread.start();
    }

    /**
     * Stops recording and waits until the files are complete.
     */
    public void stopRecord() {
        Thread thread;
        // Only the flag change and taking the thread happen under the lock. The join runs outside
        // it, so the lock isn't held while the thread drains the encoder and closes the files.
        synchronized (this) {
            if (!mRecording) {
                return;
            }
            mRecording = false;
            thread = mRecordThread;
            mRecordThread = null;
        }
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the method then returns without waiting for the
                // files to be finished.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void record(int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        MediaCodec codec = null;
        OutputStream aacOut = null;
        try (OutputStream pcmOut = new FileOutputStream(FileUtil.getDownloadAudio(RECORD_PCM))) {
            // mEnableAAc is read once when the thread starts, so changing it mid-recording only
            // affects the next recording.
            if (mEnableAAc) {
                codec = createAacEncoder();
                aacOut = new FileOutputStream(FileUtil.getDownloadAudio(RECORD_AAC));
            }
            long presentationUs = 0;
            while (mRecording) {
                int read = mAudioRecord.read(buffer, 0, buffer.length);
                // A read of 0 or a negative error code is skipped, and the loop retries while
                // still recording.
                if (read <= 0) {
                    continue;
                }
                pcmOut.write(buffer, 0, read);
                if (codec != null) {
                    presentationUs = encode(codec, aacOut, buffer, read, presentationUs, false);
                }
            }
            // A final call with length 0 queues the end-of-stream flag and drains the remaining
            // frames.
            if (codec != null) {
                encode(codec, aacOut, buffer, 0, presentationUs, true);
            }
        } catch (IOException | RuntimeException e) {
            // Errors are only logged; the finally block still stops and releases the recorder and
            // encoder.
            Log.e(TAG, "record", e);
        } finally {
            mAudioRecord.stop();
            mAudioRecord.release();
            if (codec != null) {
                codec.stop();
                codec.release();
            }
            if (aacOut != null) {
                try {
                    aacOut.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private MediaCodec createAacEncoder() throws IOException {
        // Mono AAC LC at the recorder's rate. writeAdtsHeader hardcodes the same profile and one
        // channel, so the two must stay in step.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    /**
     * Feeds the PCM to the encoder and writes what comes out as ADTS frames.
     *
     * @return the presentation time after this input
     */
    private long encode(MediaCodec codec, OutputStream out, byte[] pcm, int length, long presentationUs,
                        boolean end) throws IOException {
        // Waits up to 10 ms for an input buffer. If none comes, this chunk is left out of the AAC
        // output and the time isn't advanced, though the chunk is still in the PCM file.
        int inIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
        if (inIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inIndex);
            input.clear();
            // Only as much PCM as fits the input buffer is queued; any remainder of the chunk
            // isn't encoded.
            int size = Math.min(length, input.remaining());
            input.put(pcm, 0, size);
            codec.queueInputBuffer(inIndex, 0, size, presentationUs,
                    end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            // Time advances by the samples queued, size / 2 for 16-bit mono. For example, 1600
            // bytes at 8000 Hz are 800 samples: 1000000 * 800 / 8000 = 100000 us.
            presentationUs += 1000000L * (size / 2) / mSampleRate;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex;
        // While recording, output is polled without waiting, so only ready frames are written. At
        // the end, each poll waits up to the timeout. Any negative result, including format-change
        // notices, ends the drain.
        while ((outIndex = codec.dequeueOutputBuffer(info, end ? CODEC_TIMEOUT_US : 0)) >= 0) {
            // The codec-config buffer is not written, since ADTS carries the stream parameters in
            // each frame header.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer output = codec.getOutputBuffer(outIndex);
                // Each frame gets a 7-byte ADTS header (no CRC) before its AAC data, and the
                // header's length field counts those 7 bytes too.
                byte[] frame = new byte[info.size + 7];
                writeAdtsHeader(frame, frame.length);
                output.position(info.offset);
                output.get(frame, 7, info.size);
                out.write(frame);
            }
            codec.releaseOutputBuffer(outIndex, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
        return presentationUs;
    }

    /**
     * Packs the sync word, MPEG-4 with no CRC, profile minus one, rate index, channel count and a
     * 13-bit length. For example, length 207 gives byte 4 = (207 & 0x7FF) >> 3 = 25 and byte 5 =
     * (7 << 5) + 0x1F = 255.
     */
    private void writeAdtsHeader(byte[] frame, int frameLength) {
        int profile = 2; // AAC LC
        int frequencyIndex = adtsFrequencyIndex(mSampleRate);
        int channels = 1;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        frame[2] = (byte) (((profile - 1) << 6) + (frequencyIndex << 2) + (channels >> 2));
        frame[3] = (byte) (((channels & 3) << 6) + (frameLength >> 11));
        frame[4] = (byte) ((frameLength & 0x7FF) >> 3);
        frame[5] = (byte) (((frameLength & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }

    /**
     * Returns the rate's position in the ADTS sampling-frequency table. Rates not listed fall back
     * to 11, the 8000 Hz entry.
     */
    private static int adtsFrequencyIndex(int sampleRate) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == sampleRate) {
                return i;
            }
        }
        return 11;
    }

    /**
     * Writes the mono 16-bit PCM file as a WAV file of the sample rate.
     */
    public static void pcmToWave(String pcmPath, String wavPath, int bufferSize, int sampleRate) {
        // At least 1 KB is used for copying, so a zero or negative bufferSize still works.
        byte[] buffer = new byte[Math.max(bufferSize, 1024)];
        try (FileInputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            // The header needs the data length up front, so it is taken from the PCM file size
            // before copying.
            long dataLength = in.getChannel().size();
            writeWaveHeader(out, dataLength, sampleRate, 1, 16);
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "pcmToWave: " + pcmPath, e);
        }
    }

    /**
     * Writes a 44-byte little-endian PCM WAV header. For example, 8000 Hz mono 16-bit gives
     * byteRate 16000 and block align 2, and the RIFF size is the data length plus 36.
     */
    private static void writeWaveHeader(OutputStream out, long dataLength, int sampleRate, int channels,
                                        int bitsPerSample) throws IOException {
        long byteRate = (long) sampleRate * channels * bitsPerSample / 8;
        long riffLength = dataLength + 36;
        byte[] header = new byte[44];
        writeAscii(header, 0, "RIFF");
        writeInt(header, 4, riffLength);
        writeAscii(header, 8, "WAVE");
        writeAscii(header, 12, "fmt ");
        writeInt(header, 16, 16);
        writeShort(header, 20, 1);
        writeShort(header, 22, channels);
        writeInt(header, 24, sampleRate);
        writeInt(header, 28, byteRate);
        writeShort(header, 32, channels * bitsPerSample / 8);
        writeShort(header, 34, bitsPerSample);
        writeAscii(header, 36, "data");
        writeInt(header, 40, dataLength);
        out.write(header);
    }

    private static void writeAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Little-endian, lowest byte first; only the low 32 bits of value are kept.
     */
    private static void writeInt(byte[] target, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void writeShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }
}
