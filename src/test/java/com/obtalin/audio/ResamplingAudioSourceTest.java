package com.obtalin.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovan.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** A song decoder that resamples: what its release frees. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.Extractor.class)
public class ResamplingAudioSourceTest {

    @Test
    public void releaseClosesTheResampler() throws Exception {
        // the server's accompaniment, mono 48 kHz: resampled to 44.1 kHz
        File file = File.createTempFile("served", ".mp3");
        Files.write(file.toPath(), server.Generator.mp3(2, 3));
        Mpg123Decoder decoder = new Mpg123Decoder();
        decoder.setChannel(44100);
        assertTrue(decoder.decode(file.getPath()));
        byte[] buffer = new byte[10 * 4096];
        while (decoder.readPcm(buffer, buffer.length) == 0) {
        }
        Field field = ResamplingAudioSource.class.getDeclaredField("resampler");
        field.setAccessible(true);
        Resampler resampler = (Resampler) field.get(decoder);
        decoder.release();
        // its native state is freed: it takes no more input
        assertEquals(0, resampler.offer(new float[2048], 2048));
        file.delete();
    }
}
