package com.fenvovan.util;

import com.fenvovan.AppApplication;
import com.opensource.svgaplayer.SVGAParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The one SVGAParser of the app; decodes downloaded SVGA files.
 */
public class SvgaLoader {
    public static final SvgaLoader instance = new SvgaLoader();

    private SVGAParser parser;

    /**
     * The callback hears the decoded animation, or onError, on the main thread.
     */
    public synchronized void decode(File file, SVGAParser.ParseCompletion callback) throws IOException {
        if (parser == null) {
            parser = new SVGAParser(AppApplication.getInstance());
        }
        parser.decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), callback, true);
    }
}
