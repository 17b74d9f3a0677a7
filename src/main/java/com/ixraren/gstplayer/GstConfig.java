/*
 * Declares a parcelable property set carrying two typed keys, a boolean and a string array, whose
 * Parcelable creator comes from the generic PropertySetCreator looked up for this class.
 */
package com.ixraren.gstplayer;

import android.os.Parcelable;

import com.ixraren.base.prop.PropConfigurableKey;
import com.ixraren.base.prop.PropertySet;

public class GstConfig extends PropertySet{
    public static final PropConfigurableKey<Boolean> PROP_FORCE_ENABLE = new PropConfigurableKey("强制使能");

    public static final PropConfigurableKey<String[]> PROP_SYSTEM_CAPS = new PropConfigurableKey("系统能力");

    public static final Parcelable.Creator<GstConfig> CREATOR = PropertySet.PropertySetCreator.get(GstConfig.class);
}
