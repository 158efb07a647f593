/*
 * Builds a tab strip for a ViewPager from a list of titles. Fluent setters store style options,
 * then setTabs or setTabsArray fills dataString and dispatches on method to one of five builders.
 * Each builder needs activity, magicIndicator and viewPager set and a non-empty title list. It
 * creates a fresh CommonNavigator whose adapter makes one clickable title view per title plus an
 * optional line indicator, installs it on the MagicIndicator and binds it to the ViewPager. The
 * update methods then edit the title list in place and ask the stored navigator to refresh, so
 * options read at build time (weight, margins, background colour) must be set before the tabs are
 * supplied.
 */
package com.solvinex.framework.magicindicator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.com.norbelix.NorbeLix.R;

import com.solvinex.framework.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.BackgroundTransitionPagerTitleView;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.solvinex.framework.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.solvinex.framework.utils.DisplayUtil;
import com.solvinex.framework.utils.ValidateUtil;

import java.util.ArrayList;
import java.util.List;

public class TabBar {
    // Called when a tab title is clicked
    public interface OnItemClickListener {
        /**
         * Receives the tapped title's position and its text as read from the title list at the
         * moment of the click, after the ViewPager has already been moved to that page.
         */
        void onItemClick(int position, String str);
    }

    /**
     * Titles shown by the tabs and the list handed to the builders, whose adapters read it on
     * every getCount and title-view request; after setTabs it is the caller's own list object.
     */
    private List<String> dataString;
    /**
     * Null until a builder gets past its guard; each successful build replaces it, and every
     * update method does nothing while it is null.
     */
    private CommonNavigator commonNavigator;

    private MagicIndicator magicIndicator;
    private Activity activity;
    private ViewPager viewPager;

    private int defaultTextFont = 0;
    private int defaultTextSize = 14;
    private int noCorner = 0;
    /**
     * selectedColor and normalColor hold colour resource ids resolved through
     * getResources().getColor when title views are made, unlike backgroundColor, which is a colour
     * value applied as is.
     */
    private int selectedColor = R.color.white;
    private int normalColor = R.color.color_764eb0;
    private int backgroundColor = Color.WHITE;
    private float mMinScale = 1f;
    /**
     * Decides whether styles 0, 2 and 3 supply a line indicator; style 4 returns no indicator and
     * style 1 supplies one regardless.
     */
    private boolean isUnderline = true;
    /**
     * When true, styles 0, 2, 3 and 4 switch the navigator into adjust mode; centerTabs does not
     * read it.
     */
    private boolean weight = true;

    /**
     * Values other than 0 to 4 make setTabs and setTabsArray store the titles without building
     * anything.
     */
    private int method = 0; // tab style, see setMethod

    /**
     * Read only by replaceEllipseBackgroundTabs, which forwards the four margin values below to
     * the navigator only when this is true.
     */
    private boolean isAddMargins;

    private int margingLeft;
    private int margingTop;
    private int margingRight;
    private int margingBottom;

    /**
     * Drawable resource id given to selected titles by the background-switching styles 3 and 4;
     * normalBackground is the counterpart for unselected ones.
     */
    private int selectedBackground = R.drawable.shape_2radius_764eb0;
    private int normalBackground = 0x0;

    /**
     * Optional; while null, a click only changes the page.
     */
    private OnItemClickListener mClickListener = null;

    /**
     * The activity supplies the context for the navigator, colour lookups and dp conversion; if it
     * is null, every builder logs and returns without building.
     */
    public TabBar(Activity activity) {
        this.activity = activity;
    }


    public List<String> getDataString() {
        return dataString;
    }

    public TabBar setMagicIndicator(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
        return  this;
    }

    public TabBar setWeight(boolean weight) {
        this.weight = weight;
        return  this;
    }

    public TabBar setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TabBar setmMinScale(float mMinScale) {
        this.mMinScale = mMinScale;
        return this;
    }

