/*
 * Mixes a voice file and a track file, both all zeros, with Mp3Builder. It checks that completion
 * is reported once, that both inputs are closed by then, and that the output file is not empty.
 * openCount counts matching entries under /proc/self/fd, so the open-file checks depend on Linux's
 * /proc.
 */
package com.obtalin.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovan.JobRun;
import com.fenvovan.model.SingRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/** The mix of a take and its track: what the builder holds once the mix ends. */
@RunWith(RobolectricTestRunner.class)
public class Mp3BuilderTest {

    /** How many of this process's open files are the given file. */
    public static long openCount(File file) throws IOException {
        // Each entry in /proc/self/fd is a symbolic link to the file that descriptor has open. The
        // stream is closed by try-with-resources, so its own descriptor is released.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // An entry that cannot be read, such as one closed during the listing, counts
                    // as not matching.
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void theEndClosesTheVoiceAndTrackAndThenCallsTheListener() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The fd links resolve to absolute paths, and Path.equals compares paths as written, so
        // both files are made absolute.
        File voice = new File(dir, "voice.pcm").getAbsoluteFile();
        File track = new File(dir, "track.pcm").getAbsoluteFile();
        Files.write(voice.toPath(), new byte[8192]);
        Files.write(track.toPath(), new byte[16384]);
        SingRecordData data = new SingRecordData();
        data.finalMp3Path = new File(dir, "mix.m4a").getPath();

        Mp3Builder builder = new Mp3Builder();
        // prepare has to return true before start is called. The third argument is false.
        assertTrue(builder.prepare(voice.getPath(), track.getPath(), false, data));
        AtomicInteger ended = new AtomicInteger();
        builder.setCompletionListener(id -> ended.incrementAndGet());
        builder.start();
        JobRun.waitFor(() -> ended.get() > 0);
        // The count is exactly 1 at the moment the wait ends, so the listener has not fired twice
        // by then.
        assertEquals(1, ended.get());
        // These checks run after the listener was called, so both files must already be closed
        // when it fires.
        assertEquals("the voice file is still open", 0, openCount(voice));
        assertEquals("the track file is still open", 0, openCount(track));
        // The mix is written to finalMp3Path, and the only requirement on its content here is that
        // it is non-empty.
        assertTrue(new File(data.finalMp3Path).length() > 0);
    }
}
