// Stand-in for the app's server: makes the small files the catalogue hands out (audio, lyric, pitch, images).
package server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Audio: an MPEG-1 Layer I stream (what the app's ".mp3" decoder, mpg123, reads), mono 48 kHz
 * 64 kbit/s, playing a short tune of plain tones (one tone a half second, from a C major
 * arpeggio chosen by seed). Lyric: the app's line format "[start,duration]<offset,duration,0>word"
 * read by songlyric.LyricParser.loadSentences. Pitch ("mel"): the records a song that is not "isNew"
 * has (LyricParser.parseBinaryFile), following the same tune. Images: a PNG of one colour.
 */
public final class Generator {
    public static final int SAMPLE_RATE = 48000;
    /** One note of the tune lasts this long. */
    public static final int NOTE_MS = 500;
    private static final int[] TUNE = {60, 64, 67, 72, 67, 64, 62, 65, 69, 65};

    private Generator() {
    }

    /** The MIDI pitch the tune of seed plays at time ms. */
    public static int pitchAt(long seed, long ms) {
        int index = (int) (Math.floorMod(seed, (long) TUNE.length) + ms / NOTE_MS) % TUNE.length;
        return TUNE[index];
    }

    /**
     * An MPEG-1 Layer I stream of the given length. Only subband 0 (0 to 750 Hz) carries sound:
     * its 12 samples a frame follow a sine at the note's frequency, which the decoder's synthesis
     * filter turns into that tone.
     */
    public static byte[] mp3(double seconds, long seed) {
        final int frameBytes = 64;            // 12 * 64000 / 48000 slots of 4 bytes
        final int bits = 8;                   // bits per subband sample (allocation code 7)
        final int levels = 1 << bits;
        int frames = Math.max(1, (int) Math.ceil(seconds * SAMPLE_RATE / 384.0));
        byte[] out = new byte[frames * frameBytes];
        double phase = 0;
        double subbandRate = SAMPLE_RATE / 32.0;
        for (int f = 0; f < frames; f++) {
            BitWriter w = new BitWriter(out, f * frameBytes);
            // sync, MPEG-1, Layer I, no CRC | 64 kbit/s, 48 kHz, no padding | mono
            w.put(0xFFFF24C0L, 32);
            w.put(bits - 1, 4);
            for (int sb = 1; sb < 32; sb++) {
                w.put(0, 4);
            }
            w.put(3, 6);                      // scale factor 1.0
            for (int s = 0; s < 12; s++) {
                double t = (f * 12 + s) / subbandRate;
                long ms = (long) (t * 1000);
                double hz = 440.0 * Math.pow(2, (pitchAt(seed, ms) - 69) / 12.0);
                phase += 2 * Math.PI * hz / subbandRate;
                double inNote = (ms % NOTE_MS) / 1000.0;
                double envelope = Math.min(1, inNote / 0.02) * Math.min(1, (NOTE_MS / 1000.0 - inNote) / 0.06);
                double x = 0.4 * envelope * Math.sin(phase);
                // the decoder gives 2 * (v + 1) / (levels - 1) for the two's complement v
                long v = Math.round(x * (levels - 1) / 2.0) - 1;
                v = Math.max(-levels / 2, Math.min(levels / 2 - 2, v));
                w.put((v & (levels - 1)) ^ (levels / 2), bits);
            }
        }
        return out;
    }

    /**
     * Lyric text: each line starts at startMs + i * lineMs and its words share the line evenly.
     */
    public static String lyric(List<String> lines, int startMs, int lineMs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i).trim().split("\\s+");
            int start = startMs + i * lineMs;
            int wordMs = (lineMs - 200) / Math.max(1, words.length);
            out.append('[').append(start).append(',').append(lineMs - 200).append(']');
            for (int w = 0; w < words.length; w++) {
                out.append('<').append(w * wordMs).append(',').append(wordMs).append(",0>")
                        .append(words[w]).append(w + 1 < words.length ? " " : "");
            }
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * Pitch records, one a word of the lyric, at the tune's pitch: a little-endian int header (the
     * highest row), then start, end (ms), pitch class and row (the lowest pitch row 1), each int
     * XORed with ~(header ^ 285714).
     */
    public static byte[] mel(List<String> lines, int startMs, int lineMs, long seed) {
        List<int[]> notes = new ArrayList<int[]>();
        int low = 127;
        int high = 0;
        for (int i = 0; i < lines.size(); i++) {
            String[] words = lines.get(i).trim().split("\\s+");
            int wordMs = (lineMs - 200) / Math.max(1, words.length);
            for (int w = 0; w < words.length; w++) {
                int start = startMs + i * lineMs + w * wordMs;
                int pitch = pitchAt(seed, start);
                notes.add(new int[]{start, start + wordMs, pitch});
                low = Math.min(low, pitch);
                high = Math.max(high, pitch);
            }
        }
        int header = high - low + 1;
        int key = ~(header ^ 285714);
        ByteBuffer out = ByteBuffer.allocate(4 + 16 * notes.size()).order(ByteOrder.LITTLE_ENDIAN).putInt(header);
        for (int[] n : notes) {
            out.putInt(n[0] ^ key).putInt(n[1] ^ key).putInt(n[2] % 12 ^ key).putInt(n[2] - low + 1 ^ key);
        }
        return out.array();
    }

    /** A width x height PNG of one colour (0xRRGGBB). */
    public static byte[] png(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;      // bits per channel
        header[9] = 2;      // RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A clear colour for name (the same name always gives the same colour). */
    public static int colorOf(String name) {
        // a hue from the name, at saturation 0.55 and brightness 0.85
        double h = (name.hashCode() & 0xffff) / 65536.0 * 6;
        double max = 0.85, min = 0.85 * (1 - 0.55), f = h - Math.floor(h);
        double up = min + (max - min) * f, down = max - (max - min) * f;
        double[][] sectors = {{max, up, min}, {down, max, min}, {min, max, up},
                {min, down, max}, {up, min, max}, {max, min, down}};
        double[] c = sectors[(int) h % 6];
        return (int) (c[0] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[2] * 255);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    /** Writes bits, most significant first, into a byte array from a start offset. */
    private static final class BitWriter {
        private final byte[] out;
        private long bitPos;

        BitWriter(byte[] out, int offset) {
            this.out = out;
            this.bitPos = offset * 8L;
        }

        void put(long value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                if (((value >>> i) & 1) != 0) {
                    out[(int) (bitPos >>> 3)] |= (byte) (0x80 >>> (bitPos & 7));
                }
                bitPos++;
            }
        }
    }
}
