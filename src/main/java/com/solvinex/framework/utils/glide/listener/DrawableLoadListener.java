/*
 * Callback contract that receives a loaded Drawable through one method.
 */
package com.solvinex.framework.utils.glide.listener;

import android.graphics.drawable.Drawable;

public interface DrawableLoadListener {
  void callback(Drawable drawable);
}
