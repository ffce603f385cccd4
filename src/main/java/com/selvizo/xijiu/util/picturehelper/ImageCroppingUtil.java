/*
 * Opens the Album picker for images in multi-select mode, with a camera entry and a three-column
 * grid. It hands the chosen files' paths, in result order, to the given ImageSelectedCallBack, or
 * passes on the cancel message.
 */
package com.selvizo.xijiu.util.picturehelper;

import android.app.Activity;

import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择（Album）
 */
public class ImageCroppingUtil {
    private static final int COLUMN_COUNT = 3;

    /**
     * count caps how many images may be picked; callBack must be non-null because both the result
     * path and the cancel path call it.
     */
    public static void justSelectImage(Activity activity, int count, ImageSelectedCallBack callBack) {
        Album.image(activity)
                .multipleChoice()
                .columnCount(COLUMN_COUNT)
                .selectCount(count)
                .camera(true)
                .onResult(result -> {
                    List<String> paths = new ArrayList<>();
                    for (AlbumFile file : result) {
                        paths.add(file.getPath());
                    }
                    callBack.selectedResultList(paths);
                })
                .onCancel(callBack::selectedCancel)
                .start();
    }
}
