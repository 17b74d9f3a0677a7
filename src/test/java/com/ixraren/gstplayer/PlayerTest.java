/*
 * Exercises GstMediaPlayer and its factory under Robolectric, with GstMediaPlayerClient's native
 * calls shadowed by an engine that opens real WAV files and calls back at once. Each test builds
 * its player through player(), whose listeners append short strings to events, so a test can
 * compare the exact order of callbacks. Positions and durations reach the engine in nanoseconds
 * and leave the player in milliseconds.
 */
package com.ixraren.gstplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.ixraren.base.debug.Dumpper;
import com.ixraren.gstplayerlib.jni.GstMediaPlayerClient;
import com.ixraren.gstplayerlib.jni.ShadowJNIRegistry;
import com.ixraren.player.core.PlayInfo;
import com.ixraren.player.media.MediaExtensions;
import com.ixraren.player.media.MediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private final List<String> events = new ArrayList<String>();

    /** One second of 8 kHz mono silence. */
    static File wav() throws Exception {
        File file = File.createTempFile("tone", ".wav");
        file.deleteOnExit();
        // 8000 Hz, 16-bit, mono, signed, little-endian: a frame is 2 bytes, so 16000 zero bytes
        // make 8000 frames, which is one second.
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    private GstMediaPlayer player() {
        GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(app);
        factory.startLocal();
        GstMediaPlayer player = (GstMediaPlayer) factory.create();
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnCompletionListener(mp -> events.add("completion"));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + what + "/" + extra));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what + "/" + extra));
        // Records getCurrentPosition at callback time, which is how tests see where a seek landed.
        player.setOnSeekCompleteListener(mp -> events.add("seek " + mp.getCurrentPosition()));
        player.setOnVideoSizeChangedListener((mp, w, h) -> events.add("size " + w + "x" + h));
        return player;
    }

    @Test
    public void startLocalSetsAdaptivePlaybackOnlyWhereTheRuleHasIt() {
        GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(app);
        factory.startLocal();
        // No hardware is set yet, so no device rule supplies this variable; this check has to come
        // before the amlogic case below.
        assertNull(ShadowJNIRegistry.getEnv("GST_AMC_ADAPTIVE_PLAYBACK"));
        ShadowJNIRegistry registry = Shadow.extract(ReflectionHelpers.getField(factory, "mRegistry"));
        assertSame(app, registry.getContext());
        assertTrue(factory.create() instanceof GstMediaPlayer);

        ShadowBuild.setHardware("amlogic");
        new GstMediaPlayer.Factory(app).startLocal();
        assertEquals("yes", ShadowJNIRegistry.getEnv("GST_AMC_ADAPTIVE_PLAYBACK"));
    }

    @Test
    public void playsASourceGivenAsPathOrDescriptor() throws Exception {
        File wav = wav();
        GstMediaPlayer player = player();
        player.setDataSource(app, Uri.parse(wav.getPath()));
        player.prepareAsync();
        // The events are already there because the engine calls back before prepareAsync returns.
        // The one-second file is 1e9 ns to the engine; the duration info carries that divided by
        // 1000 (1000000), and getDuration divides by 1e6 to give 1000.
        assertEquals(List.of("info 91001/1000000", "prepared"), events);
        assertEquals(1000, player.getDuration());
        player.addTimedTextSource(wav.getPath() + ".srt", "application/x-subrip");
        assertEquals(1, player.getTrackInfo().length);
        player.start();
        assertTrue(player.isPlaying());
        player.pause();
        assertFalse(player.isPlaying());
        player.seekTo(500);
        // seekTo(500) reaches the engine as 500000000 ns and is read back as 500.
        assertEquals(500, player.getCurrentPosition());
        player.stop();
        player.reset();

        try (FileInputStream in = new FileInputStream(wav)) {
            // prepareAsync stays inside the try because the engine reads the descriptor during
            // prepare, and closing the stream first would invalidate it.
            player.setDataSource(in.getFD(), 0, wav.length());
            player.prepareAsync();
        }
        assertEquals(1000, player.getDuration());
        player.reset();

        events.clear();
        player.setDataSource(app, Uri.parse(wav.getPath() + ".missing"));
        player.prepareAsync();
        // A missing file makes prepare report error 3/0 as its first event, and no prepared event
        // is recorded.
        assertTrue(events.get(0), events.get(0).startsWith("error 3/0"));
        player.release();
    }

    @Test
    public void gstUrlHeaderReplacesTheUriAndItsSeekIsSkippedOnce() throws Exception {
        GstMediaPlayer player = player();
        Map<String, String> headers = new HashMap<String, String>();
        // X-GST-URL replaces the http uri passed below, and X-SEEK_TO is appended to the
        // replacement as a config query; the logged uri ends in init_time%3D1500.
        headers.put("X-GST-URL", wav().toURI().toString());
        headers.put("X-SEEK_TO", "1500");
        player.setDataSource(app, Uri.parse("http://127.0.0.1:9/none"), headers);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GstMediaPlayer");
        assertTrue(logs.get(logs.size() - 1).msg.endsWith(".wav?config=demux.SegmentDemuxer.init_time%3D1500"));
        player.prepareAsync();
        events.clear();
        // The seek to the header's position is skipped once: the first call reports a seek at 0,
        // and only the second lands at 1500.
        player.seekTo(1500);
        player.seekTo(1500);
        assertEquals(List.of("seek 0", "seek 1500"), events);
    }

    @Test
    public void engineEventsReachThePlayersListeners() {
        GstMediaPlayer player = player();
        // Calls the client's engine callbacks directly, so each translation into listener events
        // can be read off the list below.
        GstMediaPlayerClient client = ReflectionHelpers.getField(player, "mPlayer");
        client.onPrepared();
        client.onDurationChanged(2000000);
        client.onVideoSizeChanged(640, 480);
        client.onRenderingStart();
        // Buffering 10 gives info 701 and each 100 gives 702, while 50 adds nothing, so the
        // repeated 100 yields a second 702.
        for (int percent : new int[] { 10, 50, 100, 100 }) {
            client.onBuffering(percent);
        }
        client.onInfo(800, 1);
        client.onWarning(5, 0, "late");
        client.onSourceSwitched(0);
        client.onSourceSwitched(-2);
        client.onSeekCompleted(0);
        client.onError(1, 2, "broken");
        client.onStreamEnd();
        // Duration 2000000 arrives as info 91001/2000. Rendering start becomes info 3, the warning
        // becomes 91002 with its code, and each source switch becomes 90001 or 90002 with the
        // result as its extra.
        assertEquals(List.of("prepared", "info 91001/2000", "size 640x480", "info 3/0", "info 701/0", "info 702/0",
                "info 702/0", "info 800/1", "info 91002/5", "info 90001/0", "info 90002/-2", "seek 0", "error 1/2",
                "completion"), events);
    }

    @Test
    public void extensionsTranslateAndSwitchSource() throws Exception {
        GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(app);
        GstMediaPlayer player = player();
        MediaExtensions extensions = factory.getExtensions(player);
        // translateError rewrites the array in place: from 0x05000123 the top byte 5 becomes what
        // and 0x123 (291) becomes extra, and it returns the text what/extra; code 3 returns
        // resource.
        int[] err = { 4, 0x05000123 };
        assertEquals("5/291", extensions.translateError(err));
        assertArrayEquals(new int[] { 5, 0x123 }, err);
        assertEquals("resource", extensions.translateError(new int[] { 3, 7 }));
        // Each pair is translated in place: 701 becomes 2, 3 becomes 1, 90002 becomes 10000 with
        // extra -1, and 91000 moves into the extra with what 0.
        int[][] infos = { { 701, 5 }, { 3, 0 }, { 90002, 7 }, { 91000, 3 } };
        for (int[] info : infos) {
            extensions.translateInfo(info);
        }
        assertArrayEquals(new int[][] { { 2, 5 }, { 1, 0 }, { 10000, -1 }, { 0, 91000 } }, infos);

        String wav = wav().toURI().toString();
        // Caps are null until prepare; afterwards the engine's caps string is split at ';' into
        // encoding, rate and channels.
        assertNull(extensions.getCaps());
        player.setDataSource(app, Uri.parse(wav));
        player.prepareAsync();
        assertArrayEquals(new String[] { "audio/PCM_SIGNED", "rate=8000", "channels=1" }, extensions.getCaps());
        events.clear();
        // X-GST-URL overrides the uri here as it does in setDataSource, so pointing it at a
        // missing file makes the switch fail, reported as info 90002/-1.
        assertTrue(extensions.switchSource(wav, Collections.<String, String>emptyMap(), 0));
        assertFalse(extensions.switchSource(wav, Map.of("X-GST-URL", wav + ".missing"), 0));
        assertEquals(List.of("info 90001/0", "info 90002/-1"), events);
        assertEquals(0L, extensions.getLiveBaseTime());

        PlayInfo playInfo = new PlayInfo();
        PlayInfo embedded = new PlayInfo();
        assertSame(embedded, extensions.joint(null, playInfo, embedded));
        assertSame(playInfo, extensions.joint(null, playInfo, null));
        // A probed file uri rates 5, while an empty uri rates 0 even when a mime type is given.
        assertEquals(5, factory.probe(wav, Collections.<String, String>emptyMap()));
        assertEquals(0, factory.probe("", "audio/wav"));
    }

    @Test
    public void dumpWritesPlayerRulesAndEngineWithConvertedArgs() throws Exception {
        MediaPlayer player = player();
        File out = File.createTempFile("dump", ".txt");
        out.deleteOnExit();
        StringWriter writer = new StringWriter();
        try (FileOutputStream fd = new FileOutputStream(out)) {
            // The arguments pass through DumpUtil.convertDumpperArgs, so --path=/Player plus
            // player/rules/x becomes [rules, x], which the client logs and hands on.
            player.dump(new Dumpper(fd.getFD(), new PrintWriter(writer, true),
                    new String[] { "--path=/Player", "player/rules/x" }));
        }
        String dump = writer.toString();
        assertTrue(dump, dump.contains("state: idle") && dump.contains("MediaCodecCompatibleState")
                && dump.contains("mGstPlayer: "));
        assertTrue(new String(Files.readAllBytes(out.toPath())).startsWith("version 391"));
        // Index 2 assumes the dump line is the third message logged under this tag, so any log
        // added before it shifts the index.
        assertEquals("dump: [rules, x]", ShadowLog.getLogsForTag("GstMediaPlayerClient").get(2).msg);
    }
}
