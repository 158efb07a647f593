/*
 * Shows a three-page banner that advances by itself above a list of video sections fetched from
 * the server, with an agreement link as the list footer. init builds the banner pager, its dot
 * indicators and the list. Each onResume reloads the sections into shareInfoList, which the list
 * adapters and the third banner page both read. Each section row nests a grid of videos through
 * MainShareAdapter, and a thumb-up tap sends a request and then reloads the whole list. The banner
 * advances through mHandler: a runnable that reschedules itself posts message 0 every five
 * seconds, and handleMessage moves the pager one page forward.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.HomeShareInfo;
import cn.com.norbelix.NorbeLix.entity.HomeShareResponse;
import cn.com.norbelix.NorbeLix.entity.MainShareVideoInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.ImageUtils;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.mvip.ui.home.MainActivity;

import com.solvinex.framework.utils.gson.GsonImpl;

import floatwindow.xishuang.float_lib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class MainTab3Fragment extends BaseFragment {

    @BindView(R.id.vp_banner)
    ViewPager mBannerVp;
    @BindView(R.id.ll_indicator)
    LinearLayout mBannerIndicatorLl;
    private ListView mainLv;

    /**
     * Sections from the last successful fetch. The list starts empty, so the list shows no rows
     * and the third banner page does nothing until the first response arrives. It is cleared and
     * refilled in place, so the adapters that read it see the new content.
     */
    private List<HomeShareInfo> shareInfoList = new ArrayList<>();
    /**
     * Drawable ids of the banner pages in page order. The pager count, the dot count and the click
     * positions 0 to 2 all follow this order.
     */
    private List<Integer> bannerResList = new ArrayList<>();
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward and wraps with the modulo: with 3 pages, current page 2 gives
            // (2+1)%3 = 0, back to the first page. Nothing happens while the pager field is null.
            if (mBannerVp!=null)
            mBannerVp.setCurrentItem(((mBannerVp.getCurrentItem()+1)%mBannerVp.getAdapter().getCount()));
        }
    };

    public MainTab3Fragment() {
    }

    public static MainTab3Fragment newInstance() {
        return new MainTab3Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the layout root are not resolved
        // against the container.
        mContentView = inflater.inflate(R.layout.fragment_main_share, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        // The order matters to the click switch below: position 0 opens the match welcome screen,
        // 1 jumps to another tab and 2 opens the first section's video list.
        bannerResList.add(R.drawable.ic_match_banner);
        bannerResList.add(R.drawable.ic_course_banner);
        bannerResList.add(R.drawable.ic_video_banner);

        // Sizes the pager's parent so the first banner keeps its aspect ratio at full device
        // width. With a width of 1080 and a 750x300 drawable, 1080/750*300 = 432 px. The Float
        // conversion keeps the division from truncating to an integer.
        Drawable drawable = getResources().getDrawable(bannerResList.get(0));
        ((ViewGroup)mBannerVp.getParent()).getLayoutParams().height = (int)((DeviceUtil.getDeviceWidth(activity)/Float.valueOf(drawable.getIntrinsicWidth()))* drawable.getIntrinsicHeight());

        mBannerVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step for both manual swipes and the timed advances from
                // mHandler.
                updateIndicatorStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBannerVp.setAdapter(new PagerAdapter() {
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page view is inflated fresh and added to the container. destroyItem removes
                // that same view, and isViewFromObject can compare by identity because the view
                // itself is returned as the key object.
                View contentView = LayoutInflater.from(activity).inflate(R.layout.item_banner, null);
                ImageView banner = contentView.findViewById(R.id.iv_banner);
                banner.setImageResource(bannerResList.get(position));
                container.addView(contentView);

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the page index captured from instantiateItem, so each page
                        // view keeps its own fixed action.
                        switch (position) {
                            case 0:
                                startActivity(new Intent(getActivity(),MusicMatchWelcomeActivity.class));
                                break;
                            case 1:
                                // Clicks the rb_menu_video view first. If ll_main_share_tab_third
                                // is already in the view tree it is clicked directly; otherwise
                                // MainActivity.checkTeacher is set, and
                                // MainTab4Fragment.onViewCreated reads it and clicks that tab once
                                // its view exists.
                                View classView = activity.findViewById(R.id.rb_menu_video);
                                classView.performClick();

                                if (activity.findViewById(R.id.ll_main_share_tab_third)!=null){
                                    activity.findViewById(R.id.ll_main_share_tab_third).performClick();
                                }else {
                                    ((MainActivity)activity).checkTeacher=true;
                                }
                                break;
                            case 2:
                                // Depends on loaded data: this opens the list of the first section
                                // and does nothing before the first fetch or when the server
                                // returned no sections.
                                if (shareInfoList==null||shareInfoList.size()==0)
                                    return;
                                Intent detailIntent = new Intent(activity, VideoListMoreActivity.class);
                                detailIntent.putExtra("id", shareInfoList.get(0).sectionID);
                                startActivity(detailIntent);
                                break;
                            default:
                                break;
                        }
                    }
                });

                return contentView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return bannerResList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view==o;
            }
        });

        // Adds one 24x24 px dot per banner page, spaced 24 px apart. Only dots after the first get
        // a left margin, so the row does not start with a gap.
        for (int i = 0; i <bannerResList.size(); i++) {
            View v = new View(activity);

            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(24,24);
            if (i > 0){
                vParams.leftMargin = 24;
            }

            v.setBackground(getResources().getDrawable(R.drawable.shape_banner_indicator_normal));

            mBannerIndicatorLl.addView(v,vParams);
        }
        // Highlights dot 0 because the pager starts on page 0, then starts the timed advance loop.
        updateIndicatorStyle(0);
        loopBanner();

        mainLv = mContentView.findViewById(R.id.lv_main_share);
        // The adapter is set before any data arrives; with the empty list it shows zero rows until
        // requestData succeeds.
        mainLv.setAdapter(new MainGroupAdapter());

        TextView footerView = new TextView(getContext());
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The 100 px top padding separates the agreement link from the last section row.
        footerView.setPadding(0, 100, 0,0);
        footerView.setText("用户协议及隐私政策");
        footerView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the agreement screen as a CommonRnFragment added over dl_root through the
                // activity's fragment manager. Its fields are set before the commit, and
                // addToBackStack lets Back remove it again.
                FragmentTransaction fragmentTransaction =
                        ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
                CommonRnFragment commonRnFragment=new CommonRnFragment();
                commonRnFragment.bundleName="userAgreement";
                commonRnFragment.bundleValue="";
                commonRnFragment.operateName="";
                commonRnFragment.operateType="0";
                commonRnFragment.titleName="用户协议及隐私政策";

                fragmentTransaction.add(R.id.dl_root,commonRnFragment, "userAgreement");
                fragmentTransaction.addToBackStack("userAgreement");
                fragmentTransaction.commit();

            }
        });
        mainLv.addFooterView(footerView);
    }

    /**
     * Gives every dot the normal shape except the one at currentIndex. An index outside the child
     * range leaves all dots normal.
     */
    private void updateIndicatorStyle(int currentIndex) {
        for (int i = 0; i < mBannerIndicatorLl.getChildCount(); i++) {
            mBannerIndicatorLl.getChildAt(i).setBackground(getResources().getDrawable(i==currentIndex?R.drawable.shape_banner_indicator_selected:R.drawable.shape_banner_indicator_normal));
        }
    }

    // Advances the banner every 5 seconds and reschedules itself.
    private void loopBanner() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page change happens in mHandler's handleMessage; this run only triggers it
                // and queues the next run 5 seconds later.
                mHandler.sendEmptyMessage(0);
                loopBanner();
            }
        },5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the sections every time the fragment resumes, so counts and thumb icons are
        // current when the user returns from other screens.
        requestData();
    }

    private void requestData() {
        OkHttpClientManager.getInstance(activity).requestByGet(activity, "https://app-server.example/api/videos", new HttpResponseCallback<HomeShareResponse>(){
            @Override
            public void onSuccess(HomeShareResponse result) {
                Log.e("ReactNativeJS", GsonImpl.get().toJson(result));
                // Replaces all sections with the response and sets a new adapter, so every row and
                // nested grid is rebuilt from the new data.
                shareInfoList.clear();
                shareInfoList.addAll(result.getSections());

                mainLv.setAdapter(new MainGroupAdapter());
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the server message is shown as a toast and the previous list stays as
                // it was.
                ToastUtil.showToast(activity, msg);
            }
        });
    }



    /**
     * One row per section: its title, a "more" link to the section's full list and a grid of the
     * section's videos.
     */
    private class MainGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final HomeShareInfo shareInfo = shareInfoList.get(i);
            // Inflates a new row on every call; the recycled view argument is not used.
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_share_group, null);
            ((TextView)contentView.findViewById(R.id.tv_category_title)).setText(shareInfo.title);
            // The "more" link is hidden for a section flagged main and shown for all others.
            contentView.findViewById(R.id.tv_category_more).setVisibility(shareInfo.main?View.GONE:View.VISIBLE);
            contentView.findViewById(R.id.tv_category_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(activity, VideoListMoreActivity.class);
                    detailIntent.putExtra("id", shareInfo.sectionID);
                    startActivity(detailIntent);
                }
            });
            GridView videoGv = contentView.findViewById(R.id.gv_main_share_best);
            // The section's thumbsUp flag decides whether the grid cells show thumb counts.
            videoGv.setAdapter(new MainShareAdapter(shareInfo.videos, shareInfo.thumbsUp));
            videoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The grid position indexes the same videos list the grid adapter draws from.
                    // An empty or null URL makes the tap do nothing.
                    String detailUrl = shareInfo.videos.get(i).videoURL;
                    if (TextUtils.isEmpty(detailUrl))
                        return;
                    Intent detailIntent = new Intent(activity, VideoPlayActivity.class);
                    detailIntent.putExtra("videoInfo", detailUrl);
                    startActivity(detailIntent);
                }
            });
            return contentView;
        }
    }

    /**
     * Grid cell adapter for one section's videos; showThumb comes from the section's thumbsUp
     * flag.
     */
    private class MainShareAdapter extends BaseAdapter {

        List<MainShareVideoInfo> videoInfoList;
        boolean showThumb;

        public MainShareAdapter(List<MainShareVideoInfo> videoInfoList, boolean showThumb){
            this.videoInfoList = videoInfoList;
            this.showThumb = showThumb;
        }
        @Override
        public int getCount() {
            return videoInfoList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final MainShareVideoInfo videoInfo = videoInfoList.get(i);

            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_share, null);
            ImageView ivCover = contentView.findViewById(R.id.iv_main_share_best_cover);
            ImageUtils.loadImage(activity, videoInfo.coverURL, ivCover);
            // The cover keeps a 16:9 ratio at half the screen width minus 48 dp. For example, with
            // width 1080 and 48 dp = 144 px: (1080-144)/2 = 468, 468*9 = 4212, and 4212/16 = 263
            // px after integer division.
            ivCover.getLayoutParams().height = (HardwareUtils.getScreenSize(getActivity())[0]- HardwareUtils.convertDp2Px(getActivity(),48))/2*9/16;
            ((TextView)contentView.findViewById(R.id.tv_main_share_best_name)).setText(videoInfo.title);
            TextView tvCount = contentView.findViewById(R.id.tv_main_share_best_count);
            tvCount.setText(videoInfo.thumbs + "");
            tvCount.setVisibility(showThumb?View.VISIBLE:View.GONE);
            // A video already thumbed up gets the disabled praise icon, and any other video gets
            // the active one.
            Drawable drawable = getResources().getDrawable(videoInfo.hasThumbedUp?R.drawable.ic_main_share_praise_unable:R.drawable.ic_main_share_praise);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvCount.setCompoundDrawables(drawable, null, null, null);
            tvCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on an already-thumbed video is ignored. The local flag is not changed
                    // here; the new state arrives with the reload that requestPraise triggers.
                    if (videoInfo.hasThumbedUp)
                        return;
                    requestPraise(videoInfo.videoID);
                }
            });
            return contentView;
        }
    }

    /**
     * Sends a thumb-up for one video, then reloads all sections so its count and icon update.
     */
    private void requestPraise(String videoId) {
        FormBody.Builder builder = new FormBody.Builder();

        // The request carries an empty form body; the video id travels only in the path.
        FormBody formBody = builder.build();
        // The method string "PUT" is passed to requestByPost along with the formatted path. On
        // success the whole list is fetched again. onError does nothing, so a failed thumb-up
        // leaves the list unchanged.
        OkHttpClientManager.getInstance(activity).requestByPost(activity, String.format("https://app-server.example/api/videos/%s/thumb-up", videoId), "PUT", formBody, new HttpResponseCallback<HomeShareResponse>() {
            @Override
            public void onSuccess(HomeShareResponse result) {
                Log.e("ReactNativeJS", GsonImpl.get().toJson(result));
                requestData();
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued messages with what 0, the page-advance messages that loopBanner
        // sends.
        mHandler.removeMessages(0);
    }

    @Override
    protected boolean isAddToSwipeBack() {
        return false;
    }

}
