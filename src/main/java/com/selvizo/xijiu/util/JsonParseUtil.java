/*
 * Serialises any object to a JSON string with fastjson.
 */
package com.selvizo.xijiu.util;

import com.alibaba.fastjson.JSON;

public class JsonParseUtil {
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