    public TabBar setUnderline(boolean underline) {
        isUnderline = underline;
        return this;
    }

    public TabBar setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    public TabBar setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public TabBar setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public TabBar setSelectedBackground(int selectedBackground) {
        this.selectedBackground = selectedBackground;
        return this;
    }

    public TabBar setNormalBackground(int normalBackground) {
        this.normalBackground = normalBackground;
        return this;
    }

    public TabBar setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
        return this;
    }

    public int getDefaultTextFont() {
        return defaultTextFont;
    }

    public TabBar setDefaultTextFont(int defaultTextFont) {
        this.defaultTextFont = defaultTextFont;
        return this;
    }

    /**
     * Tab style:<br>
     *
     * @param method
     * 0: noUnderlineEnlargeTabs<br>
     * 1: centerTabs<br>
     * 2: tabProductdetails<br>
     * 3: noUnderlineReplaceBackgroundTabs<br>
     * 4: replaceEllipseBackgroundTabs
     */
    public TabBar setMethod(int method) {
        // Takes effect at the next setTabs or setTabsArray call; a tab strip that is already built
        // is not rebuilt.
        this.method = method;
        return this;
    }

    public TabBar setNoCorner(int noCorner) {
        this.noCorner = noCorner;
        return this;
    }

    public TabBar setAddMargins(boolean addMargins) {
        isAddMargins = addMargins;
        return this;
    }

    public TabBar setMargingLeft(int margingLeft) {
        this.margingLeft = margingLeft;
        return this;
    }

    public TabBar setMargingTop(int margingTop) {
        this.margingTop = margingTop;
        return this;
    }

    public TabBar setMargingRight(int margingRight) {
        this.margingRight = margingRight;
        return this;
    }

    public TabBar setMargingBottom(int margingBottom) {
        this.margingBottom = margingBottom;
        return this;
    }


    /**
     * Refills the existing list object when it has entries, so a list earlier passed to setTabs is
     * emptied and refilled with these titles, then builds the style chosen by method.
     */
    public void setTabsArray(final String[] titleStr) {
        if (ValidateUtil.isEmptyCollection(dataString)) {
            dataString = new ArrayList<String>();
        } else {
            dataString.clear();
        }

        // Example: {"A","B"} leaves dataString holding exactly A then B, whatever it held before.
        for (int i = 0, len = titleStr.length; i < len; i++)
            dataString.add(titleStr[i]);

        // Same dispatch as setTabs; see setMethod for the numbering.
        if (method == 0) {
            noUnderlineEnlargeTabs(dataString);
        } else if (method == 1) {
            centerTabs(dataString);
        } else if (method == 2) {
            tabProductdetails(dataString);
        } else if (method == 3) {
            noUnderlineReplaceBackgroundTabs(dataString);
        } else if (method == 4) {
            replaceEllipseBackgroundTabs(dataString);
        }
    }

    /**
     * Adopts the given list as dataString without copying, so later update calls write into the
     * caller's list and the caller's own edits are seen by the adapters.
     */
    public void setTabs(List<String> tabs) {
        if (ValidateUtil.isEmptyCollection(dataString)) {
            dataString = new ArrayList<String>();
        } else if (dataString != tabs) {
            dataString.clear();
        }

        dataString = tabs;

        if (method == 0) {
            noUnderlineEnlargeTabs(dataString);
        } else if (method == 1) {
            centerTabs(dataString);
        } else if (method == 2) {
            tabProductdetails(dataString);
        } else if (method == 3) {
            noUnderlineReplaceBackgroundTabs(dataString);
        } else if (method == 4) {
            replaceEllipseBackgroundTabs(dataString);
        }
    }

    public void update(int index, String str) {
        // An empty list means no titles were ever supplied, so update cannot provide the first
        // ones; setTabs or setTabsArray must run first.
        if (ValidateUtil.isEmptyCollection(dataString))
            return;

        if (commonNavigator != null) {
            // The index must lie within the current list, since List.set throws otherwise; the
            // adapter reads the new text when the navigator refreshes.
            dataString.set(index, str);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * The last argument is ignored.
     */
    public void update(int index, String str, int totalCount) {
        if (ValidateUtil.isEmptyCollection(dataString))
            return;

        if (commonNavigator != null) {
            dataString.set(index, str);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * Replaces all titles by content while keeping the same list object, so the adapter built over
     * it stays in step.
     */
    public void update(List<String> tabs) {
        if (ValidateUtil.isEmptyCollection(dataString))
            return;

        if (commonNavigator != null) {
            // The copy matters when tabs is dataString itself: clearing first would otherwise
            // empty the source before addAll reads it, leaving no titles.
            List<String> newTabs = new ArrayList<String>(tabs);
            dataString.clear();
            dataString.addAll(newTabs);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * Array form of the list update; no copy is needed because an array cannot be the same object
     * as dataString.
     */
    public void update(String[] tabs) {
        if (ValidateUtil.isEmptyCollection(dataString))
            return;

        if (commonNavigator != null) {
            dataString.clear();
            for (int i = 0, len = tabs.length; i < len; i++)
                dataString.add(tabs[i]);
            commonNavigator.notifyDataSetChanged();
        }
    }

    /**
     * Style 0: scaling titles with an optional underline indicator.
     */
    public void noUnderlineEnlargeTabs(final List<String> titleStr) {
        // A missing collaborator or an empty title list aborts with a debug log and leaves any
        // earlier navigator in place; the other builders use the same guard.
        if (activity == null || magicIndicator == null || viewPager == null || ValidateUtil.isEmptyCollection(titleStr)) {
            Log.d("Tab=", "\u8bf7\u5148\u521d\u59cb\u5316 activity , magicIndicator , viewPager");
            return;
        }
        // backgroundColor is a colour value, not a resource id, so it goes to setBackgroundColor
        // directly.
        magicIndicator.setBackgroundColor(backgroundColor);
        // A fresh navigator per call; this is the one the update methods later notify.
        commonNavigator = new CommonNavigator(activity);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reads the live size, so titles added or removed through update change the tab
                // count once the navigator refreshes.
                return titleStr == null ? 0 : titleStr.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Called by the navigator for each index from 0 to getCount() - 1; each title gets
                // its own view and a click handler that captures that index.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

                simplePagerTitleView.setTextSize(defaultTextSize);
                simplePagerTitleView.setMinScale(mMinScale);
                simplePagerTitleView.getPaint().setFakeBoldText(false);
                // Resource ids become colour values here, at view creation.
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(normalColor));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(selectedColor));

                simplePagerTitleView.setText(titleStr.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moving the ViewPager lets the listener added by ViewPagerHelper.bind
                        // move the indicator; the external listener is told afterwards.
                        viewPager.setCurrentItem(index);
                        if (mClickListener!=null){
                            mClickListener.onItemClick(index,titleStr.get(index));
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null leaves the strip without an indicator.
                if (isUnderline) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed width set below rather than the
                    // title's width; sizes are in dp and go through dip2px so they scale with
                    // screen density.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(DisplayUtil.dip2px(context, 2.2f));
                    indicator.setLineWidth(DisplayUtil.dip2px(context, 10f));
                    indicator.setRoundRadius(DisplayUtil.dip2px(context, 2f));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                    // Unlike centerTabs, the line colour here is a fixed resource rather than
                    // selectedColor.
                    indicator.setColors(activity.getResources().getColor(R.color.color_ff3344));
                    return indicator;
                }

                return null;
            }
        });

        // weight is read now, at build time; changing it later takes another setTabs call.
        if (weight)
            commonNavigator.setAdjustMode(true);

        magicIndicator.setNavigator(commonNavigator);

        // From here on the ViewPager's page events drive the navigator installed just above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Style 3: titles switching background when selected.
     */
    public void noUnderlineReplaceBackgroundTabs(final List<String> titleStr) {
        if (activity == null || magicIndicator == null || viewPager == null || ValidateUtil.isEmptyCollection(titleStr)) {
            Log.d("Tab=", "\u8bf7\u5148\u521d\u59cb\u5316 activity , magicIndicator , viewPager");
            return;
        }
        magicIndicator.setBackgroundColor(backgroundColor);
        commonNavigator = new CommonNavigator(activity);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleStr == null ? 0 : titleStr.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Same steps as style 0, but the title views also switch between the selected and
                // normal background drawables.
                BackgroundTransitionPagerTitleView simplePagerTitleView = new BackgroundTransitionPagerTitleView(context);

                simplePagerTitleView.setTextSize(defaultTextSize);
                simplePagerTitleView.setMinScale(mMinScale);
                simplePagerTitleView.getPaint().setFakeBoldText(false);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(normalColor));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(selectedColor));

                simplePagerTitleView.setText(titleStr.get(index));
                // Both backgrounds are drawable resource ids passed to the title view unchanged.
                simplePagerTitleView.setSelectedBackground(selectedBackground);
                simplePagerTitleView.setNormalBackground(normalBackground);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        if (mClickListener!=null){
                            mClickListener.onItemClick(index,titleStr.get(index));
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                if (isUnderline) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(DisplayUtil.dip2px(context, 2.2f));
                    indicator.setLineWidth(DisplayUtil.dip2px(context, 10f));
                    indicator.setRoundRadius(DisplayUtil.dip2px(context, 2f));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                    indicator.setColors(activity.getResources().getColor(R.color.color_ff3344));
                    return indicator;
                }

                return null;
            }
        });

        if (weight)
            commonNavigator.setAdjustMode(true);

        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Style 2: scaling titles for the product details page.
     */
    public void tabProductdetails(final List<String> titleStr) {
        if (activity == null || magicIndicator == null || viewPager == null || ValidateUtil.isEmptyCollection(titleStr)) {
            Log.d("Tab=", "\u8bf7\u5148\u521d\u59cb\u5316 activity , magicIndicator , viewPager");
            return;
        }
        magicIndicator.setBackgroundColor(backgroundColor);
        commonNavigator = new CommonNavigator(activity);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleStr == null ? 0 : titleStr.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Title views, indicator and layout are configured exactly as in
                // noUnderlineEnlargeTabs.
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

                simplePagerTitleView.setTextSize(defaultTextSize);
                simplePagerTitleView.setMinScale(mMinScale);
                simplePagerTitleView.getPaint().setFakeBoldText(false);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(normalColor));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(selectedColor));

                simplePagerTitleView.setText(titleStr.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        if (mClickListener!=null){
                            mClickListener.onItemClick(index,titleStr.get(index));
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                if (isUnderline) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(DisplayUtil.dip2px(context, 2.2f));
                    indicator.setLineWidth(DisplayUtil.dip2px(context, 10f));
                    indicator.setRoundRadius(DisplayUtil.dip2px(context, 2f));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                    indicator.setColors(activity.getResources().getColor(R.color.color_ff3344));
                    return indicator;
                }

                return null;
            }
        });

        if (weight)
            commonNavigator.setAdjustMode(true);

        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Style 4: centered titles with selected/normal backgrounds and no indicator.
     */
    public void replaceEllipseBackgroundTabs(final List<String> titleStr) {
        if (activity == null || magicIndicator == null || viewPager == null || ValidateUtil.isEmptyCollection(titleStr)) {
            Log.d("Tab=", "\u8bf7\u5148\u521d\u59cb\u5316 activity , magicIndicator , viewPager");
            return;
        }
        magicIndicator.setBackgroundColor(backgroundColor);
        commonNavigator = new CommonNavigator(activity);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titleStr == null ? 0 : titleStr.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Background-switching titles as in style 3, additionally centred; getIndicator
                // below returns null whatever isUnderline holds.
                BackgroundTransitionPagerTitleView simplePagerTitleView = new BackgroundTransitionPagerTitleView(context);

                simplePagerTitleView.setTextSize(defaultTextSize);
                simplePagerTitleView.setMinScale(mMinScale);
                simplePagerTitleView.getPaint().setFakeBoldText(false);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(normalColor));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(selectedColor));

                simplePagerTitleView.setText(titleStr.get(index));
                simplePagerTitleView.setSelectedBackground(selectedBackground);
                simplePagerTitleView.setNormalBackground(normalBackground);

                // Centres the text inside each title view.
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setForegroundGravity(Gravity.CENTER);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        if (mClickListener!=null){
                            mClickListener.onItemClick(index,titleStr.get(index));
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });

        if (weight)
            commonNavigator.setAdjustMode(true);

        // The flag is forwarded even when false, while the four margins are passed on only when it
        // is true.
        commonNavigator.setAddMargins(isAddMargins);
        if (isAddMargins) {
            commonNavigator.setMargingLeft(margingLeft);
            commonNavigator.setMargingTop(margingTop);
            commonNavigator.setMargingRight(margingRight);
            commonNavigator.setMargingBottom(margingBottom);
        }

        magicIndicator.setNavigator(commonNavigator);

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Style 1: badge titles separated by fixed-width dividers.
     */
    public void centerTabs(final List<String> titleStr) {
        if (activity == null || magicIndicator == null || viewPager == null || ValidateUtil.isEmptyCollection(titleStr)) {
            Log.d("Tab=", "\u8bf7\u5148\u521d\u59cb\u5316 activity , magicIndicator , viewPager");
            return;
        }
        magicIndicator.setBackgroundColor(backgroundColor);
        commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // No null check here; the guard above has already rejected a missing or empty
                // list.
                return titleStr.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is a ColorTransitionPagerTitleView wrapped in a BadgePagerTitleView;
                // the click handler sits on the inner view and the wrapper is what the navigator
                // receives.
                BadgePagerTitleView view = new BadgePagerTitleView(context);

                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(activity.getResources().getColor(normalColor));
                simplePagerTitleView.setSelectedColor(activity.getResources().getColor(selectedColor));

                // Unlike the scaling styles, no minimum scale or fake-bold setting is applied.
                simplePagerTitleView.setTextSize(defaultTextSize);
                simplePagerTitleView.setText(titleStr.get(index));

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                        if (mClickListener!=null){
                            mClickListener.onItemClick(index,titleStr.get(index));
                        }
                    }
                });

                view.setInnerPagerTitleView(simplePagerTitleView);
                return view;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // This style supplies an indicator whatever isUnderline holds, and colours it with
                // selectedColor so it matches the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(DisplayUtil.dip2px(context, 2.2f));
                indicator.setLineWidth(DisplayUtil.dip2px(context, 10f));
                indicator.setRoundRadius(DisplayUtil.dip2px(context, 2f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(activity.getResources().getColor(selectedColor));

                return indicator;
            }
        });
        // weight is not read in this method, so this style does not enable adjust mode.
        magicIndicator.setNavigator(commonNavigator);

        final LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        // SHOW_DIVIDER_MIDDLE places a divider only between titles: three titles get two gaps, a
        // single title none.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A ColorDrawable made without a colour whose intrinsic width is overridden to 50 dp, so
        // the divider acts as fixed spacing between titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DisplayUtil.dip2px(activity, 50);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Resets the main style fields to fixed values; the colour pair differs from the field
     * initializers, and backgrounds, font, margins and the click listener are left untouched. It
     * affects only builds made after it.
     */
    public void init() {
        defaultTextSize = 14;
        noCorner = 0;
        selectedColor = R.color.color_e94653;
        normalColor = R.color.color_333333;
        backgroundColor = Color.WHITE;
        mMinScale = 1f;
        isUnderline = true;
        weight = true;
        method = 0;
    }

    /**
     * Can be set before or after the tabs are built, because click handlers read mClickListener
     * only when a click happens.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }
}
