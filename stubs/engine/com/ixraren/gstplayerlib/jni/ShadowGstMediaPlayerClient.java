// Stand-in for the native GStreamer engine behind GstMediaPlayerClient (a Robolectric shadow of its
// native methods): it opens sources with javax.sound.sampled, keeps what the calls give it, answers
// from that, and calls back the client's on* methods as the engine does.
package com.ixraren.gstplayerlib.jni;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(GstMediaPlayerClient.class)
public class ShadowGstMediaPlayerClient {
    private static long sLastHandle;

    @RealObject
    private GstMediaPlayerClient mClient;
    private long mHandle;
    private String mUri;
    private FileDescriptor mFd;
    private long mOffset;
    private AudioFormat mFormat;
    private long mDurationNs;
    private long mPositionNs;
    private boolean mPlaying;
    private float[] mVolume = { 1f, 1f };
    private Surface mDisplay;
    private final List<MediaPlayer.TrackInfo> mTracks = new ArrayList<MediaPlayer.TrackInfo>();
    private int mSelectedTrack = -1;

    @Implementation
    protected synchronized long _create() {
        mHandle = ++sLastHandle;
        return mHandle;
    }

    @Implementation
    protected void _setDataSource(FileDescriptor fd, long offset, long length) {
        mFd = fd;
        mOffset = offset;
        mUri = null;
    }

    @Implementation
    protected void _setDataSource(String uri) {
        mUri = uri;
        mFd = null;
    }

    @Implementation
    protected void _prepareAsync() {
        String error = open(mUri);
        if (error != null) {
            mClient.onError(3, 0, error);
            return;
        }
        mClient.onDurationChanged(mDurationNs);
        mClient.onPrepared();
    }

    /** Opens the uri, or the descriptor when there is no uri; gives the reason when it cannot. */
    private String open(String uri) {
        try {
            InputStream in;
            if (uri != null) {
                in = new URL(uri).openStream();
            } else {
                in = new FileInputStream(mFd);
                in.skip(mOffset);
            }
            try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
                mFormat = audio.getFormat();
                mDurationNs = (long) (audio.getFrameLength() * 1e9 / mFormat.getFrameRate());
            }
            mPositionNs = 0;
            return null;
        } catch (Exception e) {
            return String.valueOf(e);
        }
    }

    @Implementation
    protected long _getDuration() {
        return mDurationNs;
    }

    @Implementation
    protected long _getCurrentPosition() {
        return mPositionNs;
    }

    @Implementation
    protected int _getVideoWidth() {
        return 0;
    }

    @Implementation
    protected int _getVideoHeight() {
        return 0;
    }

    @Implementation
    protected int _getAudioSessionId() {
        return (int) mHandle;
    }

    @Implementation
    protected void _addTimedTextSource(String path, String mimeType) {
        MediaFormat format = MediaFormat.createSubtitleFormat(mimeType, "und");
        format.setString("path", path);
        mTracks.add(ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                ClassParameter.from(int.class, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT),
                ClassParameter.from(MediaFormat.class, format)));
    }

    @Implementation
    protected MediaPlayer.TrackInfo[] _getTrackInfo() {
        return mTracks.toArray(new MediaPlayer.TrackInfo[0]);
    }

    @Implementation
    protected void _selectTrack(int index) {
        mSelectedTrack = index;
    }

    @Implementation
    protected void _deselectTrack(int index) {
        if (mSelectedTrack == index) {
            mSelectedTrack = -1;
        }
    }

    @Implementation
    protected void _setVolume(float leftVolume, float rightVolume) {
        mVolume = new float[] { leftVolume, rightVolume };
    }

    @Implementation
    protected void _setDisplay(Surface surface) {
        mDisplay = surface;
    }

    @Implementation
    protected void _seekTo(long msec) {
        mPositionNs = msec * 1000000L;
        mClient.onSeekCompleted(mPositionNs);
    }

    @Implementation
    protected boolean _isPlaying() {
        return mPlaying;
    }

    @Implementation
    protected void _start() {
        mPlaying = true;
    }

    @Implementation
    protected void _pause() {
        mPlaying = false;
    }

    @Implementation
    protected void _stop() {
        mPlaying = false;
        mPositionNs = 0;
    }

    @Implementation
    protected void _reset() {
        _stop();
        mUri = null;
        mFd = null;
        mFormat = null;
        mDurationNs = 0;
        mTracks.clear();
    }

    @Implementation
    protected void _release() {
        _reset();
    }

    @Implementation
    protected boolean _switchSource(String uri, int position) {
        String error = open(uri);
        if (error == null) {
            mUri = uri;
        }
        mClient.onSourceSwitched(error == null ? 0 : -1);
        return error == null;
    }

    @Implementation
    protected String _getMediaCaps() {
        if (mFormat == null) {
            return null;
        }
        return "audio/" + mFormat.getEncoding() + ";rate=" + (int) mFormat.getSampleRate()
                + ";channels=" + mFormat.getChannels();
    }

    @Implementation
    protected void _dump(FileDescriptor fd, String[] args) {
        if (fd == null || !fd.valid()) {
            return;
        }
        PrintWriter pw = new PrintWriter(new FileOutputStream(fd));
        pw.println("engine args=" + Arrays.toString(args) + " uri=" + mUri + " format=" + mFormat
                + " duration=" + mDurationNs + " position=" + mPositionNs + " playing=" + mPlaying
                + " volume=" + Arrays.toString(mVolume) + " display=" + mDisplay
                + " tracks=" + mTracks.size() + " selected=" + mSelectedTrack);
        pw.flush();
    }
}
