/*
 * Plain holder for one payment: role, zone, product and amount fields plus the activity and two
 * listeners. Every field is public and set directly.
 */
package com.landavik.sdk.bean;

import android.app.Activity;

import com.landavik.sdk.callback.LandaVikLoginCallBackListener;
import com.landavik.sdk.callback.LandaVikPayCallbackListener;

public class LandaVikPayDetails {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String zoneName;
    public String zoneId;
    public int num;
    public int amount;
    public String producDesc;
    public String callBackInfo;
    public String productId;
    public String productName;

    public Activity activity;
    public LandaVikPayCallbackListener landaVikPayCallbackListener;
    public LandaVikLoginCallBackListener callBackListener;
}
