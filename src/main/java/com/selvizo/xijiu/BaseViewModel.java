/*
 * Base view model that gives screens a shared Retrofit instance, a JSON request-body helper and a
 * version check. getVersion calls IAppService through that Retrofit, applies RxJavaUtil's
 * scheduler change, and stores the result in mVersionBean, or null on failure, so observers of
 * getVersionBean receive either a version or null. httpObservable is exposed to subclasses and
 * screens, but nothing here sets it.
 */
package com.selvizo.xijiu;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.selvizo.xijiu.api.IAppService;
import com.selvizo.xijiu.entity.VersionBean;
import com.selvizo.xijiu.net.exception.ServiceException;
import com.selvizo.xijiu.net.http.RequestBodyFactory;
import com.selvizo.xijiu.net.http.RetrofitHelper;
import com.selvizo.xijiu.net.rxjava.HttpSubscriber;
import com.selvizo.xijiu.net.rxjava.RxJavaUtil;
import com.selvizo.xijiu.util.JsonParseUtil;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

public abstract class BaseViewModel extends AndroidViewModel {
    /**
     * Static, so it is taken from RetrofitHelper once, when the class loads, and shared by every
     * view model.
     */
    public static Retrofit mRetrofit = RetrofitHelper.getInstance().getRetrofit();
    public MutableLiveData<Boolean> httpObservable = new MutableLiveData<>();

    protected final String TAG = this.getClass().getSimpleName();

    public BaseViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * 说明：请求体
     */

    protected RequestBody getRequestParams(HashMap<String, Object> params) {
        RequestBodyFactory requestBodyFactory = new RequestBodyFactory();
        // The map is serialized to a JSON string first, and RequestBodyFactory wraps that string
        // as the request body.
        return requestBodyFactory.createRequestBody(JsonParseUtil.toJSONString(params));
    }

    public MutableLiveData<Boolean> getHttpObservable() {
        return httpObservable;
    }

    /**
     * 版本升级
     */
    private MutableLiveData<VersionBean> mVersionBean = new MutableLiveData<>();

    public MutableLiveData<VersionBean> getVersionBean() {
        return mVersionBean;
    }

    /**
     * Each call starts a new request whose result lands in mVersionBean.
     */
    public void getVersion() {
        mRetrofit.create(IAppService.class).getVersion()
                .compose(RxJavaUtil.changeSchedulers())
                .subscribe(new HttpSubscriber<VersionBean>() {
                    @Override
                    public void onResponse(VersionBean versionBean) {
                        // setValue must run on the main thread, so this relies on the schedulers
                        // chosen by RxJavaUtil.changeSchedulers.
                        mVersionBean.setValue(versionBean);

                    }

                    @Override
                    public void onFailed(ServiceException exp) {
                        // Failure stores null, so observers must treat null as no version info.
                        mVersionBean.setValue(null);
                    }
                });
    }

}
