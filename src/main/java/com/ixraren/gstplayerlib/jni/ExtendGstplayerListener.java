/*
 * Callback contract for what the engine reports: lifecycle steps (prepared, seek completed, stream
 * end, rendering start, source switched), progress (position, buffering, duration, size, state),
 * and errors or warnings carrying a code, an extra value and a message.
 */
package com.ixraren.gstplayerlib.jni;

/**
 * What the native client reports, handed on by GstMediaPlayerClient's on* methods.
 */
public interface ExtendGstplayerListener
{
    void onUriLoaded(String uri);
    void onPrepared();
    void onUpdatePosition(long position);
    void onBuffering(int percent);
    void onStreamEnd();
    void onError(int code, int extra, String msg);
    void onDurationChanged(long duration);
    void onStateChanged(int state);
    void onVideoSizeChanged(int width, int height);
    void onInfo(int what, int extra);
    void onSeekCompleted(long position);
    void onWarning(int code, int extra, String msg);
    void onRenderingStart();
    void onSourceSwitched(int ret);
}
