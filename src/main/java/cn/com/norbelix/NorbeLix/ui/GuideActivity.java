/*
 * Shows a three-page swipeable introduction in which each page is an image looked up by resource
 * name. A row of dot indicators tracks the current page, and a finish button appears on the last
 * page; it opens MainActivity and closes this screen. The count of three is written separately in
 * the adapter, the indicator loop and the last-page check, so all three must change together.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.mvip.ui.home.MainActivity;

public class GuideActivity extends BaseActivity {
    @BindView(R.id.vp_guide)
    ViewPager mGuideVp;
    @BindView(R.id.ll_indicator)
    LinearLayout mBannerIndicatorLl;
    @BindView(R.id.btn_finish)
    Button mFinishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mGuideVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_guide, null);
                ImageView guideIv = itemView.findViewById(R.id.iv_guide);
                // The drawable is resolved by name from the position: position 0 gives
                // welcome_slide_1 and position 2 gives welcome_slide_3; getIdentifier returns 0
                // when no drawable has that name.
                guideIv.setImageResource(getResources().getIdentifier("welcome_slide_"+(position+1), "drawable", getPackageName()));
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added and returned.
                container.removeView((View)object);
            }
        });
        mGuideVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicatorStyle(position);
                // Index 2 is the last of three pages, so the button appears only there and hides
                // again when the user swipes back.
                mFinishButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        for(int i = 0; i < 3; i++) {
            View indicatorLine = new View(mContext);
            // Each dot is 24 by 24 raw pixels, and every dot except the first gets a 24-pixel left
            // gap.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
            if(i > 0) {
                params.leftMargin = 24;
            }
            indicatorLine.setBackground(getResources().getDrawable(R.drawable.shape_banner_indicator_normal));
            mBannerIndicatorLl.addView(indicatorLine,params);
        }
        // ViewPager does not report its starting page through onPageSelected, so the first dot is
        // highlighted here.
        updateIndicatorStyle(0);

        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                // Finishing removes the guide from the back stack, so going back from MainActivity
                // does not return here.
                finish();
            }
        });
    }
    private void updateIndicatorStyle(int selectedIndex) {
        // Every dot is reset, and only the child at selectedIndex gets the selected shape; an
        // index outside the row leaves all dots normal.
        for(int i = 0; i < mBannerIndicatorLl.getChildCount(); i++) {
            View view = mBannerIndicatorLl.getChildAt(i);
            view.setBackground(getResources().getDrawable(i == selectedIndex ? R.drawable.shape_banner_indicator_selected : R.drawable.shape_banner_indicator_normal));
        }
    }
}
