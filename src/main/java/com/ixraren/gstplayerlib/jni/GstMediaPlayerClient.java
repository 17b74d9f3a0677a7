/*
 * Wraps a native media player instance behind a MediaPlayer-style Java API. The constructor gets a
 * native handle from _create. Most control and query methods forward to private native methods
 * only when that handle is nonzero, and return a fixed fallback value otherwise. setDataSource,
 * prepareAsync, seekTo, setVolume, selectTrack and deselectTrack forward without that check. The
 * public on* methods each log an event and pass it to the registered ExtendGstplayerListener, or
 * only log it when no listener is set.
 */
package com.ixraren.gstplayerlib.jni;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Arrays;

public class GstMediaPlayerClient
{
    private static final String TAG = "GstMediaPlayerClient";
    /**
     * Handle returned by _create. Zero is treated as "no native instance" by the guarded methods.
     * Because the field is final, it can never change after construction.
     */
    private final long mNativeClientId;

    /**
     * Receives forwarded events. It may be null or replaced at any time, and each on* method reads
     * it fresh on every call.
     */
    private ExtendGstplayerListener mPlayerListener;

    public GstMediaPlayerClient()
    {
        // Assigned exactly once. If _create returns 0, every guarded method stays inert for the
        // lifetime of this object, because nothing can reassign the handle.
        mNativeClientId = _create();
        Log.d(TAG, "gst-version 391, version name 1.10.4");
        Log.d(TAG, "GstMediaPlayerClient: mPlayerClientId=" + mNativeClientId);
    }

    public void setPlayerListener(ExtendGstplayerListener listener)
    {
        mPlayerListener = listener;
    }

    /**
     * Calls the native side directly with no handle check. The offset and length are passed
     * through unchanged, so a caller can play a slice of a larger file.
     */
    public void setDataSource(FileDescriptor fd, long offset, long length)
    {
        _setDataSource(fd, offset, length);
    }

    public void setDataSource(String uri)
    {
        _setDataSource(uri);
    }

    /**
     * Like setDataSource, this is unguarded. Preparation results arrive later through onPrepared
     * or onError rather than as a return value.
     */
    public void prepareAsync()
    {
        _prepareAsync();
    }

    public long getDuration()
    {
        // -1 is the fallback when there is no native instance. It stays distinct from any real
        // duration the native call returns.
        long duration = -1;
        if (mNativeClientId != 0)
        {
            duration = _getDuration();
            Log.d(TAG, "getDuration: " + duration);
        }
        return duration;
    }

    public int getVideoWidth()
    {
        // -1 fallback, as in getDuration. getVideoHeight uses the same pattern.
        int videoWidth = -1;
        if (mNativeClientId != 0)
        {
            videoWidth = _getVideoWidth();
            Log.d(TAG, "getVideoWidth: " + videoWidth);
        }
        return videoWidth;
    }

    public int getVideoHeight()
    {
        int videoHeight = -1;
        if (mNativeClientId != 0)
        {
            videoHeight = _getVideoHeight();
            Log.d(TAG, "getVideoHeight: " + videoHeight);
        }
        return videoHeight;
    }

    public int getAudioSessionId()
    {
        // Returns -1 instead of calling native code when the handle is 0.
        if (mNativeClientId != 0)
        {
            return _getAudioSessionId();
        }
        return -1;
    }

    public void addTimedTextSource(Context context, Uri uri, String mimeType)
    {
        // Reduces the Uri to its string form with toString and delegates to the path overload, so
        // the same handle check applies. The context argument is not read.
        addTimedTextSource(uri.toString(), mimeType);
    }

    public void addTimedTextSource(String path, String mimeType)
    {
        if (mNativeClientId != 0)
        {
            _addTimedTextSource(path, mimeType);
        }
    }

    public MediaPlayer.TrackInfo[] getTrackInfo()
    {
        if (mNativeClientId != 0)
        {
            return _getTrackInfo();
        }
        // Returns an empty array rather than null when there is no native instance, so callers can
        // iterate the result without a null check.
        return new MediaPlayer.TrackInfo[0];
    }

