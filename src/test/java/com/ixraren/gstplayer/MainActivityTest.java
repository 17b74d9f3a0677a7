/*
 * Checks MainActivity's buttons and dump against the shadowed engine: start before prepare creates
 * no player, prepare then start plays the given file, release drops the player, and dump with a
 * rules argument prints the rule manager.
 */
package com.ixraren.gstplayer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The source travels as the data uri of an ACTION_VIEW intent, and setup() takes the activity
     * through create, start and resume.
     */
    private static MainActivity launch(String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void prepareThenStartPlaysTheGivenSource() throws Exception {
        // A real one-second WAV, since the engine must open the file for prepare to succeed.
        MainActivity activity = launch(PlayerTest.wav().getPath());
        activity.findViewById(R.id.start).performClick();
        assertNull(ReflectionHelpers.getField(activity, "player"));
        activity.findViewById(R.id.prepare).performClick();
        activity.findViewById(R.id.start).performClick();
        GstMediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.release).performClick();
        assertNull(ReflectionHelpers.getField(activity, "player"));
    }

    @Test
    public void dumpWithAnArgumentWritesTheRuleManager() {
        // The source is never prepared here, so the file need not exist.
        MainActivity activity = launch("/none.wav");
        StringWriter writer = new StringWriter();
        activity.dump("", FileDescriptor.err, new PrintWriter(writer, true), new String[] { "rules" });
        assertTrue(writer.toString(), writer.toString().startsWith("context: ")
                && writer.toString().contains("MediaCodecCompatibleState"));
    }
}
