/*
 * Shows one private course, found by the "id" intent extra, for purchase. The user picks time
 * slots, one course set and one duration, then starts a WeChat payment. refresh fetches the course
 * and refreshView keeps parts of the JSON in four shared fields that the four grid adapters read.
 * Clicks in the adapters write a "check" flag into those same JSON objects, so the selection lives
 * in the data and not in the views. pay reads those flags back, posts the chosen ids and passes
 * the returned paymentData to the WeChat SDK. A receiver, registered on the first successful
 * order, reports the payment outcome later.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallCourseDetailActivity extends BaseActivity{

    private GridView professionalGv,skillGv,courseTypeGv, courseTimeGv;
    /**
     * Index 0 is empty so that everyDayOfWeek values 1 to 7 index the array directly. A value
     * outside 0..7 throws inside getView's try, and that cell keeps no time text.
     */
    private String[] WEEKDAY = {"","一","二","三","四","五","六","日"};
    /**
     * Starts empty so that the adapters report zero items before the first response arrives.
     * refreshView replaces it with the first lessonTypes entry.
     */
    private JSONObject professionalJson = new JSONObject();
    /**
     * Filled from the second lessonTypes entry only. With a single lesson type it keeps its
     * earlier value (empty on first load), which is why pay and SkillAdapter check
     * has("preferences").
     */
    private JSONObject skillJson = new JSONObject();
    /**
     * Always the durations array of the set being shown. CourseTypeAdapter's click swaps it, so
     * CourseTimeAdapter and refreshPrice follow the chosen set.
     */
    private JSONArray courseTimeJson = new JSONArray();
    private JSONArray courseTypeJson = new JSONArray();
    /**
     * The adapters are inner classes with no data of their own; each reads the JSON fields above
     * whenever it is redrawn.
     */
    private ProfessionalAdapter professionalAdapter = new ProfessionalAdapter();
    private SkillAdapter skillAdapter = new SkillAdapter();
    private CourseTypeAdapter courseTypeAdapter = new CourseTypeAdapter();
    private CourseTimeAdapter courseTimeAdapter = new CourseTimeAdapter();
    private int optionId;
    private int professionalPosition;
    private int skillPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_course_detail);
        mToolbarTv.setText("购买课程");

        professionalGv = findViewById(R.id.gv_professional_time);
        professionalGv.setAdapter(professionalAdapter);
        skillGv = findViewById(R.id.gv_skill_time);
        skillGv.setAdapter(skillAdapter);
        courseTypeGv = findViewById(R.id.gv_course_type);
        courseTypeGv.setAdapter(courseTypeAdapter);
        courseTimeGv = findViewById(R.id.gv_course_time);
        courseTimeGv.setAdapter(courseTimeAdapter);
        // Read here because onResume, which runs after onCreate, needs it to build the request
        // path. It defaults to 0 when the extra is absent.
        optionId = getIntent().getIntExtra("id", 0);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pay();
            }
        });
    }

    /**
     * Builds the order from the check flags. All checked preference ids from both lesson types go
     * into one array. From the sets and durations it takes the checked entry, and if several are
     * checked the last one wins.
     */
    private void pay(){
        JSONObject json = new JSONObject();
        JSONArray preferenceIDs = new JSONArray();
        try {
            // This loop does not check has("preferences"). Any JSONException in the try skips the
            // fields after it, but the POST below is still sent with whatever json already holds.
            for (int i = 0;i < professionalJson.getJSONArray("preferences").length();i++){
                JSONObject obj = professionalJson.getJSONArray("preferences").getJSONObject(i);
                // has() is tested first because preferences that were never clicked carry no
                // "check" key.
                if (obj.has("check") && obj.getBoolean("check")){//被选中
                    preferenceIDs.put(obj.getString("preferenceID"));
                }
            }

            // Guarded because skillJson stays an empty object when the course has only one lesson
            // type.
            if(skillJson.has("preferences")) {
                for (int i = 0; i < skillJson.getJSONArray("preferences").length(); i++) {
                    JSONObject obj = skillJson.getJSONArray("preferences").getJSONObject(i);
                    if (obj.has("check") && obj.getBoolean("check")) {//被选中
                        preferenceIDs.put(obj.getString("preferenceID"));
                    }
                }
            }
            json.put("preferenceIDs", preferenceIDs);

            // Stays 0 when no set is checked. It is then sent as 0 rather than omitted.
            int courseSetID = 0;
            for (int i = 0;i < courseTypeJson.length();i++){
                JSONObject obj = courseTypeJson.getJSONObject(i);
                if (obj.has("check") && obj.getBoolean("check")){//被选中
                    courseSetID = obj.getInt("courseSetID");
                }
            }
            json.put("courseSetID", courseSetID);

            int durationWeeks = 0;
            for (int i = 0;i < courseTimeJson.length();i++){
                JSONObject obj = courseTimeJson.getJSONObject(i);
                if (obj.has("check") && obj.getBoolean("check")){//被选中
                    durationWeeks = obj.getInt("weeks");
                }
            }
            json.put("durationWeeks", durationWeeks);

        }catch (Exception e){
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());

        // The int optionId fills the %s in the purchase path, so the order goes to the same course
        // that refresh loaded.
        OkHttpClientManager.getInstance(getApplicationContext()).requestByPost(getApplicationContext(),
                String.format("https://courses.example/api/courses/private/%s/purchase", optionId), body, new HttpResponseCallback<String>() {

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Registered lazily, and only once, on the first successful order; later
                        // orders reuse it. The non-null field also tells onDestroy that there is
                        // something to unregister.
                        if (wxPayResultReceiver == null) {
                            wxPayResultReceiver = new WXPayResultReceiver();
                            IntentFilter wxPayFilter = new IntentFilter("wxPaySuccess");
                            // The three-argument overload with a receiver flag exists from API 33.
                            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this
                            // app.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                registerReceiver(wxPayResultReceiver, wxPayFilter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                registerReceiver(wxPayResultReceiver, wxPayFilter);
                            }
                        }

                        Log.e("ReactNativeJS", result);

                        try{
                            // Expects the response to hold a paymentData object with the keys read
                            // below. Any missing key throws, is caught, and no payment screen
                            // opens.
                            JSONObject json = (new JSONObject(result)).getJSONObject("paymentData");
                            PayReq request = new PayReq();
                            request.appId = json.getString("appid");
                            request.partnerId = json.getString("mch_id");//分配商户号
                            request.prepayId = json.getString("prepay_id");
                            // A fixed constant, not a value taken from the response.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = json.getString("nonce_str");//随机字符串
                            request.timeStamp = json.getString("timestamp");
                            request.sign = json.getString("sign");
                            // sendReq only hands the request to WeChat and returns. The payment
                            // outcome reaches handlePayResult later, through the "wxPaySuccess"
                            // broadcast.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, request.appId);
                            wxapi.registerApp(request.appId);
                            wxapi.sendReq(request);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Refetches on every resume, including a return from WeChat. refreshView parses fresh JSON
     * objects, so earlier selections are dropped and the defaults are applied again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refresh();
    }

    private void refresh(){
        OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(),
                "https://courses.example/api/courses/private/" + optionId, new HttpResponseCallback<String>() {

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Log.e("ReactNativeJS", result);

                        try{
                            refreshView(result);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * lessonTypes entry 0 feeds the professional grid and entry 1 the skill grid. An empty
     * lessonTypes leaves professionalJson unchanged, and its getString for the title then throws
     * to refresh's catch.
     */
    private void refreshView(String json) throws Exception{

        JSONObject courseCell = new JSONObject(json);
        JSONArray lessonTypes = courseCell.getJSONArray("lessonTypes");

        if(lessonTypes.length() > 0) {
            professionalJson = lessonTypes.getJSONObject(0);
        }

        // Only a second lesson type shows the skill section; otherwise its whole layout is hidden.
        if(lessonTypes.length() > 1) {
            skillJson = lessonTypes.getJSONObject(1);

            ((TextView) findViewById(R.id.tv_skill_name)).setText(courseCell.getString("title") + " " + skillJson.getString("lessonTypeDisplayName"));
        }else{
            findViewById(R.id.skill_layout).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_professional_name)).setText(courseCell.getString("title") + " " + professionalJson.getString("lessonTypeDisplayName"));

        // Pre-checks the first set and its first duration, so pay has a set and a duration right
        // after a load. courseTimeJson is replaced only when sets is non-empty.
        courseTypeJson = courseCell.getJSONArray("sets");
        if(courseTypeJson.length() > 0){
            courseTypeJson.getJSONObject(0).put("check", true);
            courseTimeJson = courseTypeJson.getJSONObject(0).getJSONArray("durations");
        }

        if(courseTimeJson.length() > 0){
            courseTimeJson.getJSONObject(0).put("check", true);
        }

        // All four grids are notified because each one reads a field that was just replaced.
        professionalAdapter.notifyDataSetChanged();
        skillAdapter.notifyDataSetChanged();
        courseTimeAdapter.notifyDataSetChanged();
        courseTypeAdapter.notifyDataSetChanged();

        // Runs after the defaults are checked, since it looks for a checked duration.
        refreshPrice();

    }

    /**
     * Fills the three price views from the checked duration. getBoolean throws on an entry with no
     * "check" key. After a load only entry 0 carries one, so the catch ends the loop right after
     * the checked first entry.
     */
    private void refreshPrice(){
        try {
            for (int i = 0; i < courseTimeJson.length(); i++) {
                JSONObject obj = courseTimeJson.getJSONObject(i);
                if (obj.getBoolean("check")) {
                    TextView origionPrice = findViewById(R.id.lv_course_origion_price);
                    TextView discountPrice = findViewById(R.id.lv_course_discount);
                    TextView currentPrice = findViewById(R.id.lv_course_current_price);
                    origionPrice.setText(" ¥" + obj.getInt("originalPrice"));
                    // The discount text shows only when there is a real reduction. For example,
                    // discountedTenth 2 makes 10 - 2 = 8, giving "优惠8折价"; equal prices clear the
                    // text.
                    if(obj.getInt("originalPrice") > obj.getInt("discountedPrice")) {
                        discountPrice.setText("优惠" + (10 - obj.getInt("discountedTenth")) + "折价");
                    }else{
                        discountPrice.setText("");
                    }
                    currentPrice.setText(" ¥" + obj.getInt("discountedPrice"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A multi-select grid over professionalJson's preferences. Each tap toggles that one slot and
     * leaves the others untouched.
     */
    private class ProfessionalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            try{
                // Returns 0 until a response with preferences has been stored, so the grid starts
                // empty.
                if(professionalJson.has("preferences")) {
                    return professionalJson.getJSONArray("preferences").length();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Nothing calls getItem or getItemId; getView reads the JSON by position instead.
         */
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
            // Inflates a new view on every call, ignoring the recycled one. As a result each
            // listener captures the obj for its own position.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try{
                JSONObject obj = professionalJson.getJSONArray("preferences").getJSONObject(i);
                TextView dateTime = v.findViewById(R.id.tv_time);
                StringBuilder sb = new StringBuilder();
                // With everyDayOfWeek the slot repeats on one weekday (3 gives "每周三"); without it
                // the slot runs Monday to Friday.
                if(obj.has("everyDayOfWeek")){
                    sb.append("每周");
                    sb.append(WEEKDAY[obj.getInt("everyDayOfWeek")]);
                }else{
                    sb.append("周一至五");
                }
                sb.append(" ");
                // Keeps the first five characters, so "09:30:00" becomes "09:30". A shorter string
                // throws, is caught, and leaves the cell without text.
                sb.append(obj.getString("startTime").substring(0, 5));
                sb.append("-");
                sb.append(obj.getString("endTime").substring(0, 5));
                dateTime.setText(sb.toString());

                // The highlight comes from the stored flag, so it survives redraws and reflects
                // exactly what pay will send.
                dateTime.setBackground(getResources().getDrawable(obj.has("check") && obj.getBoolean("check") ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));

                dateTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A missing key counts as unchecked, so the first tap always selects
                            // the slot.
                            if (obj.has("check")) {
                                if (obj.getBoolean("check")) {
                                    obj.put("check", false);
                                } else {
                                    obj.put("check", true);
                                }
                            } else {
                                obj.put("check", true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Redraws the grid so the backgrounds match the new flags. Prices do not
                        // depend on time slots, so refreshPrice is not called.
                        professionalAdapter.notifyDataSetChanged();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * A single-select grid over the sets. Choosing a set also swaps in its durations and selects
     * the first of them.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try{
                JSONObject obj = courseTypeJson.getJSONObject(i);
                TextView typeName = v.findViewById(R.id.tv_time);

                // description must exist even if it is empty. A non-empty one goes on a second
                // line under the name.
                if(obj.getString("description").length() > 0){
                    typeName.setText(obj.getString("name") + "\r\n" + obj.getString("description"));
                }else {
                    typeName.setText(obj.getString("name"));
                }
                typeName.setBackground(getResources().getDrawable(obj.has("check") && obj.getBoolean("check") ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));

                typeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // Clearing every flag before setting the clicked one keeps exactly one
                            // set checked.
                            for(int j = 0;j < courseTypeJson.length();j++) {
                                courseTypeJson.getJSONObject(j).put("check", false);
                            }
                            obj.put("check", true);

                            // Switches the duration grid to this set. Its flags are all reset, so
                            // a duration picked earlier in this set is forgotten and the first one
                            // is preselected.
                            courseTimeJson = obj.getJSONArray("durations");
                            for(int j = 0;j < courseTimeJson.length();j++){
                                courseTimeJson.getJSONObject(j).put("check", false);
                            }
                            if(courseTimeJson.length() > 0){
                                courseTimeJson.getJSONObject(0).put("check", true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Both grids and the price are redrawn because the set choice changes all
                        // three.
                        courseTypeAdapter.notifyDataSetChanged();

                        courseTimeAdapter.notifyDataSetChanged();

                        refreshPrice();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * A single-select grid over courseTimeJson, the durations of the set being shown. Each pick
     * updates the price.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try{
                JSONObject obj = courseTimeJson.getJSONObject(i);
                TextView typeName = v.findViewById(R.id.tv_time);

                int weeks = obj.getInt("weeks");
                String name ;
                String description;
                name = obj.has("name") ? obj.getString("name") : "";
                description = obj.has("description") ? obj.getString("description") : "";

                // Multiples of 10 are shown as terms. For example, weeks 20 gives "2学期" with the
                // default note, weeks 8 gives "8周", and weeks 0 gives "0学期". A name or description
                // from the server replaces the generated one.
                if(weeks % 10 == 0){
                    weeks = weeks / 10;
                    if(name.isEmpty()){
                        name = weeks + "学期";
                    }

                    if(description.isEmpty()){
                        description = "1学期为10周课时";
                    }

                    typeName.setText(name + "\r\n" + description);
                }else{
                    if(name.isEmpty()){
                        name = weeks + "周";
                    }

                    typeName.setText(name);
                }
                typeName.setBackground(getResources().getDrawable(obj.has("check") && obj.getBoolean("check") ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));

                typeName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Clears all flags first so that only the tapped duration stays
                            // checked.
                            for(int j = 0;j < courseTimeJson.length();j++){
                                courseTimeJson.getJSONObject(j).put("check", false);
                            }
                            obj.put("check", true);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        courseTimeAdapter.notifyDataSetChanged();

                        refreshPrice();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Works like ProfessionalAdapter, but over skillJson, which has no preferences when the course
     * has a single lesson type.
     */
    private class SkillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            try{
                if(skillJson.has("preferences")) {
                    return skillJson.getJSONArray("preferences").length();
                }
            }catch (Exception e){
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            try{
                JSONObject obj = skillJson.getJSONArray("preferences").getJSONObject(i);
                TextView dateTime = v.findViewById(R.id.tv_time);
                StringBuilder sb = new StringBuilder();
                if(obj.has("everyDayOfWeek")){
                    sb.append("每周");
                    sb.append(WEEKDAY[obj.getInt("everyDayOfWeek")]);
                }else{
                    sb.append("周一至五");
                }
                sb.append(" ");
                sb.append(obj.getString("startTime").substring(0, 5));
                sb.append("-");
                sb.append(obj.getString("endTime").substring(0, 5));
                dateTime.setText(sb.toString());

                // Same flag-driven highlight as the professional grid. pay collects these ids into
                // the same preferenceIDs array.
                dateTime.setBackground(getResources().getDrawable(obj.has("check") && obj.getBoolean("check") ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));

                dateTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (obj.has("check")) {
                                if (obj.getBoolean("check")) {
                                    obj.put("check", false);
                                } else {
                                    obj.put("check", true);
                                }
                            } else {
                                obj.put("check", true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Only this grid is redrawn; the professional grid's flags are untouched.
                        skillAdapter.notifyDataSetChanged();
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Remains null until the first successful order.
     */
    private WXPayResultReceiver wxPayResultReceiver;

    /**
     * On success the screen closes. On failure it stays open so the user can pay again, and the
     * receiver remains registered.
     */
    private void handlePayResult(boolean isSuccess) {
        if (isSuccess) {
            ToastUtil.showToast(mContext, "支付成功");
            finish();
        } else {
            ToastUtil.showToast(mContext, "支付失败");
        }
    }

    private class WXPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extras bundle or a missing "result" key counts as a failure, since
            // Bundle.getBoolean defaults to false.
            boolean result = intent.getExtras() != null && intent.getExtras().getBoolean("result");
            handlePayResult(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (wxPayResultReceiver != null) {
            unregisterReceiver(wxPayResultReceiver);
        }
    }
}
