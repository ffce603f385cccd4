/*
 * Network transport kinds with display labels; getNetType returns NONE for no network and for
 * transports it does not recognise.
 */
package com.selvizo.xijiu.util.network;

public enum  NetType {

    CELLULAR("蜂窝"),
    WIFI("Wi-Fi"),
    BLUETOOTH("蓝牙"),
    ETHERNET("以太网"),
    VPN("VPN"),
    WIFI_AWARE("Wi-Fi感知"),
    LOWPAN("低泛"),
    NONE("无网络");
    private String name;

    NetType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
