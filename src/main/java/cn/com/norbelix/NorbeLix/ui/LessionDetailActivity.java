/*
 * Shows the detail page for a lesson, or for a music contest room when the intent flag says so,
 * and controls entry into the classroom. onCreate reads the intent extras and then loads one of
 * three server details by GET. The response is parsed into the shared jsonObject field and shown
 * by refreshView or refreshMusicContestView. The enter button later reads that same field: while
 * the entrance time, in seconds, is still ahead it shows a dialog; otherwise it copies room
 * credentials, roster and time window into the RoomUserModel singleton and starts
 * ClassroomActivity2.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ContantColor;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.mvip.ui.mine.DeviceTestHomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LessionDetailActivity extends BaseActivity {
    private int classID;
    private String timeID;
    private String lessonType;
    /**
     * Holds the last parsed response, or a sub-object of it once refreshView or the contest branch
     * of the enter button narrows it. It starts empty, so a click before any load fails on the
     * first JSON read and is caught.
     */
    private JSONObject jsonObject = new JSONObject();
    private boolean isFreeLesson = false;
    private boolean isMusicContest = false;
    private String musicContestRoomID;
    /**
     * Read from the intent as an int for contests and as a long for lessons. It defaults to 0 when
     * the extra is absent, and is used both in request paths and in RoomUserModel.privateLessonID.
     */
    private long courseID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_second_2);

        findViewById(R.id.btn_enter_classroom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessionDetailActivity.this, ClassroomActivity2.class);
                try {
                    // entrance times are in seconds
                    if(isMusicContest == true){
                        // If the response wraps the contest in a "contest" object, the field
                        // itself is narrowed to it, so "roomEntranceTime", "class", "trtc" and
                        // "students" below are all read from that object. On a later click the
                        // narrowed field has no "contest" object, since its "contest" key holds a
                        // string, and the field is kept.
                        jsonObject = jsonObject.optJSONObject("contest") != null ? jsonObject.getJSONObject("contest") : jsonObject;
                        long entranceTime = jsonObject.getLong("roomEntranceTime");
                        // Compares seconds with seconds. For example, an entrance time of 1000
                        // against a clock of 999 s stops here with the dialog, while at 1000 or
                        // later entry goes on.
                        if(entranceTime > (System.currentTimeMillis() / 1000) ){
                            showMusicCountdownAlert();
                            return;
                        }
                    }
                    else if(jsonObject.has("lesson")){
                        // Free-lesson responses keep the whole body with its "lesson" object, so
                        // this branch serves them.
                        long entranceTime = jsonObject.getJSONObject("lesson").getLong("classroomEntranceTime");
                        if(entranceTime > (System.currentTimeMillis() / 1000) ){
                            showCountdownAlert();
                            return;
                        }
                    } else{
                        // Paid lessons reach here because refreshView has already replaced the
                        // field with the "lesson" object, whose keys are then top level.
                        long entranceTime = jsonObject.getLong("classroomEntranceTime");
                        if(entranceTime > (System.currentTimeMillis() / 1000) ){
                            showCountdownAlert();
                            return;
                        }
                    }

                    // The user counts as teacher only when the class master's trtcUserID equals
                    // the "trtc" userId given for this user.
                    RoomUserModel.getInstance().isTeacher = jsonObject.getJSONObject("class").getJSONObject("master").getString("trtcUserID").equals(jsonObject.getJSONObject("trtc").getString("userId"));
                    RoomUserModel.getInstance().roomId = jsonObject.getJSONObject("trtc").getInt("roomId");
                    RoomUserModel.getInstance().userSig = jsonObject.getJSONObject("trtc").getString("userSig");
                    RoomUserModel.getInstance().userId = jsonObject.getJSONObject("trtc").getString("userId");
                    RoomUserModel.getInstance().masterId = jsonObject.getJSONObject("class").getJSONObject("master").getString("trtcUserID");
                    RoomUserModel.getInstance().roomJson = jsonObject.getJSONObject("class");

                    // Stored as a decimal string, so 42 becomes "42", and "0" when the intent
                    // carried no id.
                    RoomUserModel.getInstance().privateLessonID = courseID + "";

                    RoomUserModel.getInstance().isFreeLesson = isFreeLesson;
                    // appointmentID is set only when present; otherwise whatever the singleton
                    // held before stays.
                    if (jsonObject.has("lesson") && jsonObject.getJSONObject("lesson").has("appointmentID")){
                        RoomUserModel.getInstance().appointmentID = jsonObject.getJSONObject("lesson").getLong("appointmentID");
                    }
                    // The roster comes from a top-level "students" array if there is one, and from
                    // the class otherwise.
                    if(jsonObject.has("students")){
                        RoomUserModel.getInstance().students = jsonObject.getJSONArray("students");
                    }else{
                        RoomUserModel.getInstance().students = jsonObject.getJSONObject("class").getJSONArray("students");
                    }

                    RoomUserModel.getInstance().isMusicContest = isMusicContest;

                    // Contests get no time window: start and end are zero and the dismissal time
                    // is Integer.MAX_VALUE.
                    if (isMusicContest){
                        RoomUserModel.getInstance().startTime = 0;
                        RoomUserModel.getInstance().endTime = 0;
                        RoomUserModel.getInstance().classroomForceDismissalTime = Integer.MAX_VALUE;
                    } else if (jsonObject.has("lesson") && jsonObject.getJSONObject("lesson").has("scheduleCurrentOrNext")) {
                        // The date and startTime texts are joined into one "yyyy-MM-dd HH:mm:ss"
                        // value and read as GMT+8, so the stored milliseconds do not depend on the
                        // device's zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        JSONObject lessonJson = jsonObject.getJSONObject("lesson").getJSONObject("scheduleCurrentOrNext");
                        Date startTimeDate = simpleDateFormat.parse(lessonJson.getString("date") + " " + lessonJson.getString("startTime"));
                        RoomUserModel.getInstance().startTime = startTimeDate.getTime();

                        Date endTimeDate = simpleDateFormat.parse(lessonJson.getString("date") + " " + lessonJson.getString("endTime"));
                        RoomUserModel.getInstance().endTime = endTimeDate.getTime();

                        RoomUserModel.getInstance().classroomForceDismissalTime = Integer.MAX_VALUE;
                    } else {
                        // The day is parsed at GMT+8 midnight, and the hours are added to it, so
                        // they are GMT+8 hours too, whatever the device's time zone.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                        Date date = simpleDateFormat.parse(jsonObject.getString("lessonDate"));
                        // startHour is multiplied by the long 3600000L, so 19 adds 68,400,000 ms
                        // to the parsed midnight.
                        date.setTime(date.getTime() + jsonObject.getJSONObject("lessonTime").getInt("startHour") * 3600000L);

                        RoomUserModel.getInstance().startTime = date.getTime();
                        // The end is lessonLength hours after the start, e.g. 19 + 2 gives 21.
                        date.setTime(date.getTime() + jsonObject.getJSONObject("lessonTime").getInt("lessonLength") * 3600000L);
                        RoomUserModel.getInstance().endTime = date.getTime();
                        // Unlike the other two branches, this one takes the dismissal time from
                        // the response's forceDismissalTime.
                        RoomUserModel.getInstance().classroomForceDismissalTime = jsonObject.getLong("forceDismissalTime");
                    }
                } catch (Exception e){
                    // A missing or incomplete detail leaves the room model unfilled: no classroom.
                    e.printStackTrace();
                    return;
                }

                // Reached only when no time check returned early and no read threw.
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_device_detect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessionDetailActivity.this, DeviceTestHomeActivity.class);
                startActivity(intent);
            }
        });

        // The contest flag is read first because it picks both the id's extra type and the loader
        // that runs.
        isMusicContest = getIntent().getBooleanExtra("isMusicContest",false);

        if(isMusicContest == true){
            courseID = getIntent().getIntExtra("lessionId", 0);
            loadMusicContestData();
        }
        else{
            mToolbarTv.setText("课程详情");
            ((TextView)findViewById(R.id.lession_title_tv)).setText(getIntent().getStringExtra("lession_title"));

            courseID= getIntent().getLongExtra("lessionId", 0);
            lessonType = getIntent().getStringExtra("lessonType");

            classID = getIntent().getIntExtra("classID", 0);
            timeID = getIntent().getStringExtra("timeID");

            // The flag arrives as text, and only the exact string "true" marks a free lesson. It
            // must be set before loadLessionData, which chooses the request from it.
            isFreeLesson = getIntent().getStringExtra("isFreeLesson").equals("true");

            loadLessionData();
        }

    }

    /**
     * Restyles the toolbar, title and buttons for a contest, then fetches the contest room detail
     * by GET with courseID in the path.
     */
    private void loadMusicContestData(){
        findViewById(R.id.tb_toolbar).setBackgroundColor(ContantColor.MusicContestGoldColour);
        ((TextView)findViewById(R.id.tv_toolbar)).setText("云赛场大厅");
        ((Button)findViewById(R.id.tec_button)).setText("开始比赛");
        ((TextView)findViewById(R.id.lession_title_tv)).setTextColor(ContantColor.MusicContestGoldColour);
        ((TextView)findViewById(R.id.next_lesson_time)).setTextColor(ContantColor.OrangeRedColour);
        ((Button)findViewById(R.id.check_button)).setBackgroundResource(R.drawable.buttton_glod_shape);

        String url = String.format("https://api.example/api/contests/2020/rooms/%s", courseID);
        // On success the body replaces jsonObject before the view is filled. If parsing throws,
        // the field keeps its old value and the failure is only printed. Request errors are shown
        // as a toast.
        OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), url, new HttpResponseCallback<String>() {
            @Override
            public void onError(int errorCode, String message) {
                ToastUtil.showToast(getApplicationContext(), message);
            }

            @Override
            public void onSuccess(String jsonString) {
                try {
                    jsonObject = new JSONObject(jsonString);
                    refreshMusicContestView();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Chooses the request by isFreeLesson: paid lessons use the upcoming-lesson path and free ones
     * the current free-course path. Both are keyed by courseID and both end in refreshView.
     */
    private void loadLessionData(){
        if (isFreeLesson == false) {
            String url = String.format("https://api.example/api/lessons/mine/upcoming/%s", courseID);
            OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), url, new HttpResponseCallback<String>() {
                @Override
                public void onError(int errorCode, String message) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }

                @Override
                public void onSuccess(String jsonString) {
                    try {
                        jsonObject = new JSONObject(jsonString);
                        refreshView();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else{
            String url = String.format("https://api.example/api/courses/mine/free/%s/current", courseID);
            OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), url, new HttpResponseCallback<String>() {
                @Override
                public void onError(int errorCode, String message) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }

                @Override
                public void onSuccess(String jsonString) {
                    try {
                        jsonObject = new JSONObject(jsonString);
                        refreshView();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shown by the enter button while a contest's roomEntranceTime is still ahead of the clock.
     * The dialog only informs and dismisses itself; nothing retries entry.
     */
    private void showMusicCountdownAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(LessionDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("比赛前10分钟才能进入");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The lesson counterpart, shown while classroomEntranceTime is ahead of the clock.
     */
    private void showCountdownAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(LessionDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("上课前5分钟才能进入教室");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * This fills the contest header from the "contest" object and leaves the field unchanged.
     */
    protected void refreshMusicContestView(){
        // All four strings are read before any view is set, so a missing key leaves the header
        // untouched.
        try{
            JSONObject contestJson = jsonObject.getJSONObject("contest");
            String contestTitle = contestJson.getString("title");
            String contestType = contestJson.getString("countryDisplay");
            String contestName = contestJson.getString("contest");
            String contestTime = contestJson.getString("dateTimeDisplay");
            ((TextView)findViewById(R.id.lession_title_tv)).setText(contestTitle+"\n"+ contestType +" "+ contestName);
            ((TextView)findViewById(R.id.next_lesson_time)).setText("参赛时间\n"+ contestTime);
            ((TextView)findViewById(R.id.tv_intr_3)).setText("“云赛场”评委：\n" +
                    " (每场比赛将随机抽选评委)\n" +
                    "\n" +
                    "线上参赛注意事项：\n" +
                    "1. 点击“设备检测”，调整摄像头摆放位置，并保证摄像头、麦克风允许使用；\n" +
                    "2. 保障比赛期间网络流畅、电量充足和周围环境安静；\n" +
                    "3. 直播演奏时，视频需同时出现参赛者面部、手部及钢琴键盘，缺一不可；\n" +
                    "4. 线上比赛与线下比赛的考核要求保持高度统一，请参赛者注重演出服装与仪表；\n" +
                    "5. 比赛过程中，如果碰到画面卡顿、黑屏、叠影等异常，请退出重新进入，如果还出现异常可点击“求助”按钮获取帮助。");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders lesson time, teacher and introduction. The free branch reads the schedule from the
     * whole response. The paid branch first narrows jsonObject to its "lesson" object, and the
     * enter button relies on that.
     */
    protected void refreshView(){
        if(isFreeLesson){
            try{
                JSONObject scheduleJson = jsonObject.getJSONObject("lesson").getJSONObject("scheduleCurrentOrNext");
                TextView timeView =  findViewById(R.id.next_lesson_time);
                TextView dateView = findViewById(R.id.next_lesson_date);
                String date = scheduleJson.getString("date");
                String startTime = scheduleJson.getString("startTime");
                String endTime = scheduleJson.getString("endTime");
                // substring(0, 5) keeps the hours and minutes of an "HH:mm:ss" text, so "19:00:00"
                // and "20:00:00" give "19:00–20:00". A shorter string throws and is caught.
                timeView.setText(startTime.substring(0,5)+"–"+endTime.substring(0, 5));
                dateView.setText(date);
                TextView teacherName =  findViewById(R.id.tv_teacher_name);
                String name = "/ 教师 "+ this.jsonObject.getJSONObject("class").getJSONObject("master").getString("username");
                teacherName.setText(name + " /");
                ((TextView)findViewById(R.id.tv_intr_1)).setText(this.jsonObject.getJSONObject("course").getString("introduction"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        else {
            try{
                // After this replacement every later read of the field, including the enter
                // button's, sees the lesson's keys at top level. If "lesson" is missing, the call
                // throws and the field is left as it was.
                this.jsonObject = this.jsonObject.getJSONObject("lesson");
                TextView timeView =  findViewById(R.id.next_lesson_time);
                TextView dateView = findViewById(R.id.next_lesson_date);
                String date = this.jsonObject.getString("lessonDate");
                String startTime = this.jsonObject.getJSONObject("lessonTime").getString("startHour");
                // The shown end is one hour after the start, so startHour 9 shows "09:00–10:00". A
                // non-numeric startHour throws and is caught.
                String endTime = String.valueOf(Integer.valueOf(startTime) + 1);
                timeView.setText(String.format("%02d:00–%02d:00", Integer.valueOf(startTime), Integer.valueOf(endTime)));
                dateView.setText(date);
                TextView teacherName =  findViewById(R.id.tv_teacher_name);
                // Teacher and course are read under this lesson's "class", whereas the free branch
                // reads "course" from the top level of the response.
                String name = "/ 教师 "+ this.jsonObject.getJSONObject("class").getJSONObject("master").getString("username");
                teacherName.setText(name + " /");
                ((TextView)findViewById(R.id.tv_intr_1)).setText(this.jsonObject.getJSONObject("class").getJSONObject("course").getString("introduction"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
