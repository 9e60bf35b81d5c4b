/*
 * Empty Application subclass that adds no behavior to android.app.Application.
 */
package com.landavik.sdk.a;

import android.app.Application;

public class LandaVikSDKApplication extends Application {

}
