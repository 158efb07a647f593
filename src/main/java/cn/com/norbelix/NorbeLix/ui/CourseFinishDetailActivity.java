/*
 * Shows the details of one finished or upcoming lesson: its title, time slot, weekday, teacher
 * instructions, the student's rating, and three grids of homework, score and audio files. onCreate
 * sets up one shared MediaPlayer with a once-a-second progress timer, starts the lesson request,
 * then builds the three grid adapters over lists that the request callback later fills. Tapping a
 * homework or score file either downloads a PDF for preview or opens all files of that grid in an
 * image viewer. Tapping an audio file downloads it, stores its path and hands it to playSound. The
 * close and pause buttons, onPause and onDestroy all drive the same player.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.DialogUtils;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.NorbeLix.view.NestedGridView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseFinishDetailActivity extends BaseActivity {

    private JSONArray studentJson = new JSONArray();
    /**
     * Read from the launching intent in requestDetail, with 0 when the extra is missing, and
     * appended to the request path.
     */
    public long lessionId = 0;
    /**
     * 0 selects the preview texts in onCreate; any other value selects the review texts.
     */
    public int courseStatus = 0;

    @BindView(R.id.ll_work_requirements)
    LinearLayout ll_work_requirements;

    @BindView(R.id.tv_slogan)
    TextView tv_slogan;

    @BindView(R.id.group_student_evaluated)
    Group group_student_evaluated;

    /**
     * File URLs behind the three grids, each built as the section's fileBaseURL, a slash and a
     * file name. The adapters keep these same list objects, so requestDetail refills them in place
     * and then notifies the matching adapter.
     */
    private List<String> mTaskList = new ArrayList<>();
    private List<String> mMusicList = new ArrayList<>();
    private List<String> mAudioList = new ArrayList<>();

    @BindView(R.id.gv_upload_file_task)
    NestedGridView mTaskGv;
    @BindView(R.id.gv_upload_music_task)
    NestedGridView mMusicGv;
    @BindView(R.id.gv_upload_audio_task)
    NestedGridView mAudioGv;


    @BindView(R.id.iv_sound_close)
    ImageView mSoundCloseIv;
    @BindView(R.id.iv_sound_pause)
    ImageView mSoundPauseIv;
    @BindView(R.id.sb_sound_progress)
    SeekBar mSoundProgressSb;
    @BindView(R.id.tv_sound_start_time)
    TextView mSoundStartTimeTv;
    @BindView(R.id.tv_sound_end_time)
    TextView mSoundEndTimeTv;
    @BindView(R.id.ll_sound_container)
    ViewGroup mSoundContainerView;

    /**
     * Set only when the lesson request succeeds; onCallPhone reads it later for the phone number.
     */
    private JSONObject courseObject;


    private UploadFileAdapter mTaskApter, mMusicApter, mAudioApter;
    /**
     * Shared by all three grids; the audio grid also treats a showing dialog as "download in
     * progress" and ignores taps meanwhile.
     */
    private ProgressDialog mLoadingDialog;
    private File currentFile;
    private String currentType;
    private Timer timer;
    /**
     * One player for the whole screen, reset and reused for each audio file; onDestroy releases it
     * and sets it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String soundPath;

    /**
     * Index 0 is blank so the server's day value, expected from 1 to 7, can index the table
     * directly.
     */
    private String[] WEEKDAY = {"", "一", "二", "三", "四", "五", "六", "日"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_finish_detail_2);
        mToolbarTv.setText("课后复习");

        // When a clip finishes playing, the player bar is hidden again.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSoundContainerView.setVisibility(View.GONE);
            }
        });
        // Returning true marks the error as handled, so the completion listener is not called and
        // the player bar stays as it is.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });
        // refresh the playback position once a second
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int position = mediaPlayer.getCurrentPosition();
                            mSoundStartTimeTv.setText(String.format("%02d", position / 1000 / 60) + ":" + String.format("%02d", position / 1000 % 60));
                            mSoundProgressSb.setProgress(position);
                        }
                    }
                });
            }
        }, 0, 1000);
        mSoundProgressSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's max is the clip duration in milliseconds, so its progress is a
                // position in ms that can go straight to seekTo once the user lets go.
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });



        // The response callback calls notifyDataSetChanged on the adapters created below. It
        // therefore needs the response to arrive after onCreate has returned.
        requestDetail();





        mTaskApter = new UploadFileAdapter(0, mTaskList);
        mTaskGv.setAdapter(mTaskApter);
        mTaskGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String url = mTaskList.get(position);
                    // Any URL containing ".pdf" is downloaded under a timestamp name and opened in
                    // the PDF preview. Any other URL opens the image viewer with the whole list as
                    // JSON plus the tapped index, so the user can page through siblings.
                    if (url.contains(".pdf")) {
                        String fileName = System.currentTimeMillis() + ".pdf";
                        mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                        OkHttpClientManager.getInstance(mContext).downloadFile(mContext, url, fileName, new HttpResponseCallback<File>() {
                            @Override
                            public void onError(int responseCode, String response) {
                                mLoadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(File response) {
                                mLoadingDialog.dismiss();
                                openPdf(response.getAbsolutePath());
                            }
                        });
                    }else{
                        Intent intent = new Intent(mContext, PictureScanActivity.class);
                        intent.putExtra("image", JSON.toJSONString(mTaskList));
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    ToastUtil.showToast(mContext, "打开文件失败"+e.getMessage());
                }
            }
        });
        mMusicApter = new UploadFileAdapter(1, mMusicList);
        mMusicGv.setAdapter(mMusicApter);
        mMusicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String url = mMusicList.get(position);
                    // Same branching as the homework grid, applied to the score files.
                    if (url.contains(".pdf")) {
                        String fileName = System.currentTimeMillis() + ".pdf";
                        mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                        OkHttpClientManager.getInstance(mContext).downloadFile(mContext, url, fileName, new HttpResponseCallback<File>() {
                            @Override
                            public void onError(int responseCode, String response) {
                                mLoadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(File response) {
                                mLoadingDialog.dismiss();
                                openPdf(response.getAbsolutePath());
                            }
                        });
                    }else{
                        Intent intent = new Intent(mContext, PictureScanActivity.class);
                        intent.putExtra("image", JSON.toJSONString(mMusicList));
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                }catch (Exception e){
                    ToastUtil.showToast(mContext, "打开文件失败"+e.getMessage());
                }
            }
        });
        mAudioApter = new UploadFileAdapter(2, mAudioList);
        mAudioGv.setAdapter(mAudioApter);
        mAudioGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps while a previous download still shows the loading dialog, so only
                // one audio download runs at a time.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    return;
                }
                String fileName = "audio_" + System.currentTimeMillis() + ".mp3";
                mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                OkHttpClientManager.getInstance(mContext).downloadFile(mContext, mAudioList.get(position), fileName, new HttpResponseCallback<File>() {
                    @Override
                    public void onError(int responseCode, String response) {
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(File response) {
                        mLoadingDialog.dismiss();
                        // The path is stored in a field because playSound takes no argument and
                        // reads soundPath.
                        soundPath = response.getAbsolutePath();
                        playSound();
                    }
                });
            }
        });

        // Both branches hide the rating group and the instructions block. A lesson response that
        // arrives later can show them again through refreshStudent and the homework check.
        courseStatus = getIntent().getIntExtra("courseStatus",0);
        if (courseStatus == 0) {// 课前预习
            group_student_evaluated.setVisibility(View.GONE);
            ll_work_requirements.setVisibility(View.GONE);
            mToolbarTv.setText("课前预习");
            tv_slogan.setText("今天也要加油鸭！");
        } else {
            group_student_evaluated.setVisibility(View.GONE);
            ll_work_requirements.setVisibility(View.GONE);
            mToolbarTv.setText("课后复习");
            tv_slogan.setText("温故而知新~");

        }
    }

    /**
     * Passes a local file path, not a URL, under the "url" key to the PDF viewer.
     */
    public void openPdf(String pdfPath){
        Intent intent = new Intent(this, PdfPreviewActivity.class);
        intent.putExtra("url", pdfPath);
        startActivity(intent);
    }

    @OnClick({R.id.iv_sound_close, R.id.iv_sound_pause})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_sound_close:
                // pauseSound toggles, so on a paused clip it briefly restarts it; stop then halts
                // playback either way before the bar is hidden.
                pauseSound();
                mediaPlayer.stop();
                mSoundContainerView.setVisibility(View.GONE);
                break;
            case R.id.iv_sound_pause:
                pauseSound();
                break;
        }
    }
    private void requestDetail() {

        // The detail URL ends with this id, so a missing extra requests id 0.
        lessionId = getIntent().getLongExtra("lessionId",0);
        OkHttpClientManager.getInstance(this).requestByGet(this, "https://lessons.example/api/lessons/mine/finished/"+ lessionId, new HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("ReactNativeJS", response);
                    JSONObject object = new JSONObject(response);
                    // Everything is read from the "lesson" object. A missing key or an unexpected
                    // type throws, and the catch below then skips all steps after the failing one.
                    courseObject = object.getJSONObject("lesson");
                    TextView tv_title = findViewById(R.id.tv_course_name);
                    tv_title.setText(courseObject.getJSONObject("class").getJSONObject("course").getString("titleBrief"));
                    TextView tv_course_time = findViewById(R.id.tv_course_time);
                    TextView tv_course_date = findViewById(R.id.tv_course_date);
                    TextView tv_level_1 = findViewById(R.id.tv_level_1);
                    String lessonDate = courseObject.getString("lessonDate");
                    int day = courseObject.getJSONObject("lessonTime").getInt("day");
                    int startHour = courseObject.getJSONObject("lessonTime").getInt("startHour");
                    // The end hour is the start hour plus the lesson length, e.g. start 14 and
                    // length 2 give "14:00–16:00".
                    int endHour = startHour + courseObject.getJSONObject("lessonTime").getInt("lessonLength");

                    tv_course_time.setText(getHour(startHour) + "–" + getHour(endHour));
                    tv_course_date.setText(lessonDate + " ");
                    // A day outside 0 to 7 throws here, which also skips the instructions, rating
                    // and file lists.
                    tv_level_1.setText("周" + WEEKDAY[day]);
                    tv_level_1.setVisibility(View.VISIBLE);

                    // teacher instructions
                    if (courseObject.has("homework") && courseObject.getJSONObject("homework").has("instructions")){
                        TextView et_instruction = findViewById(R.id.et_course_instruction);
                        et_instruction.setText(courseObject.getJSONObject("homework").getString("instructions"));
                        TextView tv_teacher = findViewById(R.id.tv_teacher_name);
                        tv_teacher.setText(courseObject.getJSONObject("class").getJSONObject("teachingMaster").getString("username"));
                        ll_work_requirements.setVisibility(View.VISIBLE);
                    }

                    // student rating
                    refreshStudent(courseObject);

                    // Each list is cleared before refilling, so a repeated response replaces the
                    // old entries instead of adding to them. A section missing from the response
                    // leaves its list empty, but its adapter is not notified.
                    mTaskList.clear();
                    if (courseObject.has("homework")) {
                        JSONObject task = courseObject.getJSONObject("homework");
                        for (int i = 0; i < task.getJSONArray("files").length(); i++) {
                            mTaskList.add(task.getString("fileBaseURL") + "/" + task.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mTaskApter.notifyDataSetChanged();
                    }

                    mMusicList.clear();
                    if (courseObject.has("scores")) {
                        JSONObject music = courseObject.getJSONObject("scores");
                        for (int i = 0; i < music.getJSONArray("files").length(); i++) {
                            mMusicList.add(music.getString("fileBaseURL") + "/" + music.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mMusicApter.notifyDataSetChanged();
                    }

                    mAudioList.clear();
                    if (courseObject.has("audio")) {
                        JSONObject audio = courseObject.getJSONObject("audio");
                        for (int i = 0; i < audio.getJSONArray("files").length(); i++) {
                            mAudioList.add(audio.getString("fileBaseURL") + "/" + audio.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mAudioApter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, String response) {
                ToastUtil.showToast(CourseFinishDetailActivity.this, response);
            }
        });
    }

    /**
     * Clears the grade text, the comment and the stars first, so a lesson without a lessonRating
     * shows nothing instead of old values. The rating is treated as a score out of 100 and scaled
     * to five stars, e.g. 80 becomes 80 / 100 × 5 = 4.0 stars. The rating group is shown only for
     * a score above 0.
     */
    private void refreshStudent(JSONObject courseObject){
        try {
            TextView tv_student_grade = findViewById(R.id.rb_course_grade);
            TextView tv_student_instruction = findViewById(R.id.et_course_comment);
            RatingBar ratingBar = findViewById(R.id.rb_course_grade_star);

            tv_student_grade.setText("");
            tv_student_instruction.setText("");
            ratingBar.setRating(0);
            if (courseObject.has("lessonRating")) {
                JSONObject lessonRating = courseObject.getJSONObject("lessonRating");
                int score = lessonRating.getInt("rating");
                String comments = lessonRating.getString("comments");
                tv_student_grade.setText(String.valueOf(score));
                tv_student_instruction.setText(comments);
                ratingBar.setRating(score / 100.0F * 5.0F);
                if (score > 0) {
                    group_student_evaluated.setVisibility(View.VISIBLE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * stop and reset return the shared player to its idle state, so a new data source can be set
     * even while another clip plays. prepare loads the local file on the calling thread before
     * start.
     */
    private void playSound() {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mSoundContainerView.setVisibility(View.VISIBLE);
            mSoundContainerView.requestFocus();
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mSoundPauseIv.setImageResource(R.mipmap.ic_sound_pause);
            int endTime = mediaPlayer.getDuration();
            // Minutes and seconds come from integer division of the duration in ms, e.g. 185000
            // gives 3 and 5. Setting the seek bar max to the same duration lets timer ticks and
            // seeks use milliseconds directly.
            mSoundEndTimeTv.setText(endTime / 1000 / 60 + ":" + endTime / 1000 % 60);
            mSoundProgressSb.setMax(mediaPlayer.getDuration());
        } catch (IOException e) {
            Log.e("playSound", e.getMessage());
        }
    }

    /**
     * Toggles between pause and resume and swaps the button icon to match, so each call flips
     * whatever state the player is in.
     */
    private void pauseSound() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mSoundPauseIv.setImageResource(R.mipmap.ic_sound_play);
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
            mSoundPauseIv.setImageResource(R.mipmap.ic_sound_pause);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only called when audio is playing, because pauseSound toggles and would otherwise resume
        // a paused clip when the screen goes to the background.
        if (mediaPlayer.isPlaying()) {
            pauseSound();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released, and the null assignment makes any
        // tick already queued skip its update.
        timer.cancel();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Pads single-digit hours to two digits and appends ":00", e.g. 9 gives "09:00" and 14 gives
     * "14:00"; the padding is based on the length of the digit string.
     */
    private String getHour(int hour){
        String result = hour+"";
        if(result.length() > 1){
            result = result + ":00";
        }else {
            result = "0" + result + ":00";
        }
        return result;
    }

    /**
     * Opens the dialer with class.master.phone. Any failure, including a tap before the lesson has
     * loaded, is silently ignored.
     */
    public void onCallPhone(View view){
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + courseObject.getJSONObject("class").getJSONObject("master").getString("phone")));
            startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * The type value picks icon and label prefix: 0 for homework, 1 for scores, 2 for audio.
     * Labels are numbered from 1 by position. getItem and getItemId return placeholders, so the
     * click handlers index their own lists by position instead.
     */
    private class UploadFileAdapter extends BaseAdapter {

        int type;
        List<String> fileList;

        public UploadFileAdapter(int type, List<String> fileList) {
            this.type = type;
            this.fileList = fileList;
        }


        @Override
        public int getCount() {
            // Reads the size of the shared list, so changes made by requestDetail show up after
            // notifyDataSetChanged.
            return fileList.size();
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
            // A fresh item view is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_upload_file_2, null);
            ImageView ivIcon = view.findViewById(R.id.ic_course_tab);
            TextView tvLabel = view.findViewById(R.id.tv_upload_file);
            switch (type) {
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_courseware_work);
                    tvLabel.setText("作业" + (position + 1));
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_courseware_sheet_music);
                    tvLabel.setText("乐谱" + (position + 1));
                    break;
                case 2:
                    ivIcon.setImageResource(R.mipmap.ic_courseware_audio);
                    tvLabel.setText("音乐" + (position + 1));
                    break;
            }
            return view;
        }
    }
}
