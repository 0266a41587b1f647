/*
 * Converts an alarm tone in steps: startCapture clears any earlier run and starts AudioTransUtil
 * on the source with mCallback attached, and onOutputFrame appends each decoded frame to a PCM
 * file. onComplete then closes that file and runs toDeviceWave, which resamples to the device rate
 * when needed, keeps one channel and wraps the PCM as WAV for the listener. The start call and the
 * callbacks share mPcmStream, mSource and mSampleRate, and every step reuses fixed file names.
 */
package com.bravora.modulemain.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.app.jagles.audio.AudioTransUtil;
import com.app.jagles.audio.SSRC;
import com.bravora.commonutils.helper.VoiceRecordHelper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.MediaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns an alarm tone (a file path or URL of any audio the phone can decode) into what the device
 * plays: 16-bit mono PCM at the device's sample rate, in a WAV file. The work runs on the
 * decoder's thread; the listener hears when it starts and ends.
 */
public class AudioDecodeHelper {

    private static final String TAG = "AudioDecodeHelper";

    /**
     * Fixed names in the download-audio folder: every conversion reuses these files, so each run
     * overwrites the previous run's output.
     */
    private static final String PCM_NAME = "AlarmToneDecode.pcm";
    private static final String RESAMPLE_NAME = "AlarmToneDecode_resample.pcm";
    private static final String MONO_NAME = "AlarmToneDecode_single.pcm";
    private static final String WAV_NAME = "AlarmToneDecode.wav";

    private AudioDecodeListener mListener;
    private AudioTransUtil mAudioTransUtil;
    private FileOutputStream mPcmStream;
    private String mSource;
    private int mSampleRate;

    public void setAudioDecodeListener(AudioDecodeListener listener) {
        mListener = listener;
    }

    /**
     * @param source     the tone to decode
     * @param sampleRate the sample rate of the device (8000 or 16000)
     */
    public void startCapture(String source, int sampleRate) {
        // Stops an earlier run first, so its callback is detached and its stream closed before the
        // shared PCM file is deleted.
        stopCapture();
        mSource = source;
        // Any other rate falls back to 8000; for example, 44100 gives 8000.
        mSampleRate = sampleRate == 16000 ? 16000 : 8000;
        // Removes the previous run's PCM so that a run which yields no frames cannot go on to
        // convert stale audio.
        new File(FileUtil.getDownloadAudio(PCM_NAME)).delete();
        if (mListener != null) {
            mListener.start();
        }
        mAudioTransUtil = AudioTransUtil.getInstance(true, source, null, null);
        // Set before startEncode because frames, completion and errors all arrive only through
        // this callback.
        mAudioTransUtil.setCallback(mCallback);
        mAudioTransUtil.startEncode();
    }

    public void stopCapture() {
        if (mAudioTransUtil != null) {
            mAudioTransUtil.setCallback(null);
            mAudioTransUtil.stopEncode();
            mAudioTransUtil = null;
        }
        closeStream();
    }

    private void closeStream() {
        if (mPcmStream != null) {
            try {
                mPcmStream.close();
            } catch (IOException e) {
                Log.w(TAG, "closeStream: " + e.getMessage());
            }
            mPcmStream = null;
        }
    }

    private final AudioTransUtil.Callback mCallback = new AudioTransUtil.Callback() {
        @Override
        public boolean isDropFrame(long timestamp) {
            return false;
        }

        @Override
        public void onOutputFrame(byte[] frame) {
            try {
                // The first frame opens the file, truncating any old one, and the stream is then
                // reused for every later frame.
                if (mPcmStream == null) {
                    mPcmStream = new FileOutputStream(FileUtil.getDownloadAudio(PCM_NAME));
                }
                mPcmStream.write(frame);
            } catch (IOException e) {
                // A failed write is only logged and decoding continues; the listener is not told.
                Log.e(TAG, "onOutputFrame: " + e.getMessage());
            }
        }

        @Override
        public void onError() {
            closeStream();
            if (mListener != null) {
                mListener.onError();
            }
        }

        @Override
        public void onComplete() {
            closeStream();
            String wavPath;
            try {
                wavPath = toDeviceWave();
            } catch (IOException e) {
                Log.e(TAG, "onComplete: " + e.getMessage());
                wavPath = null;
            }
            if (mListener == null) {
                return;
            }
            if (wavPath == null) {
                mListener.onError();
            } else {
                mListener.onComplete(wavPath);
            }
        }
    };

    /**
     * Resamples the decoded PCM to the device rate, mixes it down to one channel and wraps it as
     * WAV.
     *
     * @return the WAV path, or null when the source format cannot be read
     */
    private String toDeviceWave() throws IOException {
        MediaFormat format = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mSource);
            int track = MediaUtil.selectTrack(extractor, true);
            if (track >= 0) {
                format = extractor.getTrackFormat(track);
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "toDeviceWave: " + e.getMessage());
        } finally {
            extractor.release();
        }
        // A source that cannot be opened, or has no track selected, gives null, which onComplete
        // reports through onError.
        if (format == null) {
            return null;
        }
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int sourceRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

        File pcm = new File(FileUtil.getDownloadAudio(PCM_NAME));
        // Resampling runs only when the rates differ, for example 44100 to 8000; the output
        // replaces the original under PCM_NAME, so the later steps always read the same path.
        if (sourceRate != mSampleRate) {
            File resampled = new File(FileUtil.getDownloadAudio(RESAMPLE_NAME));
            try (FileInputStream in = new FileInputStream(pcm); FileOutputStream out = new FileOutputStream(resampled)) {
                new SSRC(in, out, sourceRate, mSampleRate, 2, 2, channels, Integer.MAX_VALUE, 0.0, 0, true);
            }
            pcm.delete();
            resampled.renameTo(pcm);
        }
        // Several channels are reduced to mono by keeping only the first one, not by averaging.
        if (channels > 1) {
            File mono = new File(FileUtil.getDownloadAudio(MONO_NAME));
            // Each frame holds 2 bytes per channel: with 2 channels a frame is 4 bytes, so a full
            // 4096-byte read gives 1024 frames and writes 2048 bytes.
            int frameBytes = 2 * channels;
            byte[] in = new byte[frameBytes * 1024];
            byte[] out = new byte[2 * 1024];
            try (FileInputStream fis = new FileInputStream(pcm); FileOutputStream fos = new FileOutputStream(mono)) {
                int read;
                while ((read = fis.read(in)) > 0) {
                    // Only whole frames are copied, so the bytes of a frame split at the end of a
                    // read are dropped.
                    int frames = read / frameBytes;
                    for (int i = 0; i < frames; i++) {
                        // the first channel of each frame is kept
                        out[i * 2] = in[i * frameBytes];
                        out[i * 2 + 1] = in[i * frameBytes + 1];
                    }
                    fos.write(out, 0, frames * 2);
                }
            }
            pcm.delete();
            mono.renameTo(pcm);
        }
        String wavPath = FileUtil.getDownloadAudio(WAV_NAME);
        VoiceRecordHelper.pcmToWave(pcm.getAbsolutePath(), wavPath,
                AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
                mSampleRate);
        return wavPath;
    }

    /**
     * start is called from startCapture before decoding begins; onComplete or onError is called
     * from the decoder's callback when it finishes.
     */
    public interface AudioDecodeListener {

        void start();

        void onComplete(String audioPath);

        void onError();
    }
}
