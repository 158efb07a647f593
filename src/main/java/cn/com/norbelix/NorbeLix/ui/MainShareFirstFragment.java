/*
 * Shows course categories in two horizontal lists (open and not yet open) above a column of course
 * cards, filtered by the selected open category. Each onResume calls refresh, which sends two
 * independent GET requests. The category callback rebuilds both category lists, and the course
 * callback stores the response and calls refreshView to rebuild the cards. Tapping an open
 * category sets currentPosition and categoryName, which both OpenAdapter and refreshView read.
 * Free courses book through a confirm dialog and a PUT request; other courses open a detail
 * activity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * The inner adapters read the fragment's lists and selection fields directly, so all this state
 * lives on the UI thread and is changed only from callbacks and click handlers.
 */
public class MainShareFirstFragment extends BaseFragment {
    private RecyclerView openRv;
    private RecyclerView notOpenRv;
    private OpenAdapter openCourseCategoryAdapter;
    private NotOpenAdapter notOpenCourseCategoryAdapter;
    /**
     * Owned by the fragment and read by the adapters by index; the category callback clears and
     * refills these lists in place instead of replacing them, so the adapters keep seeing the same
     * list objects.
     */
    private List<MainCourseCategory> openCourseCategoryList = new ArrayList<>();
    private List<MainCourseCategory> notOpenCourseCategoryList = new ArrayList<>();
    private LinearLayout contentLayout;
    /**
     * Stays null until the first successful course request, and refreshView does nothing until
     * then.
     */
    private MainCourseInfoResponse courseInfoResponse;

    /**
     * Index into openCourseCategoryList of the selected chip; 0 is the synthetic entry added first
     * in refresh, which means no filter.
     */
    private int currentPosition = 0;
    /**
     * Filter key compared against each course's category in refreshView; null or empty shows every
     * course.
     */
    private String categoryName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before calling super so that the superclass call runs with the content view
        // already set.
        mContentView = inflater.inflate(R.layout.fragment_main_share_first, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        openRv = mContentView.findViewById(R.id.rv_open);
        notOpenRv = mContentView.findViewById(R.id.rv_not_open);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        openRv.setLayoutManager(linearLayoutManager);
        openCourseCategoryAdapter = new OpenAdapter();
        openRv.setAdapter(openCourseCategoryAdapter);

        // A separate LayoutManager is needed because RecyclerView does not allow one LayoutManager
        // instance to be attached to two RecyclerViews.
        LinearLayoutManager notOpenLayoutManager = new LinearLayoutManager(activity);
        notOpenLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        notOpenRv.setLayoutManager(notOpenLayoutManager);
        notOpenCourseCategoryAdapter = new NotOpenAdapter();
        notOpenRv.setAdapter(notOpenCourseCategoryAdapter);

        contentLayout = mContentView.findViewById(R.id.content_layout);
    }

    public void refresh() {
        // Falls back to getActivity when the stored activity is unset, and stops if the fragment
        // is still detached, since both requests need a context.
        if (activity == null) {
            activity = getActivity();
        }
        if (activity == null) {
            return;
        }

        // The two requests run independently and their callbacks can arrive in either order;
        // refreshView does not read the category lists, so cards can render before the categories
        // arrive.
        OkHttpClientManager.getInstance(activity).requestByGet(activity, "https://api.service.example/api/courses/categories", new HttpResponseCallback<MainCourseCategoryResponse>() {
            @Override
            public void onSuccess(MainCourseCategoryResponse responseDto) {
                // Both lists are cleared before rebuilding so that repeated refreshes from
                // onResume do not duplicate entries.
                openCourseCategoryList.clear();
                notOpenCourseCategoryList.clear();

                // First entry stands for all categories (no filter)
                MainCourseCategory all = new MainCourseCategory();
                all.displayName = "全部";
                openCourseCategoryList.add(all);

                // For example, categories A (open), B (closed) and C (open) give an open list of
                // [all, A, C] and a not-open list of [B].
                for (MainCourseCategory category: responseDto.categories) {
                    if (category.isOpen) {
                        openCourseCategoryList.add(category);
                    } else{
                        notOpenCourseCategoryList.add(category);
                    }
                }

                openCourseCategoryAdapter.notifyDataSetChanged();
                notOpenCourseCategoryAdapter.notifyDataSetChanged();
            }

            // On failure the lists keep whatever they held before, and no message is shown.
            @Override
            public void onError(int httpCode, String msg) {

            }
        });

        OkHttpClientManager.getInstance(activity).requestByGet(activity, "https://api.service.example/api/courses/private", new HttpResponseCallback<MainCourseInfoResponse>() {
            @Override
            public void onSuccess(MainCourseInfoResponse responseDto) {
                Log.e("ReactNativeJS", responseDto.toString());
                courseInfoResponse = responseDto;
                refreshView();
            }

            @Override
            public void onError(int httpCode, String msg) {

            }
        });
    }

