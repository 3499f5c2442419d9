package com.fenvovan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.obtalin.audio.MPG123;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.IntToDoubleFunction;

/**
 * The phone's part in the singing jobs, never the app's: Wi-Fi, permissions and storage; a
 * microphone that hears a voice; a speaker that plays in real time; a media extractor that reads a
 * file's real format, an MP3 decoder and a media player that knows how long a file plays; a clock
 * under which the app's audio threads sleep; a display; a GPS fix and a geocoder that knows its address
 * ({@link #at}, with Phone.Places among the shadows). Put
 * {@code @Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})} on the class; the clock is every
 * run's (robolectric.properties).
 */
public final class Phone {

    private Phone() {
    }

    /** Wi-Fi connected, the permissions the app asks for granted, storage mounted with 400 MB free. */
    public static void ready() {
        JobRun.onWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200_000, 100_000, 100_000);
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 8192, new Mp3Codec()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String uri = ReflectionHelpers.getField(source, "dataSource");
            File file = new File(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) (seconds(file) * 1000), 0) : null;
        });
    }

    /** How long the MP4 (its movie header) or MPEG audio file plays, in seconds. */
    public static double seconds(File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            if (text.startsWith("ftyp", 4)) {
                ByteBuffer box = ByteBuffer.wrap(bytes, text.indexOf("mvhd") + 4, 32);
                boolean wide = box.get() == 1;
                box.position(box.position() + 3 + (wide ? 16 : 8));
                long scale = box.getInt();
                return (wide ? box.getLong() : box.getInt() & 0xffffffffL) / (double) scale;
            }
            Extractor mpeg = new Extractor();
            mpeg.setDataSource(file.getPath());
            return mpeg.format == null ? 0 : mpeg.format.getLong(MediaFormat.KEY_DURATION) / 1e6;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One frame of the display: the window is drawn (Robolectric itself draws nothing), so views that
     * work as they draw, such as the pitch bar's scoring, do so.
     */
    public static void frame(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            if (screen == null || screen.getWidth() != root.getWidth() || screen.getHeight() != root.getHeight()) {
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            }
            root.draw(new Canvas(screen));
        }
    }

    private static Bitmap screen;

    /** From now on a microphone hears a voice singing hzAt(ms) at ms after it started to listen. */
    public static void sing(IntToDoubleFunction hzAt) {
        Map<AudioRecord, Tone> mics = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> mics.computeIfAbsent(record,
                r -> new Tone(hzAt, r.getSampleRate(), r.getChannelCount())));
    }

    /** From now on the phone is at a place: GPS gives a fix there, and the geocoder (Places) gives its address. */
    public static void at(double latitude, double longitude, String country, String province, String city,
            String district, String street) {
        Address place = new Address(Locale.getDefault());
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setCountryName(country);
        place.setAdminArea(province);
        place.setLocality(city);
        place.setSubLocality(district);
        place.setThoroughfare(street);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        Places.here = place;
        shadowOf(manager).simulateLocation(fix);
    }

    /** The phone's geocoder: the address of the place the phone is at, for a fix there; none elsewhere. */
    @Implements(Geocoder.class)
    public static class Places {
        private static volatile Address here;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address at = here;
            return at != null && at.getLatitude() == latitude && at.getLongitude() == longitude
                    ? Collections.singletonList(at) : Collections.emptyList();
        }
    }

    /** The frequency of a MIDI note. */
    public static double hz(int note) {
        return 440 * Math.pow(2, (note - 69) / 12.0);
    }

    /** A microphone: each read gives the voice's next samples once they have been heard (real time). */
    private static final class Tone implements ShadowAudioRecord.AudioRecordSource {
        private final IntToDoubleFunction hzAt;
        private final int rate;
        private final int channels;
        private long frames;
        private long startNanos;
        private double phase;

        Tone(IntToDoubleFunction hzAt, int rate, int channels) {
            this.hzAt = hzAt;
            this.rate = rate;
            this.channels = Math.max(1, channels);
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            int n = size / 2 / channels;
            for (int i = 0; i < n; i++) {
                phase += 2 * Math.PI * hzAt.applyAsDouble((int) ((frames + i) * 1000 / rate)) / rate;
                short s = (short) (16000 * Math.sin(phase));
                for (int c = 0; c < channels; c++) {
                    int at = offset + (i * channels + c) * 2;
                    data[at] = (byte) s;
                    data[at + 1] = (byte) (s >> 8);
                }
            }
            long now = System.nanoTime();
            // after a pause in reading, a microphone gives what it hears now, not what it heard then
            if (startNanos == 0 || now - due(frames) > 200_000_000L) {
                startNanos = now - (due(frames) - startNanos);
            }
            frames += n;
            waitUntil(due(frames));
            return n * channels * 2;
        }

        private long due(long frame) {
            return startNanos + frame * 1_000_000_000L / rate;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static void waitUntil(long nanos) {
        try {
            for (long left; (left = nanos - System.nanoTime()) > 0; ) {
                Thread.sleep(Math.max(1, left / 1_000_000));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A speaker: the track plays its frames in real time, a write waits while the track's buffer is
     * full, the playback head is where the playing has got to, and the marker and periodic position
     * events are sent as the head passes them.
     */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        private long written;
        private double played;
        private long lastNanos;
        private boolean playing;
        private int marker;
        private int period;

        private double advance() {
            int before;
            int after;
            synchronized (this) {
                long now = System.nanoTime();
                before = (int) played;
                if (playing) {
                    played = Math.min(written, played + (now - lastNanos) * track.getSampleRate() / 1e9);
                }
                lastNanos = now;
                after = (int) played;
            }
            if (marker > 0 && before < marker && after >= marker) {
                post(3);   // NATIVE_EVENT_MARKER
            }
            if (period > 0 && before / period < after / period) {
                post(4);   // NATIVE_EVENT_NEW_POS
            }
            return written - played;
        }

        /** What the audio system does: AudioTrack.postEventFromNative, to the listener's handler. */
        private void post(int what) {
            ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(Object.class, new WeakReference<>(track)),
                    ReflectionHelpers.ClassParameter.from(int.class, what),
                    ReflectionHelpers.ClassParameter.from(int.class, 0),
                    ReflectionHelpers.ClassParameter.from(int.class, 0),
                    ReflectionHelpers.ClassParameter.from(Object.class, null));
        }

        @Override
        @Implementation
        protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
            int room = Math.max(track.getBufferSizeInFrames(), track.getSampleRate() / 10);
            while (playing && advance() >= room) {
                waitUntil(System.nanoTime() + 5_000_000L);
            }
            synchronized (this) {
                written += size / 2 / Math.max(1, track.getChannelCount());
            }
            return super.native_write_byte(data, offset, size, format, blocking);
        }

        @Override
        @Implementation
        protected int getPlaybackHeadPosition() {
            advance();
            return (int) played;
        }

        @Override
        @Implementation
        protected void play() {
            super.play();
            advance();
            playing = true;
        }

        @Implementation
        protected void native_pause() {
            advance();
            playing = false;
        }

        @Implementation
        protected void native_stop() {
            native_pause();
        }

        @Implementation
        protected int native_set_marker_pos(int frame) {
            marker = frame;
            return 0;
        }

        @Implementation
        protected int native_set_pos_update_period(int frames) {
            period = frames;
            return 0;
        }

        @Override
        @Implementation
        protected void flush() {
            super.flush();
            synchronized (this) {
                written = 0;
                played = 0;
            }
        }
    }

    /**
     * SystemClock.sleep on one of the app's own threads sleeps, as on a phone (Robolectric's paused clock
     * would only move the main looper's time on, at once). On the main thread time still passes as
     * the test lets it.
     */
    @Implements(SystemClock.class)
    public static class Clock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
            } else {
                waitUntil(System.nanoTime() + ms * 1_000_000L);
            }
        }
    }

    /**
     * A media extractor that reads the file's real format: one audio/mpeg track for an MPEG-1 audio
     * file, whose samples are its frames.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private MediaFormat format;
        private String path;
        private final List<long[]> frames = new ArrayList<>();   // offset, size
        private int samplesPerFrame;
        private int rate;
        private int index;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                byte[] head = new byte[10];
                file.readFully(head);
                long at = 0;
                if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {   // an ID3v2 tag first
                    at = 10 + ((head[6] & 0x7f) << 21 | (head[7] & 0x7f) << 14 | (head[8] & 0x7f) << 7 | head[9] & 0x7f);
                }
                for (int size; at + 4 <= file.length(); at += size) {
                    file.seek(at);
                    file.readFully(head, 0, 4);
                    size = frameSize(head);
                    if (size <= 0) {
                        break;
                    }
                    if (frames.isEmpty()) {
                        rate = RATES[head[2] >> 2 & 3];
                        samplesPerFrame = layer(head) == 1 ? 384 : 1152;
                        format = MediaFormat.createAudioFormat("audio/mpeg", rate, channels(head));
                    }
                    frames.add(new long[] {at, size});
                }
            } catch (IOException e) {
                Phone.<RuntimeException>rethrow(e);   // as MediaExtractor does
            }
            if (format != null) {
                format.setLong(MediaFormat.KEY_DURATION, frames.size() * samplesPerFrame * 1_000_000L / rate);
            }
        }

        @Override
        @Implementation
        protected int getTrackCount() {
            return format == null ? 0 : 1;
        }

        @Override
        @Implementation
        protected MediaFormat getTrackFormat(int track) {
            return format;
        }

        @Override
        @Implementation
        protected void selectTrack(int track) {
        }

        @Override
        @Implementation
        protected int getSampleTrackIndex() {
            return index < frames.size() ? 0 : -1;
        }

        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (index >= frames.size()) {
                return -1;
            }
            byte[] frame = new byte[(int) frames.get(index)[1]];
            try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
                file.seek(frames.get(index)[0]);
                file.readFully(frame);
            } catch (IOException e) {
                return -1;
            }
            buffer.position(offset);
            buffer.put(frame);
            return frame.length;
        }

        @Override
        @Implementation
        protected boolean advance() {
            return ++index < frames.size();
        }

        @Implementation
        protected long getSampleTime() {
            return index < frames.size() ? index * samplesPerFrame * 1_000_000L / rate : -1;
        }

        @Implementation
        protected void seekTo(long us, int mode) {
            index = (int) Math.min(frames.size(), us * rate / 1_000_000L / samplesPerFrame);
        }
    }

    private static final int[][] KBPS = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},   // MPEG-1 Layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},      // Layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}};      // Layer III
    private static final int[] RATES = {44100, 48000, 32000};

    private static int layer(byte[] head) {
        return 4 - (head[1] >> 1 & 3);
    }

    private static int channels(byte[] head) {
        return (head[3] >> 6 & 3) == 3 ? 1 : 2;
    }

    /** The length of the MPEG-1 audio frame whose header is head, or 0 when it is none. */
    private static int frameSize(byte[] head) {
        if (head.length < 4) {
            return 0;
        }
        int layer = layer(head);
        if ((head[0] & 0xff) != 0xff || (head[1] & 0xf8) != 0xf8 || layer < 1 || layer > 3 || (head[2] >> 2 & 3) == 3) {
            return 0;
        }
        int bps = KBPS[layer - 1][head[2] >> 4 & 15] * 1000;
        int rate = RATES[head[2] >> 2 & 3];
        int padding = head[2] >> 1 & 1;
        return layer == 1 ? (12 * bps / rate + padding) * 4 : 144 * bps / rate + padding;
    }

    /**
     * The phone's MP3 decoder (MediaCodec "audio/mpeg"), here the mpg123 library the app ships with:
     * each frame is decoded after the two before it on the same thread, as a decoder's state carries
     * over from frame to frame, and its own samples are handed out.
     */
    private static final class Mp3Codec implements ShadowMediaCodec.CodecConfig.Codec {
        private final ThreadLocal<Deque<byte[]>> before = ThreadLocal.withInitial(ArrayDeque::new);

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            byte[] frame = new byte[in.remaining()];
            in.get(frame);
            if (frameSize(frame) <= 0) {
                return;
            }
            Deque<byte[]> history = before.get();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            try {
                File file = File.createTempFile("frame", ".mp3");
                try (FileOutputStream stream = new FileOutputStream(file)) {
                    for (byte[] b : history) {
                        stream.write(b);
                    }
                    stream.write(frame);
                }
                MPG123 decoder = new MPG123(file.getPath());
                byte[] buffer = new byte[8192];
                for (int n; (n = decoder.readFrame(buffer)) != 0; ) {
                    pcm.write(buffer, 0, Math.max(0, n));
                }
                decoder.release();
                file.delete();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            history.addLast(frame);
            if (history.size() > 2) {
                history.removeFirst();
            }
            byte[] all = pcm.toByteArray();
            int keep = Math.min(all.length, (layer(frame) == 1 ? 384 : 1152) * channels(frame) * 2);
            out.put(all, all.length - keep, keep);
        }
    }
}