    public void seekTo(long msec)
    {
        // Logs and forwards with no handle check. The position is in milliseconds and is passed
        // unchanged.
        Log.d(TAG, "_seekTo: " + msec);
        _seekTo(msec);
    }

    public void setVolume(float leftVolume, float rightVolume)
    {
        _setVolume(leftVolume, rightVolume);
    }

    public void selectTrack(int index)
    {
        _selectTrack(index);
    }

    public void deselectTrack(int index)
    {
        _deselectTrack(index);
    }

    public long getCurrentPosition()
    {
        // The fallback here is 0, unlike the -1 used by getDuration. With no native instance, the
        // position therefore reads as the start of the stream.
        long position = 0;
        if (mNativeClientId != 0)
        {
            position = _getCurrentPosition();
            Log.d(TAG, "getCurrentPosition: " + position);
        }
        return position;
    }

    public boolean isPlaying()
    {
        if (mNativeClientId != 0)
        {
            return _isPlaying();
        }
        // Reports not playing when there is no native instance.
        return false;
    }

    public void setDisplay(Surface surface)
    {
        if (mNativeClientId != 0)
        {
            // The surface is forwarded only when a native instance exists; otherwise the call is
            // silently ignored.
            _setDisplay(surface);
        }
    }

    public void stop()
    {
        if (mNativeClientId != 0)
        {
            _stop();
        }
    }

    public void start()
    {
        if (mNativeClientId != 0)
        {
            _start();
        }
    }

    public void pause()
    {
        if (mNativeClientId != 0)
        {
            _pause();
        }
    }

    public void release()
    {
        if (mNativeClientId != 0)
        {
            _release();
        }
    }

    public void reset()
    {
        if (mNativeClientId != 0)
        {
            _reset();
        }
    }

    /**
     * Each callback below follows one pattern: log the arguments, then forward them unchanged to
     * the listener only if one is set. Events that arrive while no listener is set are not queued
     * or replayed.
     */
    public void onUriLoaded(String uri)
    {
        Log.d(TAG, "onUriLoaded: uri=" + uri);
        if (mPlayerListener != null)
        {
            mPlayerListener.onUriLoaded(uri);
        }
    }

    public void onPrepared()
    {
        Log.d(TAG, "onPrepared");
        if (mPlayerListener != null)
        {
            mPlayerListener.onPrepared();
        }
    }

    public void onUpdatePosition(long position)
    {
        Log.d(TAG, "onUpdatePosition: position=" + position);
        if (mPlayerListener != null)
        {
            mPlayerListener.onUpdatePosition(position);
        }
    }

    public void onBuffering(int percent)
    {
        Log.d(TAG, "onBuffering: percent=" + percent);
        if (mPlayerListener != null)
        {
            mPlayerListener.onBuffering(percent);
        }
    }

    public void onStreamEnd()
    {
        Log.d(TAG, "onStreamEnd: ");
        if (mPlayerListener != null)
        {
            mPlayerListener.onStreamEnd();
        }
    }

    /**
     * The code, extra and msg values are forwarded as received, with no mapping to MediaPlayer
     * error constants.
     */
    public void onError(int code, int extra, String msg)
    {
        Log.d(TAG, "onError: code=" + code + "extra=" + extra + "msg=" + msg);
        if (mPlayerListener != null)
        {
            mPlayerListener.onError(code, extra, msg);
        }
    }

    public void onDurationChanged(long duration)
    {
        // The log tag text says onStateChanged, but the value is forwarded to onDurationChanged.
        Log.d(TAG, "onStateChanged: duration=" + duration);
        if (mPlayerListener != null)
        {
            mPlayerListener.onDurationChanged(duration);
        }
    }

