/*
 * Shows the signed-in user's lessons as three lists: today's lessons, lessons for a chosen day in
 * the next six days, and two lists that are always empty. refresh fires two GET requests. Each
 * response goes through refreshData, which appends to the shared todayLessons and lessions arrays,
 * updates the today list, then calls clickDay(0) so the six-day strip re-filters lessions for
 * tomorrow. displayLesson fills every lesson row and wires its button to clickLesson, which opens
 * either a booking screen or a lesson detail activity. Refreshes also run when the fragment is
 * shown again or when a first-tab selection or refresh event arrives.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.mvip.event.TabHomeRefreshEvent;
import cn.com.norbelix.mvip.event.TabSelectedEvent;
import cn.com.norbelix.mvip.ui.home.MainFragment;

import com.solvinex.framework.utils.eventbus.EventBusUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainMatchFragment extends BaseFragment {
    private TextView mEmptyTv;

    private ListView smallCourseLv;
    private ListView liveCourseLv;
    private GridView recommendCourseGv;

    /**
     * Indexed by the lessonTime "day" value in displayLesson. Index 0 is empty, so values 1 to 7
     * map to the seven weekday labels, and any other value would go out of bounds.
     */
    private String[] WEEKDAY = {"", "一", "二", "三", "四", "五", "六", "日"};

    /**
     * Every lesson from the upcoming-lessons response, across all dates. clickDay filters this
     * array by date.
     */
    private JSONArray lessions = new JSONArray();

    /**
     * Free courses from the courses response plus lessons dated today from the lessons response,
     * in arrival order. SmallCourseAdapter counts and reads rows from this array.
     */
    private JSONArray todayLessons = new JSONArray();
    /**
     * Lessons from lessions whose lessonDate matches the selected day tab. clickDay rebuilds it
     * and FilterCourseAdapter reads it.
     */
    private JSONArray filterLessons = new JSONArray();

    /**
     * Reassigned to each parsed response in refreshData, so it only holds whichever response was
     * parsed last.
     */
    private JSONObject courses = new JSONObject();
    /**
     * Incremented once per logged-in refresh. Each request callback compares its captured value
     * with this field to tell whether it is still current.
     */
    private int refreshRun = 0;

    /**
     * The six day-tab layouts, in order. Each one's first child must be a TextView, because init
     * and clickDay cast getChildAt(0) to TextView.
     */
    private List<LinearLayout> comingDaysView = new ArrayList<LinearLayout>();
    /**
     * Parallel to comingDaysView: entry i is the current time plus i+1 days. It is computed once
     * in init and never recomputed on refresh.
     */
    private List<Date> comingDays = new ArrayList<Date>();





    /**
     * Kept as fields so refreshData and clickDay can call notifyDataSetChanged on the same
     * instances the lists were given.
     */
    private SmallCourseAdapter smallCourseAdapter = new SmallCourseAdapter();
    private FilterCourseAdapter filterCourseAdapter = new FilterCourseAdapter();

    public static MainMatchFragment newInstance() {
        MainMatchFragment fragment = new MainMatchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads every view through mContentView, so it must be inflated here before the base
        // class continues.
        mContentView = inflater.inflate(R.layout.fragment_main_course , null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        this.setSwipeBackEnable(false);


        mToolbarTv.setText("我的课程");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mEmptyTv = mContentView.findViewById(R.id.tv_empty);

        smallCourseLv = mContentView.findViewById(R.id.lv_small_course);
        liveCourseLv = mContentView.findViewById(R.id.lv_live_course);
        recommendCourseGv = mContentView.findViewById(R.id.gv_recommend);

        ((ListView)mContentView.findViewById(R.id.lv_coming_course)).setAdapter(filterCourseAdapter);

        // The live and recommend adapters are created inline because nothing later needs to notify
        // them.
        smallCourseLv.setAdapter(smallCourseAdapter);
        liveCourseLv.setAdapter(new LiveCourseAdapter());
        recommendCourseGv.setAdapter(new RecommendCourseAdapter());

        // The order of these adds decides which tab is index 0; clickDay and the loop below rely
        // on this order to match comingDays.
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day));
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day1));
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day2));
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day3));
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day4));
        comingDaysView.add(mContentView.findViewById(R.id.view_coming_day5));

        long currentTime = System.currentTimeMillis();

        // One day is 86,400,000 ms, and the largest product here (six days) is 518,400,000, which
        // still fits in an int before being widened to long by the addition.
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000));
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000 * 2));
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000 * 3));
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000 * 4));
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000 * 5));
        comingDays.add(new Date(currentTime + 24 * 3600 * 1000 * 6));

        mContentView.findViewById(R.id.btn_more_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown only when the chosen day has no lessons. It asks the host to switch to the
                // fourth tab.
                EventBusUtil.post(_mActivity, new TabSelectedEvent(MainFragment.FOURTH));
            }
        });

        // Labels and wires each tab. Tab 0 gets a fixed word for tomorrow; the rest get the month
        // and day in MM.dd form taken from the matching comingDays entry.
        for(int i = 0; i < comingDaysView.size(); i++) {
            LinearLayout layout = comingDaysView.get(i);
            TextView day = (TextView)layout.getChildAt(0);
            if(i == 0) {
                day.setText("明天");
            }else {
                Date date = comingDays.get(i);
                SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
                day.setText(sdf.format(date));
            }

            // Copied to a final local so the anonymous listener can capture the loop index.
            final int index = i;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDay(index);
                }
            });
        }

        // Loads data as soon as the views are wired, so the lists fill on first display.
        refresh();
    }

    /**
     * Selects a day tab and rebuilds filterLessons from lessions. First every tab is reset to the
     * purple text colour with no background, then the chosen tab is given white text on the
     * rounded purple shape, so only one tab looks selected at a time. Dates are compared as
     * yyyy-MM-dd strings, for example a tab two days ahead matches only lessons whose lessonDate
     * string equals that formatted date exactly.
     */
    private void clickDay(int index) {
        for(int i = 0; i < comingDaysView.size(); i++){
            TextView dayTv = (TextView)comingDaysView.get(i).getChildAt(0);
            dayTv.setTextColor(getResources().getColor(R.color.color_764eb0));
            dayTv.setBackgroundResource(0);
        }

        TextView dayTv = (TextView)comingDaysView.get(index).getChildAt(0);
        dayTv.setTextColor(getResources().getColor(R.color.white));
        dayTv.setBackground(getResources().getDrawable(R.drawable.shape_4radius_764eb0));

        try {
            Date chosenDay = comingDays.get(index);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String matchDate = sdf.format(chosenDay);

            // A fresh array is assigned before filtering, so a failure partway leaves only the
            // rows matched so far rather than the previous day's rows.
            filterLessons = new JSONArray();

            for(int i = 0; i < lessions.length(); i++) {
                JSONObject lession = lessions.getJSONObject(i);
                if(lession.getString("lessonDate").equals(matchDate)) {
                    filterLessons.put(lession);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty result shows both the no-course text and the more-courses button, and a
            // non-empty one hides both.
            if (filterLessons.length() > 0) {
                mContentView.findViewById(R.id.tv_filter_no_course).setVisibility(View.GONE);
                mContentView.findViewById(R.id.btn_more_course).setVisibility(View.GONE);
            }else {
                mContentView.findViewById(R.id.tv_filter_no_course).setVisibility(View.VISIBLE);
                mContentView.findViewById(R.id.btn_more_course).setVisibility(View.VISIBLE);
            }

            filterCourseAdapter.notifyDataSetChanged();
        }catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected boolean isAddToSwipeBack(){
        return false;
    }

    @Override
    protected boolean isRegisterEvent() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, not when it is hidden.
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Requests the user's courses and upcoming lessons if logged in; when not logged in, it does
     * nothing and the previously loaded arrays and lists stay as they are. Both requests are
     * independent, and either response may arrive first.
     */
    public void refresh() {
        SharedPreferencesUtil util = new SharedPreferencesUtil(getContext());
        if (!util.isLogin()) {

        }else {

            String url = "https://app-server.example/api/courses/mine";

            // Both lists are cleared once, before either request. The two responses then append to
            // the same fresh arrays, so the row order in todayLessons depends on which response
            // arrives first. Answers to an earlier refresh are dropped, or they would be appended too.
            lessions = new JSONArray();
            todayLessons = new JSONArray();
            // For example, if two refreshes start back to back, the first captures 1 and the
            // second 2. Any answer to the first then sees refreshRun equal to 2 and is ignored.
            final int run = ++refreshRun;

            OkHttpClientManager.getInstance(getContext()).requestByGet(getContext(), url, new HttpResponseCallback<String>() {
                @Override
                public void onError(int statusCode, String error_msg) {
                    ToastUtil.showToast(getContext(), error_msg);
                }
                @Override
                public void onSuccess(String response) {
                    Log.e("ReactNativeJS", response);
                    if (run == refreshRun) {
                        refreshData(response, true);
                    }
                }
            });

            // Reuses the same url variable; the first request has already been started with the
            // earlier value.
            url = "https://app-server.example/api/lessons/mine/upcoming";
            OkHttpClientManager.getInstance(getContext()).requestByGet(getContext(), url, new HttpResponseCallback<String>() {
                @Override
                public void onError(int statusCode, String error_msg) {
                    ToastUtil.showToast(getContext(), error_msg);
                }
                @Override
                public void onSuccess(String response) {
                    Log.e("ReactNativeJS", response);
                    if (run == refreshRun) {
                        refreshData(response, false);
                    }
                }
            });

        }

    }

    /**
     * Parses one response and appends its rows to the shared arrays. With course true it reads the
     * "courses" array and keeps only entries whose category is "free". Otherwise it reads
     * "lessons", adding every entry to lessions and also to todayLessons when its lessonDate
     * equals today's yyyy-MM-dd. A missing key or malformed JSON throws, the exception is printed,
     * and the steps after the throw (list notify, empty text, day filter) are skipped for that
     * response.
     */
    private void refreshData(String response, boolean course) {
        try {

            courses = new JSONObject(response);

            if(course) {
                if (courses.getJSONArray("courses").length() > 0) {
                    for (int i = 0; i < courses.getJSONArray("courses").length(); i++) {
                        JSONObject course_json = courses.getJSONArray("courses").getJSONObject(i);
                        // Free courses always go into today's list, regardless of any date they
                        // carry.
                        if ("free".equals(course_json.getString("category"))) {
                            todayLessons.put(course_json); // 体验课
                        }
                    }
                }
            }else {
                if (courses.getJSONArray("lessons").length() > 0) {
                    for (int i = 0; i < courses.getJSONArray("lessons").length(); i++) {
                        JSONObject course_json = courses.getJSONArray("lessons").getJSONObject(i);
                        lessions.put(course_json); // 课程

                        // Today's date is formatted inside the loop, so each lesson is compared
                        // against the date at the moment it is processed.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String curDate = sdf.format(new Date());
                        String lessionDate = course_json.getString("lessonDate");

                        if(lessionDate.equals(curDate)) { // 当日
                            todayLessons.put(course_json); // 课程
                        }
                    }
                }
            }



            try {


                // Only the today list is notified here; the day list is notified by clickDay
                // below.
                smallCourseAdapter.notifyDataSetChanged();


            }catch (Exception e) {
            }

            // Checked after each response, so the empty text may show after the first answer and
            // hide after the second.
            boolean empty = todayLessons.length() == 0;
            mEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);

            // Re-selects tomorrow's tab after every response, so the day list is rebuilt from the
            // lessons received so far and any tab the user had picked is replaced.
            clickDay(0);

        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the screen for one lesson or free course. A free course without a schedule opens the
     * booking fragment instead and returns early. Any other entry opens LessionDetailActivity with
     * extras.
     */
    public void clickLesson(JSONObject course_json) {
        RoomUserModel.getInstance().init();
        Intent intent = new Intent(getActivity(), LessionDetailActivity.class);

        try {
            if(course_json.has("category") && "free".equals(course_json.getString("category"))) {
                // Adds the booking fragment over the dl_root container with back-stack name
                // "bookSuccess", so pressing back removes it. No activity is started in this case.
                if(!course_json.has("schedule")) {
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    CommonRnBookFragment rnFragment = new CommonRnBookFragment();

                    rnFragment.bundleName = "bookSuccess";

                    //添加到Activity中
                    transaction.add(R.id.dl_root, rnFragment, "bookSuccess");
                    //添加到返回栈，后退的时候会执行
                    transaction.addToBackStack("bookSuccess");
                    //提交所有动作
                    transaction.commit();

                    return ;
                }

                String title = course_json.getString("title");

                // For free courses, "isFreeLesson" is passed as the string "true", not a boolean.
                // "lessionId" carries the course ID read as a long, alongside the int "courseID".
                intent.putExtra("courseID", course_json.getInt("courseID"));
                intent.putExtra("isFreeLesson", "true");
                intent.putExtra("lession_title", title);
                intent.putExtra("lessionId", course_json.getLong("courseID"));
            } else {
                // Regular lessons need both "class" and "lessonTime" objects. Without either one,
                // the lookup throws before any extras are set.
                JSONObject clazz = course_json.getJSONObject("class");
                JSONObject lessonTime = course_json.getJSONObject("lessonTime");

                // Known lesson types are replaced by their display labels; any other value is
                // appended to the title unchanged.
                String lessonType = lessonTime.getString("lessonType");
                if (lessonType.equals("professional")) {
                    lessonType = "专业课";
                } else if (lessonType.equals("skilling")) {
                    lessonType = "技巧课";
                } else if (lessonType.equals("musicTheory")) {
                    lessonType = "乐理课";
                }

                intent.putExtra("isFreeLesson", "false");
                intent.putExtra("lession_title", clazz.getString("displayFullName") + " " + lessonType);
                // Here "lessionId" comes from "lessonID", while for free courses it comes from
                // "courseID".
                intent.putExtra("lessionId", course_json.getLong("lessonID"));
            }

        }catch (Exception e) {
            // A parse failure is only printed, so the activity below still starts with whatever
            // extras were set before the throw.
            e.printStackTrace();
        }

        // Reached in every case except the booking-fragment branch, which returns earlier.
        startActivity(intent);


    }

    /**
     * Fills a lesson row from a JSON entry and wires its enter-classroom button. Free courses and
     * regular lessons use different fields. The entry is also stored as the view's tag. Any
     * missing key aborts the rest of the filling, and the exception is printed.
     */
    public void displayLesson(View view, JSONObject course_json) {
        try {

            TextView titleTv = view.findViewById(R.id.tv_lesson_title);
            TextView dateTv = view.findViewById(R.id.tv_lesson_date);
            TextView timeTv = view.findViewById(R.id.view_course_time);
            TextView weekdayTv = view.findViewById(R.id.tv_level_1);
            TextView levelTv = view.findViewById(R.id.tv_level_2);
            TextView classNameTv = view.findViewById(R.id.tv_class_name);
            TextView enterClassroomTv = view.findViewById(R.id.btn_enter_classroom);


            // Free courses are recognised only by category "free"; anything else is treated as a
            // regular lesson and must contain class.course.titleBrief.
            if (course_json.has("category") && "free".equals(course_json.getString("category"))) {
                titleTv.setText(course_json.getString("titleBrief"));

                if (!course_json.has("schedule")) {
                    timeTv.setText("正在安排时间");
                    dateTv.setText("");
                }else {
                    String date = course_json.getJSONObject("schedule").getString("date");
                    String startTime = course_json.getJSONObject("schedule").getString("startTime");
                    String endTime = course_json.getJSONObject("schedule").getString("endTime");

                    // Keeps the first five characters of each time, so "09:30:00" becomes "09:30".
                    // A time string shorter than five characters throws.
                    String lessonTime = startTime.substring(0, 5) + "–" + endTime.substring(0, 5);

                    timeTv.setText(lessonTime);
                    dateTv.setText(date);
                }
            }else {

                titleTv.setText(course_json.getJSONObject("class").getJSONObject("course").getString("titleBrief"));

                String lessonType = course_json.getJSONObject("lessonTime").getString("lessonType");
                if (lessonType.equals("professional")) {
                } else if (lessonType.equals("skilling")) {
                } else if (lessonType.equals("musicTheory")) {
                }

                // The three optional labels are hidden and cleared first, so only fields present
                // in this entry are shown.
                weekdayTv.setText("");
                weekdayTv.setVisibility(View.GONE);
                levelTv.setText("");
                levelTv.setVisibility(View.GONE);
                classNameTv.setText("");
                classNameTv.setVisibility(View.GONE);

                // A missing "class" skips the level and name labels. The title line above has
                // already read "class", though, so such an entry would have thrown by then.
                JSONObject course_clazz = course_json.has("class") ? course_json.getJSONObject("class") : null;

                if (course_clazz != null) {

                    JSONObject semester = course_clazz.has("semester") ? course_clazz.getJSONObject("semester") : null;
                    if(course_clazz.has("levelDisplay")) {
                        levelTv.setText(course_clazz.getString("levelDisplay") + "级 ");
                        levelTv.setVisibility(View.VISIBLE);
                    }
                    if(course_clazz.has("name")) {
                        classNameTv.setText(course_clazz.getString("name") + "班");
                        classNameTv.setVisibility(View.VISIBLE);
                    }
                }

                int hour = course_json.getJSONObject("lessonTime").getInt("startHour");
                // Hours are zero-padded to two digits and shown on the hour, for example startHour
                // 9 gives "09:00".
                String startHourText = hour < 10 ? "0" + hour + ":00" : hour + ":00";

                int length = course_json.getJSONObject("lessonTime").getInt("lessonLength");
                // The end hour is startHour plus lessonLength with the same padding, for example 9
                // and 2 give "11:00", and 14 and 1 give "15:00".
                String endHourText = (hour + length) < 10 ? "0" + (hour + length) + ":00" : (hour + length) + ":00";

                String lessonDate = course_json.getString("lessonDate");

                // Prefixes the weekday label from WEEKDAY with the word for "every week", using
                // lessonTime.day as the index.
                weekdayTv.setText("每周" + WEEKDAY[course_json.getJSONObject("lessonTime").getInt("day")]);
                weekdayTv.setVisibility(View.VISIBLE);

                timeTv.setText(startHourText + "-" + endHourText);
                dateTv.setText(lessonDate);
            }

            // Captures this entry, so the button always opens the lesson the row was built from.
            enterClassroomTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickLesson(course_json);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setTag(course_json);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a solid rectangle with 3dp rounded corners. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private Drawable generateDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(HardwareUtils.convertDp2Px(activity, 3.0F));
        return drawable;
    }

    /**
     * Backs the today list. getCount always uses todayLessons, while getView picks its source from
     * tag.
     */
    private class SmallCourseAdapter extends BaseAdapter {
        /**
         * 0 makes getView read todayLessons; any other value makes it read filterLessons.
         */
        int tag = 0;

        @Override
        public int getCount() {
            return todayLessons.length();
        }

        private void setTagLession(int tag) {
            this.tag = tag;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each bind
            // starts from the layout's default state.
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_course_small_2, null);

            try {
                if(tag == 0) {
                    JSONObject course_json = todayLessons.getJSONObject(position);
                    displayLesson(view, course_json);
                }else {
                    JSONObject course_json = filterLessons.getJSONObject(position);
                    displayLesson(view, course_json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Backs the selected-day list from filterLessons. Both the row count and the row content read
     * that array as it stands at bind time.
     */
    private class FilterCourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterLessons.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_course_small_2, null);

            // The row click re-reads filterLessons at click time, so if clickDay has replaced the
            // array since the bind, the index refers to the new array.
            final int index = position;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject course_json = filterLessons.getJSONObject(index);
                        clickLesson(course_json);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {
                JSONObject course_json = filterLessons.getJSONObject(position);
                displayLesson(view, course_json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    private class LiveCourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always zero rows, so getView is never asked for a row and the list stays empty.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_course_small, null);


            return view;
        }
    }

    /**
     * Like LiveCourseAdapter, its count is fixed at zero, so the grid shows nothing.
     */
    private class RecommendCourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_main_share_second_bottom, null);

            return view;
        }
    }

    /**
     * Reloads only when the first tab is the one selected; other positions are ignored.
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event) {
        if (event.getPosition() == MainFragment.FIRST) {
            refresh();
        }
    }

    /**
     * Same position filter as the tab-selected handler, for explicit refresh requests.
     */
    @Subscribe
    public void onTabHomeRefreshEvent(TabHomeRefreshEvent event) {
        if (event.getPosition() == MainFragment.FIRST) {
            refresh();
        }
    }

    // 排课信息
    class LessionObject {

        /**
         * Plain holder with default values: zero for the IDs and the empty string for the text
         * fields.
         */
        public int courseID = 0;
        public String lessionType = "";
        public int classID = 0;
        public String timeID = "";

        public String title = "";
        public String content = "";

    }
}
