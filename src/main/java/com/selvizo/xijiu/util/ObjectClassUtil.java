/*
 * Returns the first type argument of the object's direct generic superclass. The superclass must
 * be parameterized and that argument must be a plain class, or the casts throw.
 */
package com.selvizo.xijiu.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ObjectClassUtil {

    /**
     * 取对象泛型父类（如 BaseActivity&lt;VM, VDB&gt;）的第一个类型参数
     */
    public static Class<?> analysisClassInfo(Object object) {
        Type type = object.getClass().getGenericSuperclass();
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        return (Class<?>) args[0];
    }
}
