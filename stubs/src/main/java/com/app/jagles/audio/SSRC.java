// Stand-in for the camera SDK com.app.jagles (SSRC), which no registry serves: a device these
// machines don't have, simulated in memory (see com.app.jagles.sim). It never reaches a network address.
package com.app.jagles.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the camera SDK's sample-rate converter. It converts raw little-endian PCM
 * (interleaved channels) from one rate to another while constructed, by linear interpolation
 * between neighbouring samples; attenuation (dB) lowers the level, dither is not applied.
 */
public class SSRC {

    public SSRC(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytesPerSample,
                int dstBytesPerSample, int channels, int length, double attenuation, int dither,
                boolean quiet) throws IOException {
        if (srcRate <= 0 || dstRate <= 0 || channels <= 0) {
            throw new IOException("bad rate or channel count");
        }
        double gain = Math.pow(10, -attenuation / 20);
        InputStream input = new BufferedInputStream(in);
        OutputStream output = new BufferedOutputStream(out);
        double[] previous = null;
        double[] current = read(input, srcBytesPerSample, channels);
        long srcIndex = 0;
        long read = current == null ? 0 : (long) srcBytesPerSample * channels;
        double step = (double) srcRate / dstRate;
        double position = 0;
        while (current != null) {
            while (position <= srcIndex) {
                double frac = previous == null ? 1 : 1 - (srcIndex - position);
                for (int c = 0; c < channels; c++) {
                    double a = previous == null ? current[c] : previous[c];
                    double v = (a + (current[c] - a) * frac) * gain;
                    write(output, v, dstBytesPerSample);
                }
                position += step;
            }
            previous = current;
            if (read >= length) {
                break;
            }
            current = read(input, srcBytesPerSample, channels);
            read += (long) srcBytesPerSample * channels;
            srcIndex++;
        }
        output.flush();
    }

    private static double[] read(InputStream in, int bytes, int channels) throws IOException {
        double[] frame = new double[channels];
        for (int c = 0; c < channels; c++) {
            long v = 0;
            for (int b = 0; b < bytes; b++) {
                int x = in.read();
                if (x < 0) {
                    return null;
                }
                v |= (long) x << (8 * b);
            }
            if (bytes == 1) {
                frame[c] = (v - 128) / 128.0;
            } else {
                long sign = 1L << (8 * bytes - 1);
                frame[c] = ((v ^ sign) - sign) / (double) sign;
            }
        }
        return frame;
    }

    private static void write(OutputStream out, double value, int bytes) throws IOException {
        double v = Math.max(-1, Math.min(1, value));
        if (bytes == 1) {
            out.write((int) Math.round(v * 127 + 128));
            return;
        }
        long max = (1L << (8 * bytes - 1)) - 1;
        long s = Math.round(v * max);
        for (int b = 0; b < bytes; b++) {
            out.write((int) (s >> (8 * b)) & 0xFF);
        }
    }
}
