package com.fenvovan.util;

import com.fenvovan.AppApplication;
import com.opensource.svgaplayer.SVGAParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The one SVGAParser of the app; decodes downloaded SVGA files (INSTANCE and instance are the same
 * loader, decode, load, parse and parseFile the same call).
 */
public class SvgaLoader {
    public static final SvgaLoader INSTANCE = new SvgaLoader();
    public static final SvgaLoader instance = INSTANCE;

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

    public void load(File file, SVGAParser.ParseCompletion callback) throws IOException {
        decode(file, callback);
    }

    public void parse(File file, SVGAParser.ParseCompletion callback) throws IOException {
        decode(file, callback);
    }

    public void parseFile(File file, SVGAParser.ParseCompletion callback) throws IOException {
        decode(file, callback);
    }
}
