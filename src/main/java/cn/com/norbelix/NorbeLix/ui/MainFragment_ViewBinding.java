/*
 * Connects the main fragment's five bottom-menu buttons to its onClick method. The constructor
 * looks up each button in the source view, keeps a reference to it and attaches a debounced
 * listener that forwards the clicked view to target.onClick. unbind reverses this exactly once: it
 * detaches every listener and drops every reference, and a second call throws.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.norbelix.NorbeLix.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View matchView;
  private View dynamicView;
  private View videoView;
  private View rankingView;
  private View userView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source; the text is used only in that error message.
    view = Utils.findRequiredView(source, R.id.rb_menu_match, "method 'onClick'");
    matchView = view;
    // The debouncing base class drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap switches tabs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_menu_dynamic, "method 'onClick'");
    dynamicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_menu_video, "method 'onClick'");
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_menu_ranking, "method 'onClick'");
    rankingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_menu_user, "method 'onClick'");
    userView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks bindings already released, so repeating unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener removes the anonymous class that still captures the fragment, so the
    // views no longer hold the fragment.
    matchView.setOnClickListener(null);
    matchView = null;
    dynamicView.setOnClickListener(null);
    dynamicView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    rankingView.setOnClickListener(null);
    rankingView = null;
    userView.setOnClickListener(null);
    userView = null;
  }
}
