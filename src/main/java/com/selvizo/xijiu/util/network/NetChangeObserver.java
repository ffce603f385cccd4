/*
 * Listener for network changes; onConnect receives the detected NetType.
 */
package com.selvizo.xijiu.util.network;

public interface NetChangeObserver {
    /**
     * 有网络
     */
    void onConnect(NetType type);

    /**
     * 无网络
     */
    void onDisConnect();

}
