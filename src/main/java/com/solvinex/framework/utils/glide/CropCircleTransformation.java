/*
 * Glide bitmap transformation that crops the centred square of a source image. It draws that
 * square as an anti-aliased circle on a square ARGB_8888 bitmap, taken from the BitmapPool when
 * one is available. The output side is the source's shorter side; outWidth and outHeight are not
 * used.
 */
package com.solvinex.framework.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class CropCircleTransformation implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;

    public CropCircleTransformation(Context context) {
        // Uses Glide's shared bitmap pool.
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleTransformation(BitmapPool pool) {
        this.mBitmapPool = pool;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // Crops the centered square. For a 400x300 source, the size is 300, x is 50 and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        // When the pool yields null, a new bitmap of the same size and config is allocated.
        Bitmap squared = mBitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (null == squared) {
            squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squared);
        Paint paint = new Paint();
        // The CLAMP shader maps source pixels onto the circle. The translation moves the crop
        // origin (x, y) to (0, 0) and is skipped when the source is already square.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // Wrapping with the pool lets Glide recycle the result into it when the resource is
        // released.
        return BitmapResource.obtain(squared, mBitmapPool);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
