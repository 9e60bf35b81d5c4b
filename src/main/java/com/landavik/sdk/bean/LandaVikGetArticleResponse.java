/*
 * Reply holder with msg, an int error code, and data holding a total plus an untyped content list.
 */
package com.landavik.sdk.bean;

import java.util.List;

public class LandaVikGetArticleResponse  extends LandaVikIResponse {



    public String msg;
    public int error;
    public DataBean data;


    public static class DataBean {

        public String total;
        public List<?> content;

    }
}
