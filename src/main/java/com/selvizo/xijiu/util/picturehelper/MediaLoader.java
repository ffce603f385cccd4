/*
 * Lets Album draw its images through Glide: the AlbumFile overload passes the file's path to the
 * String overload, which loads it into the ImageView with Glide bound to the view's context.
 */
package com.selvizo.xijiu.util.picturehelper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Album 图片加载器，通过 Glide 加载
 */
public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
