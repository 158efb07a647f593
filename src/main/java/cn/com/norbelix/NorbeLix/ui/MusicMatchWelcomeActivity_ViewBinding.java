/*
 * Binds and releases the enter button of the music contest welcome screen. The button is found in
 * the given root view, or in the window's decor view when none is given.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class MusicMatchWelcomeActivity_ViewBinding implements Unbinder {
  private MusicMatchWelcomeActivity target;

  public MusicMatchWelcomeActivity_ViewBinding(MusicMatchWelcomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicMatchWelcomeActivity_ViewBinding(MusicMatchWelcomeActivity target, View source) {
    this.target = target;

    target.enterButton = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'enterButton'", Button.class);
  }

  @Override
  public void unbind() {
    MusicMatchWelcomeActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enterButton = null;
  }
}
