/*
 * Reports whether a usable connection exists and which transport it uses, through the
 * ConnectivityManager of the Application held by NetWorkManager, which must already be set when
 * either method runs. Both methods split on API level. From Marshmallow onward they read the
 * NetworkCapabilities of the active network, and on earlier versions the legacy NetworkInfo type.
 * A missing service, active network or capabilities object gives false or NetType.NONE instead of
 * an exception.
 */
package com.selvizo.xijiu.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkUtil {
    /**
     * 判断是否有可用网络连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) NetWorkManager.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) return false;
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) return false;
            // Only the declared internet capability is checked, so a network that has not yet been
            // validated still counts as available.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null) return false;
            //重要通道类型测试
            int netType = activeNetworkInfo.getType();
            // Wi-Fi, mobile and Ethernet count as available as soon as they are the active
            // network, without checking their connection state.
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else if (netType == ConnectivityManager.TYPE_ETHERNET) {
                return true;
            } else {
                // 其他类型时，只要有任一网络已连接即可
                NetworkInfo[] netinfo = cm.getAllNetworkInfo();
                // For any other active type, such as Bluetooth, one CONNECTED entry among all
                // networks is enough; an empty or null list gives false.
                if (netinfo != null)
                    for (NetworkInfo ni : netinfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
            }
            return false;
        }
    }

    /**
     * 获取网络类类别
     */
    static NetType getNetType() {
        // Only the pre-Marshmallow branch assigns this; the newer branch returns from each case
        // directly.
        NetType result;

        ConnectivityManager cm = (ConnectivityManager) NetWorkManager.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null){
            return NetType.NONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null){
                return NetType.NONE;
            }
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities == null){
                return NetType.NONE;
            }
            // The first matching transport wins, so a network that reports both cellular and Wi-Fi
            // is classed as CELLULAR.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)){
                return NetType.CELLULAR;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                return NetType.WIFI;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)){
                return NetType.BLUETOOTH;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)){
                return NetType.ETHERNET;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)){
                return NetType.VPN;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)){
                return NetType.WIFI_AWARE;
            }else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)){
                return NetType.LOWPAN;
            }else {
                // Unlisted transports also map to NONE, so NONE alone does not prove the device is
                // offline.
                return NetType.NONE;
            }
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            if (activeNetworkInfo == null){
                return NetType.NONE;
            }
            // Before Marshmallow only Wi-Fi, mobile and Ethernet are recognised; Bluetooth, VPN
            // and other types come back as NONE.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result =  NetType.WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = NetType.CELLULAR;
            } else if (activeNetworkInfo.getType()== ConnectivityManager.TYPE_ETHERNET) {
                result = NetType.ETHERNET;
            } else {
                result = NetType.NONE;
            }
        }
        return result;
    }

}
