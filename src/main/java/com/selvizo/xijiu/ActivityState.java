/*
 * Lifecycle steps BaseActivity records as its callbacks run; NONE comes before onCreate.
 */
package com.selvizo.xijiu;

/**
 * 记录activity的每个生命周期
 */
public enum ActivityState {
    CREATE,START,RESUME,PAUSE,STOP,DESTROY,RESTART,SAVEINSTANCE,RESTOREINSTANCE,NONE
}
