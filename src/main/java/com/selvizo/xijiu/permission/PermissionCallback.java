/*
 * Callback that receives either a granted result or a denied one.
 */
package com.selvizo.xijiu.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
    void succeed();

    void Failure();
}
