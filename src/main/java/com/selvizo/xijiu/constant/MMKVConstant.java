/*
 * Holds the storage key under which privacy-policy consent is saved.
 */
package com.selvizo.xijiu.constant;

public class MMKVConstant {
    /**
     * 是否已同意隐私协议
     */
    public static final String AGREE_PRIVACY_POLICY = "agree_privacy_policy";
}
