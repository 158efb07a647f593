/*
 * Loads a remote image into an ImageView with Picasso, skipping null or empty URLs so the view
 * keeps whatever it already shows.
 */
package cn.com.norbelix.NorbeLix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageUtils {

    public static void loadImage(Context context, String urlString, ImageView imageView){
        if (TextUtils.isEmpty(urlString)) return;
        Picasso.with(context).load(urlString).into(imageView);
    }
}
