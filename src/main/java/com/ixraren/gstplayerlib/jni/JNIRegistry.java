/*
 * Binds the native gstplayer library; loadSo must run first, since calling setEnv or register
 * before it throws UnsatisfiedLinkError.
 */
package com.ixraren.gstplayerlib.jni;

import android.content.Context;

/**
 * Loads the native GStreamer client and hands it the environment and the application context.
 */
public class JNIRegistry
{
    public static void loadSo()
    {
        System.loadLibrary("gstplayer");
    }

    public static native void setEnv(String name, String value, int overwrite);

    public native void register(Context context);
}
