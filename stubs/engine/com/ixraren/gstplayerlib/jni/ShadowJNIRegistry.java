// Stand-in for the native side of JNIRegistry (a Robolectric shadow of its native methods): keeps the
// environment that the engine would read and the context it is given.
package com.ixraren.gstplayerlib.jni;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIRegistry.class)
public class ShadowJNIRegistry {
    private static final Map<String, String> sEnv = new HashMap<String, String>();
    private Context mContext;

    @Implementation
    protected static synchronized void setEnv(String name, String value, int overwrite) {
        if (overwrite != 0 || !sEnv.containsKey(name)) {
            sEnv.put(name, value);
        }
    }

    @Implementation
    protected void register(Context context) {
        mContext = context;
    }

    public static synchronized String getEnv(String name) {
        return sEnv.get(name);
    }

    public Context getContext() {
        return mContext;
    }
}
