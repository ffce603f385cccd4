/*
 * Supplies a transformer that subscribes upstream on the IO scheduler and delivers results on the
 * Android main thread.
 */
package com.selvizo.xijiu.net.rxjava;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxJavaUtil {
    /**
     * io 线程请求，主线程回调
     */
    public static <T> ObservableTransformer<T, T> changeSchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
