package com.solvinex.framework.utils.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {

    private static final GlideUtils sInstance = new GlideUtils();

    public static GlideUtils getInstance() {
        return sInstance;
    }

    /**
     * Loads a drawable resource; a GIF resource is played as an animation.
     */
    public static void loadImageNetworkBasicGif(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Loads an image from url, cropped to a circle.
     */
    public void loadSetCropCircle(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(context)))
                .into(imageView);
    }
}
