/*
 * Initializes the process-wide Universal Image Loader singleton with its default configuration,
 * which has to happen before images are loaded through it.
 */
package com.sdk.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Image loading of the process, handed on to Universal Image Loader.
 */
public class ImageLoader {

    public static void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(ImageLoaderConfiguration.createDefault(context));
    }
}
