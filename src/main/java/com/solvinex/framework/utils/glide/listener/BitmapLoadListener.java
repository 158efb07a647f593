/*
 * Callback contract that receives a loaded Bitmap through one method.
 */
package com.solvinex.framework.utils.glide.listener;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
  void callback(Bitmap bitmap);
}
