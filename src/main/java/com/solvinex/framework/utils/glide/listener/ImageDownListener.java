/*
 * Two-outcome callback: success hands over a file path, failure carries nothing.
 */
package com.solvinex.framework.utils.glide.listener;

public interface ImageDownListener {
  void onDownSuccess(final String filePath);
  void onFailed();
}
