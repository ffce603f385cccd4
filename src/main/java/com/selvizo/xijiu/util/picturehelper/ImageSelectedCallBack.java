/*
 * Receives the outcome of an image pick: either the list of file paths or a message when the pick
 * is cancelled.
 */
package com.selvizo.xijiu.util.picturehelper;

import java.util.List;

/**
 * 图片选择结果回调
 */
public interface ImageSelectedCallBack {
    void selectedResultList(List<String> selectedResultList);

    void selectedCancel(String msg);
}
