/*
 * Shows the signed-in user's finished lessons, fetched as JSON, in a list that can be narrowed by
 * course title, by semester and, for master accounts, by rating status. Each refresh stores the
 * server's "lessons" array in originJsonArray, which holds every lesson. filterCourse copies the
 * lessons that match the three selection strings into jsonArray, and CourseAdapter binds its rows
 * from jsonArray. The three header labels share a single dropdown list, filterLv, and the
 * isShowFilter flags record which header opened it, so a tapped entry can be applied to the right
 * selection. Refreshes run on resume, when the fragment is unhidden, and on tab events for
 * MainFragment.SECOND.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.mvip.event.TabHomeRefreshEvent;
import cn.com.norbelix.mvip.event.TabSelectedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainTab2Fragment extends BaseFragment
{
    /**
     * Lesson rows; its adapter reads jsonArray.
     */
    private ListView courseLv;
    /**
     * A single dropdown used by all three filter headers, with its adapter swapped each time a
     * header opens it.
     */
    private ListView filterLv;
    private TextView mEmptyTv;
    /**
     * The currently visible, filtered lessons. It is replaced by filterCourse and read by both
     * adapters' callers through CourseAdapter.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Every lesson from the last successful response. It is the source that filterCourse scans, so
     * repeated filtering never loses rows.
     */
    private JSONArray originJsonArray = new JSONArray();
    private JSONArray filterJsonArray = new JSONArray();

    /**
     * Selected course title; an empty string means no course filter is applied.
     */
    private String filterCourseSelect = "";
    /**
     * Selected semester displayName; an empty string means every semester matches.
     */
    private String filterDateSelect = "";
    /**
     * Selected status entry. Only the value "未全部评分" narrows the list, and only for master
     * accounts.
     */
    private String filterStatusSelect = "";

    /**
     * Distinct course titles offered in the course dropdown, rebuilt by buildFilterCourse.
     */
    private List<String> filterCourseArray = new ArrayList<String>();
    private List<String> filterDateArray = new ArrayList<String>();
    private List<String> filterStatusArray = new ArrayList<String>();

    private CourseAdapter adapter = new CourseAdapter();
    /**
     * Indexed by the lesson's day value from 1 to 7, so index 0 is an unused blank slot; for
     * example, day 3 gives "周三".
     */
    private String[] WEEKDAY =
            new String[]{"", "一", "二", "三", "四", "五", "六", "日"};
    /**
     * At most one of these three flags is true at a time, because each header click clears the
     * other two. It marks which list filterLv is currently showing.
     */
    private boolean isShowFilterCourse = false;
    private boolean isShowFilterDate = false;
    private boolean isShowFilterStatus = false;

    public static MainTab2Fragment newInstance()
    {
        MainTab2Fragment fragment = new MainTab2Fragment();
        return fragment;
    }

    /**
     * The layout is inflated into the inherited mContentView before the superclass call, and init
     * later looks up every view from that root. The superclass's return value is what gets handed
     * back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContentView = inflater.inflate(R.layout.fragment_main_after_course_2, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Binds the views and wires up the dropdown behaviour. It needs mContentView to be set
     * already, which onCreateView does.
     */
    @Override
    public void init()
    {
        super.init();

        mToolbarTv.setText("课后");
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mEmptyTv = mContentView.findViewById(R.id.tv_empty);

        // 课程表
        courseLv = mContentView.findViewById(R.id.lv_course);
        courseLv.setAdapter(adapter);

        // 筛选
        filterLv = mContentView.findViewById(R.id.lv_filter);

        // Applies a dropdown choice. The open list is identified by the flag that is set, because
        // the position indexes into that list's array.
        filterLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // The dropdown closes before the selection is applied, whatever was tapped.
                filterLv.setVisibility(View.GONE);

                if (isShowFilterCourse)
                {
                    String item = filterCourseArray.get(position);

                    // Tapping the entry that is already selected toggles it off. The selection
                    // then returns to "" and the label reverts to its placeholder, for example
                    // tapping the same title twice clears the course filter.
                    if (!filterCourseSelect.equals(item))
                    {
                        filterCourseSelect = item;

                        TextView tv = mContentView.findViewById(R.id.tv_filter_course);
                        tv.setText(filterCourseSelect);
                        tv.setTextColor(0xFF625499);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else
                    {
                        filterCourseSelect = "";

                        TextView tv = mContentView.findViewById(R.id.tv_filter_course);
                        tv.setText("全部课程");
                        tv.setTextColor(0xFF8E8E8E);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                else if (isShowFilterDate)
                {
                    String item = filterDateArray.get(position);
                    if (!filterDateSelect.equals(item))
                    {
                        filterDateSelect = item;
                        TextView tv = mContentView.findViewById(R.id.tv_filter_time);
                        tv.setText(filterDateSelect);
                        tv.setTextColor(0xFF625499);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else
                    {
                        filterDateSelect = "";
                        TextView tv = mContentView.findViewById(R.id.tv_filter_time);
                        tv.setText("学期");
                        tv.setTextColor(0xFF8E8E8E);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                else if (isShowFilterStatus)
                {
                    String item = filterStatusArray.get(position);

                    if (!filterStatusSelect.equals(item))
                    {
                        filterStatusSelect = item;
                        TextView tv = mContentView.findViewById(R.id.tv_filter_status);
                        tv.setText(filterStatusSelect);
                        tv.setTextColor(0xFF625499);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }
                    else
                    {
                        filterStatusSelect = "";
                        TextView tv = mContentView.findViewById(R.id.tv_filter_status);
                        tv.setText("是否评分");
                        tv.setTextColor(0xFF8E8E8E);
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                }
                // Recomputes jsonArray from originJsonArray using all three selections at once, so
                // the filters combine with AND.
                filterCourse();

                // Flags are cleared after filtering so the next header tap always opens its list
                // instead of closing it.
                isShowFilterCourse = false;
                isShowFilterDate = false;
                isShowFilterStatus = false;
            }
        });

        // Toggles the course dropdown. If another list is open, this switches filterLv to the
        // course entries, and a second tap on the same header hides it.
        mContentView.findViewById(R.id.tv_filter_course).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShowFilterDate = false;
                isShowFilterStatus = false;

                if (!isShowFilterCourse)
                {
                    isShowFilterCourse = true;
                    filterLv.setVisibility(View.VISIBLE);
                    // A new FilterAdapter wraps the current filterCourseArray object, so the
                    // dropdown reflects any rebuild done since the last time it was opened.
                    filterLv.setAdapter(new FilterAdapter(filterCourseArray));
                }
                else
                {
                    isShowFilterCourse = false;
                    filterLv.setVisibility(View.GONE);
                }
            }
        });

        mContentView.findViewById(R.id.tv_filter_time).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShowFilterCourse = false;
                isShowFilterStatus = false;

                if (!isShowFilterDate)
                {
                    isShowFilterDate = true;
                    filterLv.setVisibility(View.VISIBLE);
                    filterLv.setAdapter(new FilterAdapter(filterDateArray));
                }
                else
                {
                    isShowFilterDate = false;
                    filterLv.setVisibility(View.GONE);
                }
            }
        });

        TextView statusTv = mContentView.findViewById(R.id.tv_filter_status);
        // Only master accounts see the status filter. INVISIBLE rather than GONE keeps its space
        // in the header row.
        if (new SharedPreferencesUtil(getContext()).isMaster())
        {
            statusTv.setVisibility(View.VISIBLE);
        }
        else
        {
            statusTv.setVisibility(View.INVISIBLE);
        }
        statusTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShowFilterCourse = false;
                isShowFilterDate = false;

                if (!isShowFilterStatus)
                {
                    isShowFilterStatus = true;
                    filterLv.setVisibility(View.VISIBLE);
                    filterLv.setAdapter(new FilterAdapter(filterStatusArray));
                }
                else
                {
                    isShowFilterStatus = false;
                    filterLv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads from the server every time the fragment resumes.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        refresh();
    }

    /**
     * GETs the finished-lessons endpoint, stores the result and reapplies the filters. It is the
     * single entry point used by the lifecycle and event handlers.
     */
    private void refresh()
    {
        OkHttpClientManager.getInstance(getContext()).requestByGet(getContext(), "https://lessons-service.example/api/lessons/mine/finished", new HttpResponseCallback<String>()
        {
            @Override
            public void onError(int error_code, String errorMsg)
            {
                // Network or server errors only show a toast; the previously loaded lessons stay
                // on screen.
                ToastUtil.showToast(getContext(), errorMsg);
            }

            @Override
            public void onSuccess(String response)
            {
                // Logs the raw response body at error level under this tag.
                Log.e("ReactNativeJS", response);
                try
                {
                    JSONObject obj = new JSONObject(response);
                    // Both fields are read from the same "lessons" key. jsonArray briefly holds
                    // the full list so that buildFilterCourse can collect titles and semesters
                    // from every lesson.
                    jsonArray = obj.getJSONArray("lessons");
                    originJsonArray = obj.getJSONArray("lessons");
                    filterJsonArray = jsonArray;

                    // While a status filter is selected, the dropdown lists and all current
                    // selections are kept across refreshes. Otherwise buildFilterCourse rebuilds
                    // the lists and resets every selection to "".
                    if (TextUtils.isEmpty(filterStatusSelect))
                    {
                        buildFilterCourse();
                    }
                    // Filtering runs after any rebuild, so with reset selections every lesson in
                    // originJsonArray that has the needed fields is shown.
                    filterCourse();
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Runs outside the try, so the empty label is updated even when parsing fails; it
                // then reflects whatever jsonArray still holds.
                mEmptyTv.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Fragments switched with show/hide do not get onResume, so becoming visible triggers a reload
     * here as well.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
        {
            refresh();
        }
    }

    /**
     * Rebuilds the three dropdown lists from jsonArray and returns every filter label to its
     * placeholder text and normal style. It is called from refresh before filterCourse narrows
     * jsonArray.
     */
    private void buildFilterCourse()
    {
        // Titles and semester names are collected afresh in first-seen order, and contains() keeps
        // each one only once.
        filterCourseArray = new ArrayList<String>();
        filterDateArray = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                // A lesson without class.course.title or class.semester.displayName throws and is
                // skipped, so it adds to neither list.
                JSONObject obj = jsonArray.getJSONObject(i);

                String titleBrief = obj.getJSONObject("class").getJSONObject("course").getString("title");
                if (!filterCourseArray.contains(titleBrief))
                {
                    filterCourseArray.add(titleBrief);
                }

                String displayName = obj.getJSONObject("class").getJSONObject("semester").getString("displayName");
                if (!filterDateArray.contains(displayName))
                {
                    filterDateArray.add(displayName);
                }
            }
            catch (Exception e)
            {

            }
        }
        // The status list is fixed. Its first entry matches the placeholder, so choosing it sets a
        // selection that filters nothing.
        filterStatusArray = new ArrayList<String>();
        filterStatusArray.add("是否评分");
        filterStatusArray.add("未全部评分");

        // Selections are cleared to match the labels reset below; any FilterAdapter already
        // attached still holds the earlier list objects until its header is tapped again.
        filterDateSelect = "";
        filterCourseSelect = "";
        filterStatusSelect = "";

        ((TextView) mContentView.findViewById(R.id.tv_filter_course)).setText("全部课程");
        ((TextView) mContentView.findViewById(R.id.tv_filter_course)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) mContentView.findViewById(R.id.tv_filter_course)).setTextColor(0xFF8E8E8E);

        ((TextView) mContentView.findViewById(R.id.tv_filter_time)).setText("学期");
        ((TextView) mContentView.findViewById(R.id.tv_filter_time)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) mContentView.findViewById(R.id.tv_filter_time)).setTextColor(0xFF8E8E8E);

        ((TextView) mContentView.findViewById(R.id.tv_filter_status)).setText("是否评分");
        ((TextView) mContentView.findViewById(R.id.tv_filter_status)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        ((TextView) mContentView.findViewById(R.id.tv_filter_status)).setTextColor(0xFF8E8E8E);
    }

    /**
     * Scans every lesson in originJsonArray and keeps those matching all active selections. It
     * then replaces jsonArray and notifies CourseAdapter.
     */
    private void filterCourse()
    {
        JSONArray array = new JSONArray();
        for (int i = 0; i < originJsonArray.length(); i++)
        {
            try
            {
                // Lessons missing the class, course or semester fields throw and are dropped from
                // the result.
                JSONObject obj = originJsonArray.getJSONObject(i);
                String titleBrief = obj.getJSONObject("class").getJSONObject("course").getString("title");
                String displayName = obj.getJSONObject("class").getJSONObject("semester").getString("displayName");

                // The master role is read again for every lesson, so a role change takes effect on
                // the next filter pass.
                boolean isMaster = new SharedPreferencesUtil(getContext()).isMaster();

                // An empty selection matches anything. The rating clause drops a lesson only when
                // the account is master, the status selection is "未全部评分" and studentsAllRated is
                // true. Because of short-circuiting, studentsAllRated is read only in that case,
                // and a lesson lacking it is then dropped by the catch.
                if ((filterCourseSelect.isEmpty() || filterCourseSelect.equals(titleBrief)) &&
                        (filterDateSelect.isEmpty() || filterDateSelect.equals(displayName)) &&
                        !(isMaster && "未全部评分".equals(filterStatusSelect) && obj.getBoolean("studentsAllRated")))
                {
                    array.put(obj);
                }
            }
            catch (Exception e)
            {
            }
        }
        jsonArray = array;
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds one row per lesson in jsonArray. getItem and getItemId return placeholders because
     * rows are read directly from jsonArray by position.
     */
    private class CourseAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is not reused, so the listeners
            // below always attach to a row for this position.
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_main_after_course_2, null);

            try
            {
                // If any required field is missing, the catch leaves the row partly filled but
                // still returns it, so the list length never changes.
                final JSONObject obj = jsonArray.getJSONObject(position);

                TextView major = itemView.findViewById(R.id.tv_major);
                TextView timeTv = itemView.findViewById(R.id.tv_time);
                TextView dateTv = itemView.findViewById(R.id.tv_date);
                TextView levelTv = itemView.findViewById(R.id.tv_level_1);
                TextView tvTitle = itemView.findViewById(R.id.tv_course_type);
                final TextView classBeforeReadyTv = itemView.findViewById(R.id.tv_class_before_ready);
                final TextView classAfterHomework = itemView.findViewById(R.id.tv_class_after_homework);

                // The row shows titleBrief, while the filters compare against the course's title
                // field.
                String titleBrief = obj.getJSONObject("class").getJSONObject("course").getString("titleBrief");
                major.setText(titleBrief);

                // value unused; a missing lessonType still aborts binding of this item
                obj.getJSONObject("lessonTime").getString("lessonType");
                String lessonDate = obj.getString("lessonDate");
                int day = obj.getJSONObject("lessonTime").getInt("day");
                int startHour = obj.getJSONObject("lessonTime").getInt("startHour");
                int length = obj.getJSONObject("lessonTime").getInt("lessonLength");
                // The end hour is start plus length in whole hours; for example, startHour 9 and
                // lessonLength 2 give 11.
                int endHour = startHour + length;

                // With those values this renders "09:00–11:00".
                timeTv.setText(getHour(startHour) + "–" + getHour(endHour));
                dateTv.setText(lessonDate + " ");
                // A day outside 0–7 throws ArrayIndexOutOfBoundsException, which the catch below
                // absorbs, leaving this label unset.
                levelTv.setText("周" + WEEKDAY[day]);
                levelTv.setVisibility(View.VISIBLE);

                // The first button reads the same for both roles; only the second button's label
                // depends on the role.
                if (SharedPreferencesUtil.getInstance(getContext()).isMaster())
                {
                    classBeforeReadyTv.setText("课前准备");
                    classAfterHomework.setText("布置作业");
                }
                else
                {
                    classBeforeReadyTv.setText("课前准备");
                    classAfterHomework.setText("课后作业");
                }

                // Opens the lesson's finished-lesson detail with courseStatus 0. The target
                // activity is chosen by the master role at click time, not when the row was bound.
                classBeforeReadyTv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            if (SharedPreferencesUtil.getInstance(getContext()).isMaster())
                            {
                                Intent intent = new Intent(activity, CourseMasterFinishDetailActivity.class);
                                // The extra key is spelled "lessionId"; receivers must use this
                                // exact key.
                                intent.putExtra("lessionId", obj.getLong("lessonID"));
                                intent.putExtra("courseStatus", 0);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(activity, CourseFinishDetailActivity.class);
                                intent.putExtra("lessionId", obj.getLong("lessonID"));
                                intent.putExtra("courseStatus", 0);
                                startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });

                // Same navigation as the first button, but with courseStatus 1 to mark the
                // homework entry.
                classAfterHomework.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            if (SharedPreferencesUtil.getInstance(getContext()).isMaster())
                            {
                                Intent intent = new Intent(activity, CourseMasterFinishDetailActivity.class);
                                intent.putExtra("lessionId", obj.getLong("lessonID"));
                                intent.putExtra("courseStatus", 1);
                                startActivity(intent);
                            }
                            else
                            {
                                Intent intent = new Intent(activity, CourseFinishDetailActivity.class);
                                intent.putExtra("lessionId", obj.getLong("lessonID"));
                                intent.putExtra("courseStatus", 1);
                                startActivity(intent);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return itemView;
        }

        /**
         * Formats a whole hour as HH:00, zero-padding single digits; for example, 7 gives "07:00"
         * and 14 gives "14:00".
         */
        private String getHour(int hour)
        {
            String result = "" + hour;
            if (result.length() > 1)
            {
                result += ":00";
            }
            else
            {
                result = "0" + result + ":00";
            }
            return result;
        }
    }

    @Override
    protected boolean isRegisterEvent()
    {
        // Always true for this fragment, alongside the @Subscribe handlers below.
        return true;
    }

    @Override
    protected boolean isAddToSwipeBack()
    {
        return false;
    }

    /**
     * Renders one dropdown entry per string in the list it was built with, highlighting the entry
     * that is currently selected.
     */
    private class FilterAdapter extends BaseAdapter
    {
        private List<String> entries;

        public FilterAdapter(List<String> entries)
        {
            // Keeps a reference to the list rather than a copy, so it shows whichever list object
            // was current when its header was tapped.
            this.entries = entries;
        }

        @Override
        public int getCount()
        {
            return entries.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_main_after_course_filter, null);

            TextView timeTv = itemView.findViewById(2131297240);
            String entry = entries.get(position);
            timeTv.setText(entry);

            // An entry is highlighted if it equals any of the three selections, not just the
            // selection for the list being shown.
            if (entry.equals(filterDateSelect) || entry.equals(filterCourseSelect) || entry.equals(filterStatusSelect))
            {
                timeTv.setTextColor(0xFF625499);
                timeTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            else
            {
                timeTv.setTextColor(0xFF8E8E8E);
                timeTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            return itemView;
        }
    }

    /**
     * Tab switches reload only when the selected position is this fragment's tab,
     * MainFragment.SECOND.
     */
    @Subscribe
    public void onTabSelectedEvent(TabSelectedEvent event)
    {
        if (event.getPosition() == cn.com.norbelix.mvip.ui.home.MainFragment.SECOND)
        {
            refresh();
        }
    }

    /**
     * Home-refresh requests are likewise filtered to this tab's position before reloading.
     */
    @Subscribe
    public void onTabHomeRefreshEvent(TabHomeRefreshEvent event)
    {
        if (event.getPosition() == cn.com.norbelix.mvip.ui.home.MainFragment.SECOND)
        {
            refresh();
        }
    }
}
