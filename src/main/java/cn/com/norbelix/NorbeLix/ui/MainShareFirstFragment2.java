/*
 * Builds the course tab. It has two horizontal category strips (open and not-open categories), a
 * fixed image banner, and a vertical stack of course cards in contentLayout. refresh() runs on
 * resume and on tab events for MainFragment.FOURTH, and it fires two independent GET requests. One
 * refills the category lists. The other stores the parsed course list in courseInfoResponse and
 * calls refreshView(), which rebuilds the cards filtered by the selected categoryName. Tapping an
 * open category re-filters the stored courses without a network call. Free cards open a confirm
 * dialog that books a trial and then pushes a success fragment, and buy cards open the course
 * detail activity.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.MainCourseCategory;
import cn.com.norbelix.NorbeLix.entity.MainCourseCategoryResponse;
import cn.com.norbelix.NorbeLix.entity.MainCourseInfo;
import cn.com.norbelix.NorbeLix.entity.MainCourseInfoResponse;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.ImageUtils;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.mvip.event.TabHomeRefreshEvent;
import cn.com.norbelix.mvip.event.TabSelectedEvent;
import cn.com.norbelix.mvip.ui.home.MainFragment;
import cn.com.norbelix.mvip.ui.share.NorbeLixCourseSystemFragment;

import com.solvinex.framework.utils.gson.GsonImpl;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.FormBody;

import org.greenrobot.eventbus.Subscribe;

public class MainShareFirstFragment2 extends BaseFragment {

    private RecyclerView openRv;
    private RecyclerView notOpenRv;
    private LinearLayout contentLayout;
    private OpenAdapter openCourseCategoryAdapter;
    private NotOpenAdapter notOpenCourseCategoryAdapter;

    private Banner banner;

    private List<MainCourseCategory> openCourseCategoryList = new ArrayList<MainCourseCategory>();
    private List<MainCourseCategory> notOpenCourseCategoryList = new ArrayList<MainCourseCategory>();

    private MainCourseInfoResponse courseInfoResponse;

    private String categoryName;

    public static MainShareFirstFragment2 newInstance() {
        MainShareFirstFragment2 fragment = new MainShareFirstFragment2();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is stored in mContentView before the superclass call, because init() and
        // setViewBanner() look up every view through mContentView.
        mContentView = inflater.inflate(R.layout.fragment_main_share_first_2, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isAddToSwipeBack() {
        return false;
    }

    @Override
    protected boolean isRegisterEvent() {
        // Returning true is the base-class hook for event registration, which the two @Subscribe
        // tab handlers at the end of the class rely on.
        return true;
    }

    @Override
    public void init() {
        super.init();
        // The action bar's up arrow is turned off, so this screen acts as a tab root rather than a
        // pushed page.
        mToolbarTv.setText("课程");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        openRv = mContentView.findViewById(R.id.rv_open);
        notOpenRv = mContentView.findViewById(R.id.rv_not_open);
        // Each RecyclerView gets its own LinearLayoutManager, because RecyclerView rejects a
        // layout manager that is already attached to another RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        openRv.setLayoutManager(linearLayoutManager);
        openCourseCategoryAdapter = new OpenAdapter();
        openRv.setAdapter(openCourseCategoryAdapter);

        LinearLayoutManager notOpenLayoutManager = new LinearLayoutManager(activity);
        notOpenLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        notOpenRv.setLayoutManager(notOpenLayoutManager);
        notOpenCourseCategoryAdapter = new NotOpenAdapter();
        notOpenRv.setAdapter(notOpenCourseCategoryAdapter);
        // contentLayout stays null until init() runs, and refreshView() returns early in that
        // case, so an early network reply builds no cards.
        contentLayout = mContentView.findViewById(R.id.content_layout);

        setViewBanner();
    }

    /**
     * Index of the selected entry in openCourseCategoryList. The value 0 is the synthetic "all"
     * entry that refresh() always puts first, and it is the starting selection, so no category
     * filter applies at first.
     */
    private int currentPosition = 0;

    private class OpenViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconIv;
        public TextView nameTv;

        public OpenViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_main_category_icon);
            nameTv = itemView.findViewById(R.id.tv_main_category_name);
        }
    }

    private class OpenAdapter extends RecyclerView.Adapter<OpenViewHolder> {

        @Override
        public OpenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_share_first_category, null);
            return new OpenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OpenViewHolder holder, int position) {
            MainCourseCategory category = openCourseCategoryList.get(position);
            // Position 0 is the synthetic "all" entry, which has no icon URLs, so it uses the
            // built-in drawables and is highlighted only while it is selected.
            if (position == 0) {
                if (currentPosition == position) {
                    holder.iconIv.setImageResource(R.drawable.ic_book_all_highlight);
                } else {
                    holder.iconIv.setImageResource(R.drawable.ic_book_all);
                }
            } else {
                // A real category is highlighted when it is selected or when "all" is selected.
                // For example, with currentPosition 0 every real category shows its highlight
                // icon. With currentPosition 2, only item 2 is highlighted and item 1 shows its
                // normal icon.
                if (currentPosition == position || currentPosition == 0) {
                    ImageUtils.loadImage(activity, category.highlightIconURL, holder.iconIv);
                } else {
                    ImageUtils.loadImage(activity, category.normalIconURL, holder.iconIv);
                }
            }

            holder.nameTv.setText(category.displayName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click records the index for icon highlighting and the category name for
                    // filtering. The synthetic first entry is created without a name, so choosing
                    // it leaves categoryName unset and refreshView() shows every course.
                    currentPosition = position;
                    categoryName = category.name;
                    refreshView();
                    // refreshView() rebuilds the cards first, then a full rebind redraws the icons
                    // of every strip item for the new currentPosition.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return openCourseCategoryList.size();
        }
    }

    private class NotOpenViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconIv;
        public TextView nameTv;

        public NotOpenViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_main_category_icon);
            nameTv = itemView.findViewById(R.id.tv_main_category_name);
        }
    }

    private class NotOpenAdapter extends RecyclerView.Adapter<NotOpenViewHolder> {

        @Override
        public NotOpenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_share_first_category, null);
            return new NotOpenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(NotOpenViewHolder holder, int position) {
            MainCourseCategory category = notOpenCourseCategoryList.get(position);

            // Not-open categories always show their normal icon and get no click listener, so they
            // never change the selection or the filter.
            ImageUtils.loadImage(activity, category.normalIconURL, holder.iconIv);

            holder.nameTv.setText(category.displayName);
        }

        @Override
        public int getItemCount() {
            return notOpenCourseCategoryList.size();
        }
    }

    /**
     * Reloads both the category strips and the course cards. It falls back to getActivity() when
     * the activity field is unset, and it does nothing while the fragment has no activity. The two
     * requests below are independent, and their callbacks may arrive in either order.
     */
    public void refresh() {
        if(activity == null) {
            activity = getActivity();
        }

        if(activity == null) {
            return ;
        }

        OkHttpClientManager.getInstance(activity).requestByGet(activity, "https://service.example/api/courses/categories", new HttpResponseCallback<MainCourseCategoryResponse>() {
            @Override
            public void onSuccess(MainCourseCategoryResponse mainCourseCategoryResponse) {
                // Both lists are cleared before refilling, so repeated refreshes do not duplicate
                // entries.
                openCourseCategoryList.clear();
                notOpenCourseCategoryList.clear();

                // The synthetic "all" entry is added before any server category, which keeps it at
                // index 0 to match the position-0 case in OpenAdapter.
                MainCourseCategory totalCategory = new MainCourseCategory();
                totalCategory.displayName = "全部";
                openCourseCategoryList.add(totalCategory);

                // Each server category goes into exactly one strip, chosen by its isOpen flag.
                for (MainCourseCategory category: mainCourseCategoryResponse.categories) {
                    if (category.isOpen) {
                        openCourseCategoryList.add(category);
                    } else {
                        notOpenCourseCategoryList.add(category);
                    }
                }
                openCourseCategoryAdapter.notifyDataSetChanged();
                notOpenCourseCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });

        OkHttpClientManager.getInstance(activity).requestByGet(activity, "https://service.example/api/courses/private", new HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("ReactNativeJS", s.toString());
                // The raw response string is parsed with Gson, and the result is kept so later
                // category taps can re-filter without another request.
                courseInfoResponse = GsonImpl.get().toObject(s, MainCourseInfoResponse.class);
                refreshView();
            }

            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming the fragment always triggers a full reload of both requests.
        refresh();
    }

    /**
     * Set only by the free-card branch of refreshView(). Because every free card assigns it, the
     * last free card built decides the value. It starts false, and the banner click passes it to
     * the course-system screen.
     */
    private boolean isBooked;

    protected void refreshView() {
        // Nothing is drawn until the course response has arrived and init() has set up
        // contentLayout.
        if (courseInfoResponse == null) {
            return;
        }

        if (contentLayout == null) {
            return;
        }

        List<MainCourseInfo> list = new ArrayList<>();
        for (MainCourseInfo item : courseInfoResponse.courses) {
            // An unset or empty categoryName keeps every course. Otherwise only exact matches on
            // item.category remain. For example, categoryName "free" keeps just the free courses.
            if(categoryName != null && !categoryName.isEmpty()) {
                if(!item.category.equals(categoryName)) {
                    continue;
                }
            }

            list.add(item);
        }

        // Old cards are removed before new ones are added, so each call replaces the stack instead
        // of appending to it.
        contentLayout.removeAllViews();
        for (MainCourseInfo item : list) {
            // Courses in the "free" category use the free-trial card layout, and all other courses
            // use the purchase card.
            if (item.category.equals("free")) {
                View freeItem = getLayoutInflater().inflate(R.layout.fragment_main_share_first_free_2, null);
                TextView titleTv = freeItem.findViewById(R.id.tv_course_title);
                TextView levelTv = freeItem.findViewById(R.id.tv_course_level);
                TextView descTv = freeItem.findViewById(R.id.tv_course_desc);
                TextView btnTv = freeItem.findViewById(R.id.btn_book);

                // The free card has three states, checked in order: teacher, already booked,
                // bookable. The first two disable the button and mark isBooked true, and only the
                // bookable state leaves it enabled.
                if (item.isMaster) {
                    titleTv.setText("新人专享");
                    levelTv.setVisibility(View.GONE);
                    descTv.setText("送您价值");
                    btnTv.setEnabled(false);
                    btnTv.setSelected(true);
                    btnTv.setText("我是\n老师");
                    isBooked = true;
                } else if(item.userHasMadeAppointment) {
                    titleTv.setText("恭喜！");
                    levelTv.setVisibility(View.VISIBLE);
                    descTv.setText("您已领取价值");
                    btnTv.setEnabled(false);
                    btnTv.setSelected(true);
                    btnTv.setText("已经\n领取");
                    isBooked = true;
                } else {
                    titleTv.setText("新人专享");
                    levelTv.setVisibility(View.GONE);
                    descTv.setText("送您价值");
                    btnTv.setEnabled(true);
                    btnTv.setSelected(false);
                    btnTv.setText("免费\n预约");
                    isBooked = false;
                }
                contentLayout.addView(freeItem);

                // The listener is attached in all three states, but a disabled view does not
                // deliver clicks, so only the bookable state can open the booking dialog.
                btnTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoAppoint(item.courseID);
                    }
                });
            } else {
                View buyItem = getLayoutInflater().inflate(R.layout.fragment_main_share_first_buy_2, null);
                TextView titleTv = buyItem.findViewById(R.id.tv_course_title);
                TextView levelTv = buyItem.findViewById(R.id.tv_level_1);
                TextView priceTv = buyItem.findViewById(R.id.tv_course_price);
                TextView descTv = buyItem.findViewById(R.id.tv_course_desc);
                TextView btnTv = buyItem.findViewById(R.id.btn_course_buy);

                titleTv.setText(item.title);
                levelTv.setVisibility(View.INVISIBLE);
                // The price shows minPrice alone. When hasHigherPrice is set, a suffix is appended
                // to mark it as a starting price, so minPrice 99 becomes "99" followed by that
                // suffix.
                priceTv.setText("" + item.minPrice);
                if(item.hasHigherPrice) {
                    priceTv.setText(item.minPrice + "起");
                }

                descTv.setText(item.introduction);

                // The muted background is applied by default. Only the purchasable branch swaps in
                // the full background and attaches a click listener.
                btnTv.setBackgroundResource(R.drawable.shape_15radius_33764eb0_left);
                // Precedence is teacher, then existing appointment, then not-open course, then
                // purchasable. A teacher therefore sees the teacher label even for a course that
                // is not open.
                if (item.isMaster) {
                    btnTv.setEnabled(false);
                    btnTv.setText("我是老师");
                } else if (item.userHasMadeAppointment) {
                    btnTv.setEnabled(false);
                    btnTv.setText("已经领取");
                } else if (!item.isOpen) {
                    btnTv.setEnabled(false);
                    btnTv.setText("暂未开放");
                } else {
                    btnTv.setEnabled(true);
                    btnTv.setText("购买课程");
                    btnTv.setBackgroundResource(R.drawable.shape_15radius_764eb0_left);
                    btnTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoDetail(item.courseID);
                        }
                    });
                }
                contentLayout.addView(buyItem);
            }
        }
    }

    /**
     * Adds the booking-success fragment on top of the dl_root container and records it on the back
     * stack, so pressing back removes it. bundleName is set before commit so the fragment has it
     * when it starts.
     */
    private void gotoSuccess() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        CommonRnBookFragment commonRnBookFragment = new CommonRnBookFragment();
        commonRnBookFragment.bundleName = "bookSuccess";
        fragmentTransaction.add(R.id.dl_root, commonRnBookFragment, "bookSuccess");
        fragmentTransaction.addToBackStack("bookSuccess");
        fragmentTransaction.commit();
    }

    /**
     * Shows a confirm dialog. The positive button sends an empty form body with the "PUT" method
     * through requestByPost. On success it reloads this screen and then pushes the success
     * fragment, and on error it shows the server message as a toast.
     */
    private void gotoAppoint(int courseId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle("将为您预约免费试课");
        alertDialog.setMessage("是否确认？");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FormBody requestBody = new FormBody.Builder()
                        .build();

                OkHttpClientManager.getInstance(activity).requestByPost(activity, "https://service.example/api/courses/free/appointment", "PUT", requestBody, new HttpResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        refresh();

                        gotoSuccess();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        ToastUtil.showToast(activity, errorMsg);
                    }
                });

            }
        });
        // The negative button does nothing extra; AlertDialog dismisses itself after a button
        // press.
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertDialog.show();
    }

    /**
     * Opens the course detail screen, passing the course id as the "id" extra.
     */
    private void gotoDetail(int courseId) {
        Intent intent = new Intent(activity, SmallCourseDetailActivity.class);
        intent.putExtra("id", courseId);
        startActivity(intent);
    }

    /**
     * Banner adapter whose items are drawable resource ids, each shown as one full-size page.
     */
    public class ImageAdapter extends BannerAdapter<Integer, ImageAdapter.BannerViewHolder> {

        //构造方法，传入数据
        public ImageAdapter(List<Integer> mDatas) {
            super(mDatas);
        }

        //创建ViewHolder
        @Override
        public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each page is an ImageView filling the banner and center-cropped, so images of other
            // aspect ratios are trimmed instead of letterboxed.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        //绑定数据
        @Override
        public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
            holder.imageView.setImageResource(data);
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public BannerViewHolder(@NonNull ImageView view) {
                super(view);
                this.imageView = view;
            }
        }
    }

    /**
     * Attaches the four fixed images and a circle indicator, and ties the banner to this
     * fragment's lifecycle through the library's observer. Any page tap opens the course-system
     * fragment with isBooked read at tap time, so it reflects the most recent refreshView().
     */
    private void setViewBanner() {
        banner = mContentView.findViewById(R.id.banner);
        ImageAdapter adapter = new ImageAdapter(getBannerImages());
        banner.setAdapter(adapter)
          .addBannerLifecycleObserver(this)
          .setIndicator(new CircleIndicator(getContext()))
          .setOnBannerListener((data, position) -> {
            startBrotherFragment(NorbeLixCourseSystemFragment.Companion.newInstance(isBooked));
          });
    }

    /**
     * Returns four fixed banner images, and their order here is the page order.
     */
    public static List<Integer> getBannerImages() {
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.ic_class_order_home_understand_course_system_1);
        list.add(R.mipmap.ic_class_order_home_understand_course_system_2);
        list.add(R.mipmap.ic_class_order_home_understand_course_system_3);
        list.add(R.mipmap.ic_class_order_home_understand_course_system_4);
        return list;
    }

    //跳转到目标Fragment
    private void startBrotherFragment(SupportFragment targetFragment) {
        // Pushes the target with SupportFragment's start().
        start(targetFragment);
    }

    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        int position = event.getPosition();
        // Only a selection of this FOURTH tab triggers a reload.
        if(position != MainFragment.FOURTH) {
            return;
        }

        refresh();
    }

    @Subscribe
    public void onTabHomeRefreshEvent(TabHomeRefreshEvent event) {
        int position = event.getPosition();
        // Only a refresh request for this FOURTH tab triggers a reload.
        if(position != MainFragment.FOURTH) {
            return;
        }

        refresh();
    }
}
