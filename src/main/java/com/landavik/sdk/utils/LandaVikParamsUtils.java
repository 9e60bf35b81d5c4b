/*
 * Signs request parameters: entries are sorted by key and joined as key=value&, then
 * LandaVikApp.APPSIGN is appended. The whole UTF-8 string is hashed with MD5 to 32 lowercase hex
 * digits.
 */
package com.landavik.sdk.utils;

import com.landavik.sdk.a.LandaVikApp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名: 按key排序拼接 key=value&, 末尾加上APPSIGN, 取MD5
 */
public class LandaVikParamsUtils {

    public static String getSign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy gives key order, so {b=2, a=1} yields "a=1&b=2&". A null value prints
        // as null, and a null key throws NullPointerException.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(LandaVikApp.APPSIGN);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest starting with a zero byte still gives 32
            // digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
