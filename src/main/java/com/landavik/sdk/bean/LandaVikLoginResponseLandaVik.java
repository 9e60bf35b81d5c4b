/*
 * Reply type that both posts in ZMGameProxyCommon decode into; those posts only log msg and
 * status. data holds account fields and pay types as key/name pairs.
 */
package com.landavik.sdk.bean;

import java.util.List;

public class LandaVikLoginResponseLandaVik extends LandaVikIResponse {


    public int status;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String username;
        public String uid;
        public String signkey;
        public String v_realname;
        public String v_age;
        public int isaccount;
        public int istel;
        public int isvalid;
        public List<PaytypeBean> paytype;

        public static class PaytypeBean {
            public int key;
            public String name;
        }
    }


}
