/*
 * Builds a bottom-navigation tab in code: a centred vertical column holding a 27dp icon and a 10sp
 * title, plus a hidden unread-count bubble layered in the same FrameLayout. Selection changes the
 * look in one of two ways. With no icons array, the single icon is tinted between grey and the
 * primary colour. Otherwise icons[0] and icons[1] are swapped in as the unselected and selected
 * images. setTabPosition records the tab's index and selects the tab at index 0 straight away.
 */
package com.solvinex.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvinex.R;

/**
 * tab
 */

public class BottomBarTab extends FrameLayout {

  // 默认选中Tab
  private static final int FIRST_POSITION = 0;

  private Context mContext;
  private TextView mTvTitle;
  private TextView mTvUnreadCount;
  private ImageView mIcon;
  /**
   * Stays -1 until setTabPosition is called.
   */
  private int mTabPosition = -1;
  /**
   * When non-empty, icons[0] is read as the unselected image and icons[1] as the selected one, so
   * the array needs at least two entries.
   */
  private int[] icons;

  public BottomBarTab(Context context, int icon, CharSequence title) {
    this(context, null, icon, title, null);
  }

  public BottomBarTab(Context context, int icon, CharSequence title, int[] icons) {
    this(context, null, icon, title, icons);
  }

  public BottomBarTab(Context context, AttributeSet attrs, int icon, CharSequence title, int[] icons) {
    this(context, attrs, 0, icon, title, icons);
  }

  public BottomBarTab(Context context, AttributeSet attrs, int defStyleAttr, int icon, CharSequence title, int[] icons) {
    super(context, attrs, defStyleAttr);
    this.icons = icons;
    init(context, icon, title);
  }

  private void init(Context context, int icon, CharSequence title) {
    mContext = context;
    // Reads the theme's borderless touch-feedback background; the TypedArray is recycled right
    // after the drawable is taken.
    TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
    Drawable drawable = ta.getDrawable(0);
    this.setBackgroundDrawable(drawable);
    ta.recycle();

    LinearLayout parentView = new LinearLayout(context);
    parentView.setOrientation(LinearLayout.VERTICAL);
    parentView.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    parentParams.gravity = Gravity.CENTER;
    parentView.setLayoutParams(parentParams);

    mIcon = new ImageView(context);
    // Converts 27dp to pixels for the screen density, truncated by the cast; for example 27 ×
    // 2.625 = 70.875 gives 70 px.
    int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
    LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(iconSize, iconSize);
    mIcon.setImageResource(icon);
    mIcon.setLayoutParams(icon_params);
    // With no icon pair the tab starts grey-tinted; with icons, the resource passed as icon stays
    // shown until setSelected swaps in an array entry.
    if (icons == null || icons.length == 0) {
      mIcon.setColorFilter(ContextCompat.getColor(context, cn.com.norbelix.NorbeLix.R.color.color_b3b3b3));
    }
    parentView.addView(mIcon);

    mTvTitle = new TextView(context);
    mTvTitle.setText(title);
    LinearLayout.LayoutParams text_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int padding_top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    text_params.topMargin = padding_top;
    mTvTitle.setTextSize(10f);
    mTvTitle.setTextColor(ContextCompat.getColor(context, cn.com.norbelix.NorbeLix.R.color.color_b3b3b3));
    mTvTitle.setLayoutParams(text_params);
    parentView.addView(mTvTitle);
    addView(parentView);

    // The bubble is 20dp tall and at least 20dp wide. A single digit keeps that minimum size,
    // while longer text such as "99+" widens it, with 5dp of padding on each side.
    int unRead_count_WH = dip2px(context, 20);
    int padHor = dip2px(context, 5);
    mTvUnreadCount = new TextView(context);
    mTvUnreadCount.setBackgroundResource(cn.com.norbelix.NorbeLix.R.drawable.menu_bg_msg_bubble);
    mTvUnreadCount.setMinWidth(unRead_count_WH);
    mTvUnreadCount.setTextColor(Color.WHITE);
    mTvUnreadCount.setPadding(padHor, 0, padHor, 0);
    mTvUnreadCount.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams notice_count_params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, unRead_count_WH);
    // In a FrameLayout, centre gravity adds leftMargin and subtracts bottomMargin, so the bubble
    // sits 17dp right of centre and 14dp above it.
    notice_count_params.gravity = Gravity.CENTER;
    notice_count_params.leftMargin = dip2px(context, 17);
    notice_count_params.bottomMargin = dip2px(context, 14);
    mTvUnreadCount.setLayoutParams(notice_count_params);
    // Stays hidden until setUnreadCount receives a positive count.
    mTvUnreadCount.setVisibility(GONE);
    addView(mTvUnreadCount);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);
    if (selected) {
      if (icons == null || icons.length == 0) {
        mIcon.setColorFilter(ContextCompat.getColor(mContext, cn.com.norbelix.NorbeLix.R.color.colorPrimary));
      } else {
        mIcon.setImageResource(icons[1]);
      }
      mTvTitle.setTextColor(ContextCompat.getColor(mContext, cn.com.norbelix.NorbeLix.R.color.colorPrimary));
    } else {
      if (icons == null || icons.length == 0) {
        mIcon.setColorFilter(ContextCompat.getColor(mContext, cn.com.norbelix.NorbeLix.R.color.color_b3b3b3));
      } else {
        mIcon.setImageResource(icons[0]);
      }
      mTvTitle.setTextColor(ContextCompat.getColor(mContext, cn.com.norbelix.NorbeLix.R.color.color_b3b3b3));
    }
  }

  /**
   * Select First Tab
   */
  public void setTabPosition(int position) {
    mTabPosition = position;
    // Only position 0 is selected automatically; other positions are left unchanged, and nothing
    // here deselects the other tabs.
    if (position == FIRST_POSITION) {
      setSelected(true);
    }
  }

  public int getTabPosition() {
    return mTabPosition;
  }

  public void setUnreadCount(int count) {
    // A zero or negative count hides the bubble and stores "0", so getUnreadCount then returns 0.
    // Counts above 99 are shown as "99+"; for example, 150 is displayed as "99+".
    if (count <= 0) {
      mTvUnreadCount.setText(String.valueOf(0));
      mTvUnreadCount.setVisibility(GONE);
    } else {
      mTvUnreadCount.setVisibility(VISIBLE);
      if (count > 99) {
        mTvUnreadCount.setText("99+");
      } else {
        mTvUnreadCount.setText(String.valueOf(count));
      }
    }
  }

  public int getUnreadCount() {
    // Reads the count back from the bubble's text, so the value is capped: after
    // setUnreadCount(150) this returns 99.
    if (TextUtils.isEmpty(mTvUnreadCount.getText())) {
      return 0;
    }
    if (mTvUnreadCount.getText().toString().equals("99+")) {
      return 99;
    }
    int result = 0;
    // Any text that fails to parse yields 0.
    try {
      result = Integer.parseInt(mTvUnreadCount.getText().toString());
    } catch (Exception e) {
    }
    return result;
  }

  private int dip2px(Context context, float dpValue) {
    // Uses the same dp-to-pixel conversion as the icon size and truncates toward zero.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
  }
}
