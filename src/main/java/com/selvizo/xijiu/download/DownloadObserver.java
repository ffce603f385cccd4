/*
 * Callback told whether a tracked system download ended successfully or not.
 */
package com.selvizo.xijiu.download;

/**
 * 下载结果回调
 */
public interface DownloadObserver {
    void onSuccess();

    void onFailed();
}
