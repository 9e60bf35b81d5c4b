/*
 * Static helpers for the app's private files, identified by name under getFilesDir: write replaces
 * a file's content, read returns the whole content or null, and exists and delete check or remove
 * one by name. getChannel scans the installed APK as a zip for an entry whose name contains
 * "META-INF/channel" and caches its first line in a static field for the rest of the process.
 * getMainChannel instead reads a meta-data value from the manifest by key.
 */
package com.landavik.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 类的功能描述:  文件上写入数据
 */

public class LandaVikFileUtils {

    /**
     * Returns false when the file was not deleted, for example when it does not exist.
     */
    public static boolean deleteFile(Context context, String fileName){
        return context.deleteFile(fileName);
    }


    public static boolean exists(Context context,String fileName){
        return new File(context.getFilesDir(),fileName).exists();
    }


    /**
     * MODE_PRIVATE replaces any existing content; returns true once the bytes are written, even if
     * the later close fails; a null content throws NullPointerException, which is not caught.
     */
    public static boolean writeFile(Context context,String fileName,String content){
        boolean flag = false;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            byte[] bytes = content.getBytes();
            fos.write(bytes);
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }


    /**
     * Returns null when the file is missing or reading fails, "" for an empty file, otherwise the
     * whole content decoded as UTF-8; a 2500-byte file is read in chunks of 1024, 1024 and 452
     * bytes.
     */
    public static String readFile(Context context,String fileName){
        //判断文件是否存在
        if(!exists(context, fileName)) {
            return null;
        }
        FileInputStream fis = null;
        String res = null;
        try {
            fis = context.openFileInput(fileName);
            if(fis != null){
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bais = new ByteArrayOutputStream();
                int len = 0;
                while((len = fis.read(buf)) != -1){
                    bais.write(buf, 0, len);
                }
                fis.close();
                bais.close();
                res = bais.toString("utf-8");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }


    /**
     * Null until the first getChannel call finishes, then non-null ("" when nothing is found), so
     * the APK is scanned at most once per process.
     */
    private static String channel = null;

    public static String getChannel(Context context) {
        if (null != channel) {
            return channel;
        }

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Substring match, so "META-INF/channel_abc" also qualifies; the first matching
                // entry ends the scan, and it is cached only if its size is positive and its first
                // line exists.
                if (entryName.contains("META-INF/channel")) {
                    ALog.e("entryName::" + entryName);
                    if(entry.getSize() > 0){
                        BufferedReader br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                        String line = br.readLine();
                        if(line != null){
                            channel = line;
                            ALog.e(channel);
                            return channel;
                        } else {
                            br.close();
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A failed lookup is stored as "" so later calls return from the cache.
        if(null==channel||channel.length()<=0) channel = "";

        return channel;
    }


    /**
     * 获取主渠道
     */
    public static String getMainChannel(Context ctx, String channelKey) {
        String pkName = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();
        String channelNumber = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
				Object value = bd.get(channelKey);
                if (value != null) {
                    channelNumber = value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return channelNumber;
    }

}
