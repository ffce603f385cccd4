/*
 * OkHttp interceptor that repeats GET requests. A timeout on the first call triggers up to three
 * further attempts, and a completed but unsuccessful response is sent again up to maxRetry times.
 * Other methods go through once, and other IO errors propagate unchanged. Each intercept call
 * keeps its own counter, so one instance can serve concurrent requests.
 */
package com.selvizo.xijiu.net.http.interceptors;

import com.selvizo.xijiu.net.exception.ServiceErrorCode;
import com.selvizo.xijiu.net.exception.ServiceException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：重试拦截器
 * 在请求方法前，根据返回结果，判断是否需要再次请求。
 */
public class RetryInterceptor implements Interceptor {
    /**
     * Limits only the status-based loop; the timeout path always allows three extra attempts,
     * whatever this value is.
     */
    private int maxRetry;//最大重试次数

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;//每个请求各自计数：假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        Response response;
        if (request == null) {
            throw new ServiceException(ServiceErrorCode.REQUEST_NULL_ERROR);
        } else if ("GET".equalsIgnoreCase(request.method())) {
            try {
                response = chain.proceed(request);
            } catch (IOException e) {
                // Only timeouts are retried here, nested three deep, and a fourth timeout
                // propagates; whatever response arrives is returned at once and never reaches the
                // status loop below.
                if (e instanceof SocketTimeoutException) {
                    //try request 1
                    try {
                        response = proceedByRequest(chain, request);
                    } catch (IOException e1) {
                        if (e1 instanceof SocketTimeoutException) {
                            //try request 2
                            try {
                                response = proceedByRequest(chain, request);
                            } catch (IOException e2) {
                                if (e2 instanceof SocketTimeoutException) {
                                    //try request 3
                                    response = proceedByRequest(chain, request);
                                } else {
                                    throw e2;
                                }
                            }
                        } else {
                            throw e1;
                        }
                    }
                } else {
                    throw e;
                }
                return response;
            }
            //请求成功, 或者，请求不成功，达到最大重试次数。
            while (response == null || (!response.isSuccessful() && retryNum < maxRetry)) {
                //在本次请求返回，判断请求是成功还是失败，来决定是否proc再次执行
                response.close();//先关闭上次的响应，OkHttp 才允许再次请求
                // Example with maxRetry 2 and every reply failing: retryNum goes from 0 to 1 to 2,
                // the check 2 < 2 stops the loop, and the third failing response is returned.
                response = proceedByRequest(chain, request);
                retryNum++;
            }
        } else {
            // Non-GET methods get exactly one attempt, and their errors and failing statuses pass
            // straight through.
            response = chain.proceed(request);
        }
        return response;
    }

    private Response proceedByRequest(Chain chain, Request request) throws IOException {
        return chain.proceed(request);
    }
}
