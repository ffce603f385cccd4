/*
 * Stores and reads boolean flags in the default MMKV instance, returning the given default when
 * the key was never saved.
 */
package com.selvizo.xijiu.util;

import com.tencent.mmkv.MMKV;

public class MMKVUtil {
    private static final MMKVUtil INSTANCE = new MMKVUtil();

    private MMKVUtil() {
    }

    public static MMKVUtil getInstance() {
        return INSTANCE;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue);
    }

    public void saveValue(String key, boolean value) {
        MMKV.defaultMMKV().encode(key, value);
    }
}