    @Override
    protected boolean isAddToSwipeBack() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Rebuilds every card from scratch each time, from the stored response and the current
     * categoryName.
     */
    protected void refreshView() {
        if (courseInfoResponse == null) {
            return;
        }
        if (contentLayout == null) {
            return;
        }

        List<MainCourseInfo> courseInfos = new ArrayList<>();

        for (MainCourseInfo courseInfo: courseInfoResponse.courses) {
            // With categoryName "x", only courses whose category equals "x" are kept; a null or
            // empty name keeps every course.
            if (categoryName != null && !categoryName.isEmpty()) {
                if (!courseInfo.category.equals(categoryName)) {
                    continue;
                }
            }

            courseInfos.add(courseInfo);
        }


        // Removes the old cards first, so switching filters replaces the cards instead of
        // appending to them.
        contentLayout.removeAllViews();
        for (MainCourseInfo item: courseInfos) {
            // Courses in the "free" category get the appointment layout; every other category gets
            // the purchase layout.
            if (item.category.equals("free")) {
                View v = getLayoutInflater().inflate(R.layout.fragment_main_share_first_free, null);
                TextView titleTv = v.findViewById(R.id.lv_course_title);
                TextView descTv = v.findViewById(R.id.lv_course_desc);
                Button bookBtn = v.findViewById(R.id.btn_main_share_first_book);

                titleTv.setText(item.title);
                descTv.setText(item.introduction);

                // Starts with the disabled background; only the bookable branch below swaps in the
                // active one.
                bookBtn.setBackground(getResources().getDrawable(R.drawable.book_button_disable));

                // Checked in order: the course's own teacher is blocked first, then a user who
                // already booked, and only otherwise is booking enabled.
                if (item.isMaster) {
                    bookBtn.setEnabled(false);
                    bookBtn.setText("我是老师");
                } else if (item.userHasMadeAppointment) {
                    bookBtn.setEnabled(false);
                    bookBtn.setText("已预约");
                } else {
                    bookBtn.setEnabled(true);
                    bookBtn.setText("立即预约");
                    bookBtn.setBackground(getResources().getDrawable(R.drawable.book_button));
                }

                contentLayout.addView(v);

                // The listener is attached to every free card, but a disabled button does not
                // deliver clicks, so only the bookable branch can reach gotoAppoint.
                bookBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoAppoint(item.courseID);                    }
                });
            } else {
                View v = getLayoutInflater().inflate(R.layout.fragment_main_share_first_buy, null);
                TextView titleTv = v.findViewById(R.id.lv_course_title);
                TextView descTv = v.findViewById(R.id.lv_course_desc);
                TextView priceTv = v.findViewById(R.id.ic_main_share_price);
                Button bookBtn = v.findViewById(R.id.btn_main_share_first_book);

                titleTv.setText(item.title);
                descTv.setText(item.introduction);
                priceTv.setText("" + item.minPrice);

                // With minPrice 99 the label reads "99", and with hasHigherPrice set it reads
                // "99起", marking 99 as the lowest price.
                if (item.hasHigherPrice) {
                    priceTv.setText("" + item.minPrice + "起");
                }

                // INVISIBLE keeps the price and button taking up their layout space while hiding
                // them; they are still filled in below.
                priceTv.setVisibility(View.INVISIBLE);
                bookBtn.setVisibility(View.INVISIBLE);

                bookBtn.setBackground(getResources().getDrawable(R.drawable.book_button_disable));

                // Same order as the free card, except that a course which is not open replaces the
                // booked check; the click listener is attached only when purchase is possible.
                if (item.isMaster) {
                    bookBtn.setEnabled(false);
                    bookBtn.setText("我是老师");
                } else if (!item.isOpen) {
                    bookBtn.setEnabled(false);
                    bookBtn.setText("课程暂未开放");
                } else {
                    bookBtn.setEnabled(true);
                    bookBtn.setText("购买课程");
                    bookBtn.setBackground(getResources().getDrawable(R.drawable.book_button));

                    bookBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoDetail(item.courseID);
                        }
                    });
                }

                contentLayout.addView(v);
            }
        }

    }

    /**
     * Adds the success fragment on top of R.id.dl_root and records the transaction on the back
     * stack, so pressing back removes it.
     */
    private void gotoSuccess() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        CommonRnBookFragment fragment = new CommonRnBookFragment();
        fragment.bundleName = "bookSuccess";
        transaction.add(R.id.dl_root, fragment, "bookSuccess");

        transaction.addToBackStack("bookSuccess");
        transaction.commit();
    }

    private void gotoAppoint(int courseId) {
        // The appointment request is sent only from the positive button; the negative button just
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("将为您预约免费试课");
        builder.setMessage("是否确认？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FormBody requestBody = new FormBody.Builder()
                        .build();

                // Sent with an empty form body and the method argument "PUT"; on success, refresh
                // reloads the data so the card shows the booked state, and then the success screen
                // is pushed.
                OkHttpClientManager.getInstance(activity).requestByPost(
                        activity, "https://api.service.example/api/courses/free/appointment",
                        "PUT",
                        requestBody,
                        new HttpResponseCallback<String>() {
                            @Override
                            public void onSuccess(String responseDto) {
                                refresh();
                                gotoSuccess();
                            }

                            @Override
                            public void onError(int httpCode, String msg) {
                                // Shows the server or client error message as a toast; the cards
                                // are left unchanged.
                                ToastUtil.showToast(activity, msg);
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void gotoDetail(int courseId) {
        // The detail activity receives the course id under the extra key "id".
        Intent intent = new Intent(activity, SmallCourseDetailActivity.class);
        intent.putExtra("id", courseId);
        startActivity(intent);
    }

    private class OpenAdapter extends RecyclerView.Adapter<OpenViewHolder> {
        @NonNull
        @Override
        public OpenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_share_first_category, null);
            return new OpenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OpenViewHolder holder, int position) {
            MainCourseCategory courseCategory = openCourseCategoryList.get(position);

            // Position 0 is the synthetic entry, which has no icon URLs, so it uses local
            // drawables chosen by whether it is selected.
            if (position == 0) {

                if (currentPosition == position) {
                    holder.iconIv.setImageResource(R.drawable.ic_book_all_highlight);
                } else {
                    holder.iconIv.setImageResource(R.drawable.ic_book_all);
                }
            } else {
                // While the synthetic entry is selected (currentPosition 0), every real category
                // shows its highlight icon; otherwise only the selected one does. For example,
                // with currentPosition 2, position 1 gets the normal icon and position 2 the
                // highlight icon.
                if (currentPosition != position && currentPosition != 0) {
                    ImageUtils.loadImage(activity, courseCategory.normalIconURL, holder.iconIv);
                } else {
                    ImageUtils.loadImage(activity, courseCategory.highlightIconURL, holder.iconIv);
                }
            }

            holder.nameTv.setText(courseCategory.displayName);
            // Clicking stores the new selection, rebuilds the cards through refreshView, and
            // rebinds every chip so their icons reflect the new currentPosition.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentPosition = position;
                    categoryName = courseCategory.name;
                    refreshView();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return openCourseCategoryList.size();
        }
    }

    /**
     * Display-only list: closed categories get no click handling and always show their normal
     * icon.
     */
    private class NotOpenAdapter extends RecyclerView.Adapter<NotOpenViewHolder> {
        @NonNull
        @Override
        public NotOpenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_share_first_category, null);
            return new NotOpenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NotOpenViewHolder holder, int position) {
            MainCourseCategory courseCategory = notOpenCourseCategoryList.get(position);
            ImageUtils.loadImage(activity, courseCategory.normalIconURL, holder.iconIv);
            holder.nameTv.setText(courseCategory.displayName);
        }

        @Override
        public int getItemCount() {
            return notOpenCourseCategoryList.size();
        }
    }

    /**
     * Both holder classes look up the same two views because both adapters inflate
     * item_main_share_first_category.
     */
    private class OpenViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconIv;
        public TextView nameTv;

        public OpenViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_main_category_icon);
            nameTv = itemView.findViewById(R.id.tv_main_category_name);
        }
    }

    private class NotOpenViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconIv;
        public TextView nameTv;

        public NotOpenViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iv_main_category_icon);
            nameTv = itemView.findViewById(R.id.tv_main_category_name);
        }
    }
}
