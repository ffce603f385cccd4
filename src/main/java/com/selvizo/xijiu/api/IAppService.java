/*
 * Retrofit service whose single call fetches the latest version info as an RxJava Observable.
 */
package com.selvizo.xijiu.api;

import com.selvizo.xijiu.entity.VersionBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface IAppService {
    /**
     * 获取最新版本
     */
    @GET("app/version")
    Observable<VersionBean> getVersion();
}