    public void onStateChanged(int state)
    {
        Log.d(TAG, "onStateChanged: State=" + state);
        if (mPlayerListener != null)
        {
            mPlayerListener.onStateChanged(state);
        }
    }

    public void onVideoSizeChanged(int width, int height)
    {
        Log.d(TAG, "onVideoSizeChanged: width=" + width + "height=" + height);
        if (mPlayerListener != null)
        {
            mPlayerListener.onVideoSizeChanged(width, height);
        }
    }

    public void onInfo(int what, int extra)
    {
        Log.d(TAG, "onInfo: what=" + what + "extra=" + extra);
        if (mPlayerListener != null)
        {
            mPlayerListener.onInfo(what, extra);
        }
    }

    public void onSeekCompleted(long position)
    {
        Log.d(TAG, "onSeekCompleted: position=" + position);
        if (mPlayerListener != null)
        {
            mPlayerListener.onSeekCompleted(position);
        }
    }

    public void onWarning(int code, int extra, String msg)
    {
        // The log line is labelled onError even though this is a warning, so log searches for
        // onError also match warnings.
        Log.d(TAG, "onError: code=" + code + "extra=" + extra + "msg=" + msg);
        if (mPlayerListener != null)
        {
            mPlayerListener.onWarning(code, extra, msg);
        }
    }

    public void onRenderingStart()
    {
        Log.d(TAG, "onRenderingStart");
        if (mPlayerListener != null)
        {
            mPlayerListener.onRenderingStart();
        }
    }

    /**
     * ret is forwarded as received and not interpreted here. switchSource returns its own separate
     * boolean result.
     */
    public void onSourceSwitched(int ret)
    {
        Log.d(TAG, "onSourceSwitched");
        if (mPlayerListener != null)
        {
            mPlayerListener.onSourceSwitched(ret);
        }
    }

    public void dump(FileDescriptor fd, String[] args)
    {
        Log.d(TAG, "dump: " + Arrays.toString(args));
        // Writes a text header to the dump descriptor before any native output. Closing the
        // PrintWriter flushes it, so the header comes first.
        final PrintWriter pw = new PrintWriter(new FileOutputStream(fd));
        pw.println("version 391, version name 1.10.4");
        pw.close();
        if (mNativeClientId != 0)
        {
            // Runs after the header has been written and the writer closed, and only when a native
            // instance exists.
            _dump(fd, args);
        }
    }

    // return correct or not
    public boolean switchSource(String newSource, int position)
    {
        // Returns the native result directly. When there is no native instance, the method returns
        // false without attempting a switch.
        if (mNativeClientId != 0)
            return _switchSource(newSource, position);
        return false;
    }

    public String getMediaCaps()
    {
        // Returns null, not an empty string, when there is no native instance, so callers must
        // check for null.
        if (mNativeClientId != 0)
            return _getMediaCaps();
        return null;
    }

    /**
     * Only _create returns a handle. The remaining native methods take no handle argument, so
     * per-instance native state must be reached through the Java object passed on each call.
     */
    private native long _create();
    private native void _setDataSource(FileDescriptor fd, long offset, long length);
    private native void _setDataSource(String uri);
    private native void _prepareAsync();
    private native long _getDuration();
    private native int _getVideoWidth();
    private native int _getVideoHeight();
    private native int _getAudioSessionId();
    private native void _addTimedTextSource(String path, String mimeType);
    private native boolean _switchSource(String uri, int position);
    private native MediaPlayer.TrackInfo[] _getTrackInfo();
    private native void _seekTo(long msec);
    private native void _setVolume(float leftVolume, float rightVolume);
    private native void _selectTrack(int index);
    private native void _deselectTrack(int index);
    private native long _getCurrentPosition();
    private native boolean _isPlaying();
    private native void _setDisplay(Surface surface);
    private native void _stop();
    private native void _start();
    private native void _pause();
    private native void _release();
    private native void _reset();
    private native void _dump(FileDescriptor fd, String[] args);
    private native String _getMediaCaps();
}
