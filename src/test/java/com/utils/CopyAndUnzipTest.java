/*
 * Tests run under Robolectric against a JUnit temporary folder, which each test fills with small
 * UTF-8 text files or a hand-built zip before calling the utility and reading the results back as
 * text. The helpers file and read share that folder as root, so every path asserted is relative to
 * it.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtalin.audio.Mp3BuilderTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Copying a file, unpacking an archive (a sticker package: meta.json and images/0.png) and clearing matching files. */
@RunWith(RobolectricTestRunner.class)
public class CopyAndUnzipTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files left by one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes text as UTF-8 to name under the temporary folder, replacing any file already there,
     * and returns it.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** With overwrite off an existing file is kept; with it on the copy replaces it. */
    @Test
    public void aCopyReplacesAnExistingFileOnlyWhenAskedTo() throws Exception {
        File src = file("new.txt", "new");
        File dest = file("old.txt", "old");
        // Only the false result of this first call is asserted; the later call's return value is
        // not checked.
        assertFalse(FileUtils.copyFile(src, dest, false));
        assertEquals("old", read(dest));
        FileUtils.copyFile(src, dest, true);
        assertEquals("new", read(dest));
    }

    @Test
    public void anArchiveIsUnpackedIntoTheFolder() throws Exception {
        File zip = new File(dir.getRoot(), "heart.zip");
        // Closing the stream through try-with-resources finishes the archive, writing its central
        // directory, before it is unzipped.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("meta.json"));
            out.write("{\"folder\":\"images\"}".getBytes(StandardCharsets.UTF_8));
            // A nested entry name, so the read at the end only passes if unzip creates the images
            // folder.
            out.putNextEntry(new ZipEntry("images/0.png"));
            out.write("png".getBytes(StandardCharsets.UTF_8));
        }
        ZipExtractor.unzip(zip, dir.getRoot().getPath());
        assertEquals("{\"folder\":\"images\"}", read(new File(dir.getRoot(), "meta.json")));
        assertEquals("png", read(new File(dir.getRoot(), "images/0.png")));
        // Expects zero open handles on the archive once unzip has returned.
        assertEquals("the archive is closed", 0, Mp3BuilderTest.openCount(zip));
    }

    /** The decoder's music.pcm and music2.pcm both match "music", the name they begin with. */
    @Test
    public void filesWhoseNamesBeginWithTheMatchAreListedAndDeleted() throws Exception {
        File music = file("music.pcm", "a");
        File music2 = file("music2.pcm", "b");
        // take.aac does not begin with music, so it stays out of both the count and the deletion.
        File take = file("take.aac", "c");
        assertEquals(2, FileUtils.listMatching(dir.getRoot().getPath(), "music").size());
        // The return value is the number of files deleted, here 2, matching the listed count.
        assertEquals(2, FileUtils.deleteMatching(dir.getRoot().getPath(), "music"));
        assertFalse(music.exists() || music2.exists());
        assertTrue(take.exists());
    }
}
