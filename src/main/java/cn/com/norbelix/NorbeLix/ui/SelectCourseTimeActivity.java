/*
 * Loads one private course from the server each time the screen resumes and lets the user pick
 * lesson time preferences, then sends the picked preference IDs. The first two lesson types in the
 * response fill two grids of multi-select time cells. The course sets and their durations are
 * single-select lists. Selection state is not kept in separate fields: each adapter stores a
 * "check" flag inside the fetched JSON objects, reads it to pick a cell background, and
 * re-notifies itself after a click. submit() PUTs the checked IDs for orderId and then invokes a
 * React Native callback. pay() posts the IDs with the chosen set and duration to a purchase
 * endpoint, starts a WeChat Pay request, and receives the outcome through a broadcast receiver
 * that onDestroy unregisters.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ActivityModule;
import cn.com.norbelix.NorbeLix.common.SipgReactInstanceManager;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

import com.facebook.react.bridge.ReactApplicationContext;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourseTimeActivity extends BaseActivity {
    private GridView professionalGv;
    private int professionalPosition;
    private GridView skillGv;
    private int skillPosition;
    /**
     * Both start as empty objects, so the adapters' has("preferences") checks give zero cells
     * until the first response arrives; refreshView then replaces them with entries 0 and 1 of
     * lessonTypes.
     */
    private JSONObject professionalJson = new JSONObject();
    private JSONObject skillJson = new JSONObject();
    /**
     * After a refresh, this holds the durations array of the checked set inside courseTypeJson, so
     * "check" flags written here land in the same objects the set list owns.
     */
    private JSONArray courseTimeJson = new JSONArray();
    private JSONArray courseTypeJson = new JSONArray();
    private ProfessionalAdapter professionalAdapter = new ProfessionalAdapter();
    private SkillAdapter skillAdapter = new SkillAdapter();
    private CourseTypeAdapter courseTypeAdapter = new CourseTypeAdapter();
    private CourseTimeAdapter courseTimeAdapter = new CourseTimeAdapter();
    /**
     * Slot 0 is empty so that everyDayOfWeek values 1 to 7 index the array directly; for example,
     * a value of 3 reads WEEKDAY[3].
     */
    private String[] WEEKDAY = {"", "一", "二", "三", "四", "五", "六", "日"};
    /**
     * Created and registered on the first successful purchase response; it stays null until then,
     * and onDestroy relies on that to skip unregistering.
     */
    private WXPayResultReceiver wxPayResultReceiver;
    private int optionId;
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_course_time);
        mToolbarTv.setText("选择偏好时间");
        professionalGv = findViewById(R.id.gv_professional_time);
        professionalGv.setAdapter(professionalAdapter);
        skillGv = findViewById(R.id.gv_skill_time);
        skillGv.setAdapter(skillAdapter);
        // "id" selects the course for the GET and purchase URLs, and "orderID" is used only in the
        // submit URL; both default to 0 when the extra is absent.
        optionId = getIntent().getIntExtra("id", 0);
        orderId = getIntent().getIntExtra("orderID", 0);
        // The button sends preferences through submit, not through the purchase flow in pay.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Collects the checked preferenceIDs of the professional type first, then of the skill type,
     * and PUTs them for orderId. Either type may lack a preferences array.
     */
    private void submit() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The has check avoids a JSONException when a lesson type carries no preferences
            // array; an item with a missing or false "check" is skipped.
            if (professionalJson.has("preferences")) {
                for (int i = 0; i < professionalJson.getJSONArray("preferences").length(); i++) {
                    JSONObject item = professionalJson.getJSONArray("preferences").getJSONObject(i);
                    if (item.has("check") && item.getBoolean("check")) {
                        jsonArray.put(item.getString("preferenceID"));
                    }
                }
            }
            if (skillJson.has("preferences")) {
                for (int i = 0; i < skillJson.getJSONArray("preferences").length(); i++) {
                    JSONObject item = skillJson.getJSONArray("preferences").getJSONObject(i);
                    if (item.has("check") && item.getBoolean("check")) {
                        jsonArray.put(item.getString("preferenceID"));
                    }
                }
            }
            json.put("preferenceIDs", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This check runs outside the try, so nothing is sent when no preference is checked,
        // including when neither type has any preferences.
        if (jsonArray.length() == 0) {
            ToastUtil.showToast(getApplicationContext(), "请选择偏好时间");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        // This requestByPost overload is given "PUT" alongside the body.
        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(),
                String.format("https://lesson-platform.example/api/users/me/courses/%s/lesson-time-preferences", orderId), "PUT", body,
                new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int statusCode, String text) {
                        // On error the message is shown and the React callback is still invoked,
                        // but the activity stays open; on success the callback runs and the
                        // activity finishes.
                        ToastUtil.showToast(getApplicationContext(), text);
                        // The React context is cast to ReactApplicationContext to get the
                        // ActivityModule instance that holds the pending callback.
                        ActivityModule activityModule = ActivityModule.getInstance(((ReactApplicationContext) SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext()));
                        activityModule.getCallback().invoke();
                    }

                    @Override
                    public void onSuccess(String response) {
                        ActivityModule activityModule = ActivityModule.getInstance(((ReactApplicationContext) SipgReactInstanceManager.getInstance().getReactInstanceManager().getCurrentReactContext()));
                        activityModule.getCallback().invoke();
                        finish();
                    }
                });
    }

    /**
     * Builds the same preference ID list as submit and adds the checked set's courseSetID and the
     * checked duration's weeks. If several items are checked, the last one wins; if none is
     * checked, 0 is sent. For example, with the second set and its 20-week duration checked, the
     * body carries that set's ID and durationWeeks 20.
     */
    private void pay() {
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            if (professionalJson.has("preferences")) {
                for (int i = 0; i < professionalJson.getJSONArray("preferences").length(); i++) {
                    JSONObject item = professionalJson.getJSONArray("preferences").getJSONObject(i);
                    if (item.has("check") && item.getBoolean("check")) {
                        jsonArray.put(item.getString("preferenceID"));
                    }
                }
            }
            if (skillJson.has("preferences")) {
                for (int i = 0; i < skillJson.getJSONArray("preferences").length(); i++) {
                    JSONObject item = skillJson.getJSONArray("preferences").getJSONObject(i);
                    if (item.has("check") && item.getBoolean("check")) {
                        jsonArray.put(item.getString("preferenceID"));
                    }
                }
            }
            json.put("preferenceIDs", jsonArray);
            int courseSetID = 0;
            for (int i = 0; i < courseTypeJson.length(); i++) {
                JSONObject item = courseTypeJson.getJSONObject(i);
                if (item.has("check") && item.getBoolean("check")) {
                    courseSetID = item.getInt("courseSetID");
                }
            }
            json.put("courseSetID", courseSetID);
            int durationWeeks = 0;
            for (int i = 0; i < courseTimeJson.length(); i++) {
                JSONObject item = courseTimeJson.getJSONObject(i);
                if (item.has("check") && item.getBoolean("check")) {
                    durationWeeks = item.getInt("weeks");
                }
            }
            json.put("durationWeeks", durationWeeks);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The purchase request is skipped when no preference is checked, whatever set and duration
        // are selected.
        if (jsonArray.length() == 0) {
            ToastUtil.showToast(getApplicationContext(), "请选择偏好时间");
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(),
                String.format("https://lesson-platform.example/api/courses/private/%s/purchase", optionId), body,
                new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int statusCode, String text) {
                        ToastUtil.showToast(getApplicationContext(), text);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The null check registers the receiver only once, even if the purchase
                        // succeeds more than once while the activity lives.
                        if (wxPayResultReceiver == null) {
                            wxPayResultReceiver = new WXPayResultReceiver();
                            IntentFilter intentFilter = new IntentFilter("wxPaySuccess");
                            registerReceiver(wxPayResultReceiver, intentFilter);
                        }
                        Log.e("ReactNativeJS", response);
                        try {
                            // Copies the fields of paymentData one by one into the WeChat PayReq;
                            // packageValue is fixed to "Sign=WXPay", the value the WeChat app-pay
                            // request uses.
                            JSONObject obj = (new JSONObject(response)).getJSONObject("paymentData");
                            PayReq request = new PayReq();
                            request.appId = obj.getString("appid");
                            request.partnerId = obj.getString("mch_id");
                            request.prepayId = obj.getString("prepay_id");
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = obj.getString("nonce_str");
                            request.timeStamp = obj.getString("timestamp");
                            request.sign = obj.getString("sign");
                            // The app ID is registered with the SDK before sendReq. The payment
                            // outcome comes back later as a "wxPaySuccess" broadcast to the
                            // receiver, not in this callback.
                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, request.appId);
                            iwxapi.registerApp(request.appId);
                            iwxapi.sendReq(request);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Refreshing on every resume, for example on returning from WeChat, replaces all four JSON
     * holders and so discards any "check" flags the user had set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Parse failures inside refreshView are only logged, which leaves the previous data and
     * selection on screen.
     */
    private void refresh() {
        OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), "https://lesson-platform.example/api/courses/private/" + optionId,
                new HttpResponseCallback<String>() {
                    @Override
                    public void onError(int statusCode, String text) {
                        ToastUtil.showToast(getApplicationContext(), text);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.e("ReactNativeJS", response);
                        try {
                            refreshView(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Expects "lessonTypes", "title" and "sets" in the response. Entry 0 becomes the professional
     * type and entry 1 the skill type; any later entries are ignored. With a single entry the
     * skill layout is hidden and skillJson keeps its earlier value. With no entries,
     * professionalJson stays empty, so reading lessonTypeDisplayName from it throws before the
     * sets are read.
     */
    private void refreshView(String response) throws Exception {
        JSONObject dataJson = new JSONObject(response);
        JSONArray jsonArray = dataJson.getJSONArray("lessonTypes");
        if (jsonArray.length() > 0) {
            professionalJson = jsonArray.getJSONObject(0);
        }
        if (jsonArray.length() > 1) {
            skillJson = jsonArray.getJSONObject(1);
            ((TextView) findViewById(R.id.tv_skill_name)).setText(dataJson.getString("title") + " " + skillJson.getString("lessonTypeDisplayName"));
        } else {
            findViewById(R.id.skill_layout).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_professional_name)).setText(dataJson.getString("title") + " " + professionalJson.getString("lessonTypeDisplayName"));
        // Checks the first set and the first of its durations so that pay always has defaults. If
        // "sets" is empty, courseTimeJson keeps the array it held before.
        courseTypeJson = dataJson.getJSONArray("sets");
        if (courseTypeJson.length() > 0) {
            courseTypeJson.getJSONObject(0).put("check", true);
            courseTimeJson = courseTypeJson.getJSONObject(0).getJSONArray("durations");
        }
        if (courseTimeJson.length() > 0) {
            courseTimeJson.getJSONObject(0).put("check", true);
        }
        // All four adapters are notified because every data holder may have been replaced.
        professionalAdapter.notifyDataSetChanged();
        skillAdapter.notifyDataSetChanged();
        courseTimeAdapter.notifyDataSetChanged();
        courseTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Draws one cell per professional preference, reading the JSON by position; getItem and
     * getItemId return placeholders because nothing looks items up through them.
     */
    private class ProfessionalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            try {
                if (professionalJson.has("preferences")) {
                    return professionalJson.getJSONArray("preferences").length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A fresh cell is inflated on every call instead of reusing the recycled view, so each
            // listener always binds to the object at its own position.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try {
                final JSONObject preferenceJson = professionalJson.getJSONArray("preferences").getJSONObject(position);
                TextView tv = view.findViewById(R.id.tv_time);
                String day;
                // A preference without everyDayOfWeek is labelled with the fixed weekday-range
                // text instead of a single day.
                if (preferenceJson.has("everyDayOfWeek")) {
                    day = "每周" + WEEKDAY[preferenceJson.getInt("everyDayOfWeek")];
                } else {
                    day = "周一至五";
                }
                // substring(0, 5) keeps hours and minutes, for example "08:00:00" becomes "08:00";
                // a time shorter than five characters throws, and the catch below leaves the cell
                // unlabelled.
                String startTime = preferenceJson.getString("startTime").substring(0, 5);
                String endTime = preferenceJson.getString("endTime").substring(0, 5);
                tv.setText(day + " " + startTime + "-" + endTime);
                tv.setBackground(getResources().getDrawable(preferenceJson.has("check") && preferenceJson.getBoolean("check") ?
                        R.drawable.shape_round_primary : R.drawable.shape_round_gray));
                // A click toggles this one preference (missing becomes true, true becomes false,
                // false becomes true), so any number can be checked; the notify call redraws the
                // backgrounds.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (preferenceJson.has("check")) {
                                if (preferenceJson.getBoolean("check")) {
                                    preferenceJson.put("check", false);
                                } else {
                                    preferenceJson.put("check", true);
                                }
                            } else {
                                preferenceJson.put("check", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        professionalAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Same cell drawing and toggling as ProfessionalAdapter, but over skillJson; its checks are
     * independent of the professional grid and are sent after the professional ones.
     */
    private class SkillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            try {
                if (skillJson.has("preferences")) {
                    return skillJson.getJSONArray("preferences").length();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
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
        public View getView(final int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try {
                final JSONObject preferenceJson = skillJson.getJSONArray("preferences").getJSONObject(position);
                TextView tv = view.findViewById(R.id.tv_time);
                String day;
                if (preferenceJson.has("everyDayOfWeek")) {
                    day = "每周" + WEEKDAY[preferenceJson.getInt("everyDayOfWeek")];
                } else {
                    day = "周一至五";
                }
                String startTime = preferenceJson.getString("startTime").substring(0, 5);
                String endTime = preferenceJson.getString("endTime").substring(0, 5);
                tv.setText(day + " " + startTime + "-" + endTime);
                tv.setBackground(getResources().getDrawable(preferenceJson.has("check") && preferenceJson.getBoolean("check") ?
                        R.drawable.shape_round_primary : R.drawable.shape_round_gray));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (preferenceJson.has("check")) {
                                if (preferenceJson.getBoolean("check")) {
                                    preferenceJson.put("check", false);
                                } else {
                                    preferenceJson.put("check", true);
                                }
                            } else {
                                preferenceJson.put("check", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        skillAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Lists the course sets as single-select cells; a set with no "description" key throws in
     * getView and its cell stays blank.
     */
    private class CourseTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseTypeJson.length();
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
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try {
                final JSONObject courseType = courseTypeJson.getJSONObject(pos);
                TextView tv = view.findViewById(R.id.tv_time);
                // A non-empty description goes on a second line under the name, split by "\r\n".
                if (courseType.getString("description").length() > 0) {
                    tv.setText(courseType.getString("name") + "\r\n" + courseType.getString("description"));
                } else {
                    tv.setText(courseType.getString("name"));
                }
                tv.setBackground(getResources().getDrawable(courseType.has("check") && courseType.getBoolean("check") ?
                        R.drawable.shape_round_primary : R.drawable.shape_round_gray));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Clearing every set before checking the clicked one keeps exactly one
                            // set checked.
                            for (int i = 0; i < courseTypeJson.length(); i++) {
                                JSONObject item = courseTypeJson.getJSONObject(i);
                                item.put("check", false);
                            }
                            courseType.put("check", true);
                            // Switching sets swaps in that set's durations, clears them, and
                            // checks the first, so the duration choice resets on each set change;
                            // a set with no durations leaves none checked.
                            courseTimeJson = courseType.getJSONArray("durations");
                            for (int i = 0; i < courseTimeJson.length(); i++) {
                                JSONObject item = courseTimeJson.getJSONObject(i);
                                item.put("check", false);
                            }
                            if (courseTimeJson.length() > 0) {
                                courseTimeJson.getJSONObject(0).put("check", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Both lists are notified because the duration list now points at a
                        // different array.
                        courseTypeAdapter.notifyDataSetChanged();
                        courseTimeAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Lists the durations of the checked set as single-select cells.
     */
    private class CourseTimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courseTimeJson.length();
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
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try {
                final JSONObject courseDuration = courseTimeJson.getJSONObject(pos);
                final TextView tv = view.findViewById(R.id.tv_time);
                int weeks = courseDuration.getInt("weeks");
                String name = courseDuration.has("name") ? courseDuration.getString("name") : "";
                String description = courseDuration.has("description") ? courseDuration.getString("description") : "";
                // durations in multiples of 10 weeks are shown as semesters
                if (weeks % 10 == 0) {
                    // For example, 20 weeks with no name shows "2" plus the semester unit and the
                    // default description on a second line, while 15 weeks shows "15" plus the
                    // week unit on one line. A non-empty name replaces the computed label, and 0
                    // weeks counts as a multiple of 10.
                    tv.setText((name.isEmpty() ? weeks / 10 + "学期" : name) + "\r\n" + (description.isEmpty() ? "1学期为10周课时" : description));
                } else {
                    tv.setText((name.isEmpty() ? weeks + "周" : name));
                }
                tv.setBackground(getResources().getDrawable(courseDuration.has("check") && courseDuration.getBoolean("check") ?
                        R.drawable.shape_round_primary : R.drawable.shape_round_gray));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Every duration is cleared before the clicked one is checked, so at
                            // most one duration is selected within the current set.
                            for (int i = 0; i < courseTimeJson.length(); i++) {
                                JSONObject item = courseTimeJson.getJSONObject(i);
                                item.put("check", false);
                            }
                            courseDuration.put("check", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        courseTimeAdapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Missing extras, or a missing "result" key, which Bundle.getBoolean reads as false, both
     * count as failure.
     */
    private class WXPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getExtras() == null ? 0 : intent.getExtras().getBoolean("result") ? 1 : 0;
            handlePayResult(result == 1);
        }
    }

    /**
     * A successful payment closes the screen; on failure the screen stays open so the user can try
     * again.
     */
    private void handlePayResult(boolean success) {
        if (success) {
            ToastUtil.showToast(mContext, "支付成功");
            finish();
        } else {
            ToastUtil.showToast(mContext, "支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if a purchase response registered it.
        if (wxPayResultReceiver != null) {
            unregisterReceiver(wxPayResultReceiver);
        }
    }
}
