/*
 * Data-binding variable ids; only _all, at 0, which DataBinderMapperImpl's lookup names.
 */
package com.selvizo.xijiu;

public class BR {
  public static final int _all = 0;
}
