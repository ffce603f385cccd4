/*
 * Abstract RxJava observer for HTTP calls. Each emitted item goes to the subclass's onResponse(T),
 * and any error is logged, usually shown as a short toast, and turned into a ServiceException for
 * onFailed. The handling is picked by the throwable's type, checked in order, and an
 * AppHttpException is further split by its code. Subscription and completion events are ignored,
 * so a subclass hears only about data or failure.
 */
package com.selvizo.xijiu.net.rxjava;

import android.widget.Toast;

import com.selvizo.xijiu.AppApplication;
import com.selvizo.xijiu.R;
import com.selvizo.xijiu.net.exception.ServiceErrorCode;
import com.selvizo.xijiu.net.exception.ServiceException;
import com.selvizo.xijiu.net.http.AppHttpException;
import com.selvizo.xijiu.net.http.HttpSuccessCode;
import com.selvizo.xijiu.util.FileLog;
import com.selvizo.xijiu.util.JsonParseUtil;
import com.selvizo.xijiu.util.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class HttpSubscriber<T> implements Observer<T> {
    /**
     * The Disposable is not stored, so this class offers no way to cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }


    @Override
    public void onNext(T data) {
        onResponse(data);
    }

    /**
     * String overload reached when an AppHttpException carries the success code; it does nothing
     * unless a subclass overrides it.
     */
    protected void onResponse(String data) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof AppHttpException) {
            AppHttpException exception = (AppHttpException) e;
            FileLog.e("HttpSubscriber", "AppHttpException: " + exception.getCode() + exception.getMessage());
            // An AppHttpException with the success code counts as data, not failure: its message
            // goes through the String overload of onResponse.
            if (HttpSuccessCode.SUCCESS.getCode() == exception.getCode()) {
                onResponse(exception.getMessage());
            } else if (HttpSuccessCode.FAILED_400.getCode() == exception.getCode() ||
                    HttpSuccessCode.FAILED_500.getCode() == exception.getCode()) {
                ToastUtil.show(AppApplication.getInstance(), exception.getMessage(), Toast.LENGTH_SHORT);
                onFailed(new ServiceException(exception));
            } else {
                // Any other code reaches onFailed without a toast.
                onFailed(new ServiceException(exception));
            }
        } else if (e instanceof ServiceException) {
            FileLog.e("HttpSubscriber", "ServiceException: " + JsonParseUtil.toJSONString(e));
            ToastUtil.show(AppApplication.getInstance(), AppApplication.getInstance().getString(R.string.service_exception), Toast.LENGTH_SHORT);
            onFailed((ServiceException) e);
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            // Unknown-host and failed-connection errors share this log label and both map to
            // NETWORK_ERROR.
            FileLog.e("HttpSubscriber", "UnknownHostException: " + JsonParseUtil.toJSONString(e));
            ToastUtil.show(AppApplication.getInstance(), AppApplication.getInstance().getString(R.string.connect_exception), Toast.LENGTH_SHORT);
            onFailed(new ServiceException(e, ServiceErrorCode.NETWORK_ERROR));
        } else if (e instanceof SocketTimeoutException) {
            FileLog.e("HttpSubscriber", "SocketTimeoutException: " + JsonParseUtil.toJSONString(e));
            ToastUtil.show(AppApplication.getInstance(), AppApplication.getInstance().getString(R.string.timeout_exception), Toast.LENGTH_SHORT);
            onFailed(new ServiceException(e, ServiceErrorCode.CONNECT_TIMEOUT));
        } else {
            // Any other throwable shows its raw message and maps to ERROR_UNKNOWN.
            ToastUtil.show(AppApplication.getInstance(), e.getMessage(), Toast.LENGTH_SHORT);//暂未处理的异常，直接提示
            e.printStackTrace();
            onFailed(new ServiceException(e, ServiceErrorCode.ERROR_UNKNOWN));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onResponse(T data);

    public abstract void onFailed(ServiceException exception);
}
