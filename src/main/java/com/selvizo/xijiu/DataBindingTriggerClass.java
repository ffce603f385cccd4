package com.selvizo.xijiu;

/**
 * 用来触发DataBinding 生成DataBinderMapperImpl类
 */
public class DataBindingTriggerClass {
}
