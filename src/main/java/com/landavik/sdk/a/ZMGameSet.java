/*
 * Contract for setting screen direction from a portrait flag.
 */
package com.landavik.sdk.a;

import android.app.Activity;

public interface ZMGameSet {

    void  setScreebDirection(Activity  activity, boolean vertical);

}
