/*
 * Prints what a host app sees from one run: after each button click, whether a player exists and
 * is playing; the activity's dump with and without the rules argument; then the factory registered
 * as gstplayer, with its cap qualities, static caps and probe result for the same source.
 */
package com.ixraren.gstplayer;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.ixraren.player.media.IMediaPlayerFactory;
import com.ixraren.player.media.MediaPlayerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start: MainActivity launched under Robolectric with the source given as -Dsource,
 * its buttons clicked as a person would, its dump, then the host app's look at the registered factory.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The source property must be given on the command line, because Uri.parse throws on null
        // before the activity starts.
        String source = System.getProperty("source");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(source));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        PrintWriter out = new PrintWriter(System.out, true);
        // Clicked in lifecycle order, with the player field read again after each click, since it
        // is null before prepare and after release.
        for (int id : new int[] { R.id.prepare, R.id.start, R.id.pause, R.id.stop, R.id.reset, R.id.release }) {
            Button button = activity.findViewById(id);
            button.performClick();
            GstMediaPlayer player = ReflectionHelpers.getField(activity, "player");
            out.println("clicked " + button.getText() + (player == null ? ": no player" : ": playing=" + player.isPlaying()));
        }

        // dump takes a file descriptor as well as the writer, so a temporary file supplies a valid
        // one while the readable text goes to out.
        File dumpFile = File.createTempFile("dump", ".txt");
        dumpFile.deleteOnExit();
        try (FileOutputStream fd = new FileOutputStream(dumpFile)) {
            activity.dump("", fd.getFD(), out, new String[0]);
            activity.dump("", fd.getFD(), out, new String[] { "rules" });
        }

        IMediaPlayerFactory factory = MediaPlayerFactory.get("gstplayer");
        out.println("factory: " + factory.getDisplayName());
        for (String cap : new String[] { "com.ixraren.player.MAIN", "com.ixraren.player.PPTV_MEDIA", "com.ixraren.player.JOINT_MEDIA" }) {
            out.println("quality " + cap + " = " + factory.getCapQuality(cap));
        }
        out.println("static caps: " + Arrays.toString(factory.getStaticCaps()));
        // The cast selects the probe overload whose second parameter is a String.
        out.println("probe " + source + " = " + factory.probe(source, (String) null));
    }
}
