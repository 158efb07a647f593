/*
 * Full-screen image viewer. The intent carries a JSON array of image addresses and a start index,
 * and a ViewPager shows one page per image. The toolbar title tracks the selected page as
 * index/total. The adapter loads each image when its page is created and removes the page when the
 * pager discards it.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.ImageUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览
 */
public class PictureScanActivity extends BaseActivity {

    public static final String EXTRA_IMAGE = "image";

    public static final String EXTRA_IMAGE_POSITION = "position";

    @BindView(R.id.vp_pictures)
    ViewPager mPicturesVp;

    private List<String> mPicturesList;

    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_scan);

        // EXTRA_IMAGE must hold a JSON array of strings. The start index defaults to 0 when
        // absent.
        mPicturesList = JSON.parseArray(getIntent().getStringExtra(EXTRA_IMAGE), String.class);
        position = getIntent().getIntExtra(EXTRA_IMAGE_POSITION, 0);
        mToolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));

        mPicturesVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPicturesVp.setAdapter(new PictureAdapter());
        mPicturesVp.setCurrentItem(position);
    }

    private void updateTitle(int position) {
        // The index is shown 1-based: selecting index 2 of 5 images gives 3/5.
        mToolbarTv.setText(String.format("%s/%s", position + 1, mPicturesList.size()));
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // This uses the start index stored in onCreate, because position is not updated when the
        // page changes.
        updateTitle(position);
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPicturesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container by hand. The view
            // itself is returned as the page key, which isViewFromObject compares by identity.
            final View picturesView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_scan, null);
            final PhotoView picturesIv = picturesView.findViewById(R.id.iv_picture);
            // 加载图片
            ImageUtils.loadImage(mContext, mPicturesList.get(position), picturesIv);
            // 添加进视图
            container.addView(picturesView);
            return picturesView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
