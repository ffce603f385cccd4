/*
 * Keeps one process-wide instance that, once init has been given the Application, registers a
 * connectivity callback and turns each network gained or lost event into calls on the registered
 * NetChangeObserver list. On each event it asks NetWorkUtil whether a network is available and, if
 * so, which NetType it is, then calls onConnect with that type or onDisConnect on every observer.
 * Observers may be added or removed from any thread while a notification is iterating, because the
 * list is copy-on-write. No notification can happen before init runs, and registerObserver alone
 * never triggers one.
 */
package com.selvizo.xijiu.util.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络变化，通知已注册的 NetChangeObserver
 */
public class NetWorkManager {
    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile NetWorkManager instance;
    private Application application;
    private final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();

    private NetWorkManager() {
    }

    public static NetWorkManager getInstance() {
        if (instance == null) {
            synchronized (NetWorkManager.class) {
                if (instance == null) {
                    instance = new NetWorkManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyObservers();
            }

            @Override
            public void onLost(Network network) {
                notifyObservers();
            }
        };
        // API 24 and up follow only the system default network; older levels register a request
        // built with the builder's defaults, so events may come from any network that matches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cm.registerDefaultNetworkCallback(callback);
        } else {
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), callback);
        }
    }

    public Application getApplication() {
        return application;
    }

    public void registerObserver(NetChangeObserver observer) {
        // Null and duplicates are ignored, so each observer is called at most once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unRegisterObserver(NetChangeObserver observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        // The callback's Network argument is not used; availability and type are read from
        // NetWorkUtil at the moment the event arrives.
        boolean available = NetWorkUtil.isNetworkAvailable();
        NetType type = available ? NetWorkUtil.getNetType() : NetType.NONE;
        for (NetChangeObserver observer : observers) {
            if (available) {
                observer.onConnect(type);
            } else {
                observer.onDisConnect();
            }
        }
    }
}
