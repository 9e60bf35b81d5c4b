/*
 * Reply holder with a string status and a single code in data.
 */
package com.landavik.sdk.bean;

public class LandaVikSdkGameUpdate  extends LandaVikIResponse{

    public String msg;
    public String status;
    public DataBean data;

    public static class DataBean {

        public String code;
    }
}
