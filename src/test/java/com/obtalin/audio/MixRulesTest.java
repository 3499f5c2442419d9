package com.obtalin.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovan.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The rules the publish mix rests on, through the app's audio classes and their native libraries. */
// In Robolectric's sandbox, where the other tests load the libraries: a JVM loads one in a single class loader.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Extractor.class)
public class MixRulesTest {

    /** n interleaved values of a sine of hz at 44.1 kHz, the same in each channel. */
    private static float[] tone(int frames, int channels, double hz, double level) {
        float[] out = new float[frames * channels];
        for (int i = 0; i < out.length; i++) {
            out[i] = (float) (level * Math.sin(2 * Math.PI * hz * (i / channels) / 44100));
        }
        return out;
    }

    @Test
    public void pitchShiftKeepsTheLengthAndMovesThePitch() {
        // the callers' argument order: (rate, channels)
        PitchShifter shifter = new PitchShifter(44100, 2, 12);
        PitchDetector detector = new PitchDetector(44100, 1);
        float[] in = tone(44100, 2, 220, 0.5);
        int received = 0;
        float[] out = new float[4096];
        float[] mono = new float[2048];
        for (int at = 0; at < in.length; at += 4096) {
            float[] chunk = java.util.Arrays.copyOfRange(in, at, Math.min(at + 4096, in.length));
            shifter.offer(chunk, chunk.length);
            received += drain(shifter, out, mono, detector);
        }
        shifter.flush();
        received += drain(shifter, out, mono, detector);
        // one second in, one second out (SoundTouch pads the last block with at most ~100 ms)
        assertEquals(in.length, received, 0.1 * in.length);
        // an octave up: 440 Hz
        assertEquals(440, detector.getPitch(), 5);
        shifter.close();
        detector.close();
    }

    private static int drain(PitchShifter shifter, float[] out, float[] mono, PitchDetector detector) {
        int total = 0;
        while (shifter.available() * 2 >= out.length) {
            int n = shifter.receive(out, out.length);
            AudioToolbox.stereoToMono(out, mono, n / 2);
            detector.offer(mono, n / 2);
            total += n;
        }
        if (shifter.available() > 0) {
            total += shifter.receive(out, shifter.available() * 2);
        }
        return total;
    }

    @Test
    public void theLimiterCapsPeaksAndLeavesQuietSoundAlone() {
        Limiter limiter = new Limiter(44100, 2);
        float[] quiet = tone(4410, 2, 440, 0.3);
        float[] loud = tone(4410, 2, 440, 0.3);
        AudioToolbox.adjustVolume(4f, loud, loud, loud.length);   // peaks of 1.2
        float[] mixed = new float[loud.length];
        AudioToolbox.mixAudio(loud, quiet, mixed, loud.length);   // clamped sum: full scale
        limiter.process(quiet, quiet, quiet.length);
        assertEquals(0.3, peak(quiet), 0.01);
        limiter.process(loud, loud, loud.length);
        assertTrue("peak " + peak(loud), peak(loud) <= 0.967f && peak(loud) > 0.9f);  // -0.3 dBFS
        assertEquals(1.0, peak(mixed), 1e-6);
        // and the bytes the encoder gets stay in range
        byte[] bytes = AudioToolbox.limitToNewBytes(tone(1024, 2, 440, 2.0), limiter);
        float[] back = AudioToolbox.toFloats(bytes);
        assertTrue(peak(back) <= 0.967f);
        limiter.close();
    }

    private static float peak(float[] values) {
        float peak = 0;
        for (float v : values) {
            peak = Math.max(peak, Math.abs(v));
        }
        return peak;
    }

    @Test
    public void mp3DecodeGivesTheFilesRateAndChannels() throws IOException {
        // the server's accompaniment: MPEG-1 Layer I, mono, 48 kHz, 2 s
        File served = File.createTempFile("served", ".mp3");
        Files.write(served.toPath(), server.Generator.mp3(2, 0));
        assertDecodes(served, 48000, 1, 2.0);
        // a stereo 44.1 kHz MP3 made by the app's encoder (LAME), 1.5 s
        File encoded = encode(tone(66150, 2, 330, 0.5), 44100);
        assertDecodes(encoded, 44100, 2, 1.5);
        served.delete();
        encoded.delete();
    }

    @Test
    public void theSongDecoderGives44100StereoWithAMonoSongOnBothChannels() throws Exception {
        // the server's accompaniment, mono 48 kHz, 2 s
        File file = File.createTempFile("served", ".mp3");
        Files.write(file.toPath(), server.Generator.mp3(2, 3));
        Mpg123Decoder decoder = new Mpg123Decoder();
        decoder.setChannel(44100);
        assertTrue(decoder.decode(file.getPath()));
        byte[] buffer = new byte[10 * 4096];
        float[] pcm = new float[buffer.length / 2];
        long frames = 0;
        float apart = 0;
        float peak = 0;
        for (int n; (n = decoder.readPcm(buffer, buffer.length)) >= 0; ) {
            AudioToolbox.bytesToFloats(buffer, pcm, n / 2);
            for (int i = 0; i + 1 < n / 2; i += 2) {
                apart = Math.max(apart, Math.abs(pcm[i] - pcm[i + 1]));
                peak = Math.max(peak, Math.abs(pcm[i]));
            }
            frames += n / 4;
        }
        java.lang.reflect.Field field = ResamplingAudioSource.class.getDeclaredField("resampler");
        field.setAccessible(true);
        Resampler resampler = (Resampler) field.get(decoder);
        decoder.release();
        // the release frees the resampler's native state: it takes no more input
        assertEquals(0, resampler.offer(new float[2048], 2048));
        assertEquals(2 * 44100, frames, 0.05 * 44100);
        assertTrue("peak " + peak, peak > 0.2);
        assertTrue("channels apart by " + apart, apart < 0.002);
        file.delete();
    }

    /** An MP3 made by the app's encoder (LAME) from stereo values at rate. */
    private static File encode(float[] stereo, int rate) throws IOException {
        File file = File.createTempFile("encoded", ".mp3");
        Mp3Encoder encoder = new Mp3Encoder(rate, 2);
        byte[] pcm = new byte[4096 * 2];
        byte[] mp3 = new byte[16384];
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int at = 0; at < stereo.length; at += 4096) {
                int n = Math.min(4096, stereo.length - at);
                AudioToolbox.floatsToBytes(java.util.Arrays.copyOfRange(stereo, at, at + n), pcm, n);
                out.write(mp3, 0, encoder.encodeInterleaved(pcm, n / 2, mp3));
            }
            out.write(mp3, 0, encoder.flush(mp3));
        }
        encoder.close();
        return file;
    }

    private static void assertDecodes(File file, int rate, int channels, double seconds) {
        MPG123 decoder = new MPG123(file.getPath());
        assertEquals(rate, decoder.sampleRate());
        assertEquals(channels, decoder.channelCount());
        byte[] buffer = new byte[8192];
        long bytes = 0;
        for (int n; (n = decoder.readFrame(buffer)) != 0; ) {
            bytes += Math.max(n, 0);
        }
        decoder.release();
        // the padding (LAME's delay and last frame, Layer I's last frame) stays under 100 ms
        assertEquals(seconds, bytes / 2.0 / channels / rate, 0.1);
    }
}
