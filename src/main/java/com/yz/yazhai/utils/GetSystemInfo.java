/*
 * Reads device and app details from an Android Context kept in a static field that the single
 * instance shares. newInstance must run before any getter because each getter reads that context,
 * and each call to newInstance replaces the stored context. The getters return the subscriber ID,
 * a channel value from manifest metadata, the version code and a local IP address.
 */
package com.yz.yazhai.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetSystemInfo {

    private static GetSystemInfo sInstance;
    private static Context sContext;
    private GetSystemInfo(){}
    public static GetSystemInfo newInstance(Context context){
        // Overwritten on each call even when the instance already exists, so all later getters use
        // the last caller's context.
        sContext = context;
        if(sInstance == null)
            sInstance = new GetSystemInfo();
        return sInstance;
    }
    /**
     * IMSI(International Mobile Subscriber Identification Code)是国际移动用户识别码的简称。
     * 获取不到时返回 "unknown"。
     */
    public String getImsi(){
        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        if(null == imsi || imsi.length()==0) {
            imsi = "unknown";
        }
        return imsi;
    }

    /**
     * 获取cid
     */
    public String getCid(){
        // Stays "0" when the package manager or the metadata is missing, or when any exception is
        // thrown.
        String cidStr = "0";
        try {
            ApplicationInfo info = null;
            PackageManager packageManager = sContext.getPackageManager();
            if(packageManager!=null){
                info = packageManager.getApplicationInfo(sContext.getPackageName(),
                        PackageManager.GET_META_DATA);
            }
            if(info!=null&&info.metaData!=null){
                try {
                    // If the key is absent, get returns null and toString throws; the fallback
                    // getInt then returns 0 for the missing key, giving "0".
                    cidStr = info.metaData.get("UMENG_CHANNEL").toString();
                } catch (Exception e) {
                    int cid = info.metaData.getInt("UMENG_CHANNEL");
                    cidStr = cid + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cidStr;
    }

    /**获取版本号*/
    public int getAppVersionCode() {
        // Returns -1 when the package manager is null or the package is not found.
        int versionCode = -1;
        PackageManager packageManager = sContext.getPackageManager();
        String pkgName = sContext.getPackageName();
        if(packageManager!=null){
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        pkgName, 0);
                versionCode = packageInfo.versionCode;
            } catch (NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /** 获取本机第一个非回环地址的IP；出错时从WiFi连接信息中获取 */
    public String getIp() {
        String ip = null;
        try {
            // Returns the first non-loopback address of any interface, which may be IPv4 or IPv6;
            // null comes back when every address is loopback.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // Only a SocketException leads here; WiFi is switched on if it is disabled before its
            // connection info is read.
            WifiManager wifiManager = (WifiManager) sContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiinfo = wifiManager.getConnectionInfo();
            ip = intToIp(wifiinfo.getIpAddress());
        }
        return ip;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }
}
