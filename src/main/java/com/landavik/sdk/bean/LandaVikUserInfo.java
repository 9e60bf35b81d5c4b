/*
 * Plain user record whose toString prints all six fields and quotes the strings. For example,
 * isvalid 1 appears unquoted as isvalid=1.
 */
package com.landavik.sdk.bean;

public class LandaVikUserInfo {
    @Override
    public String toString() {
        return "LandaVikUserInfo{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", signkey='" + signkey + '\'' +
                ", v_realname='" + v_realname + '\'' +
                ", v_age='" + v_age + '\'' +
                ", isvalid=" + isvalid +
                '}';
    }


    public String uid;
    public String username;
    public String signkey;
    public String v_realname;
    public String v_age;
    public int isvalid;


}
