/*
 * Shows a teacher one finished lesson and lets them rate each student, write homework
 * instructions, and attach or remove homework, score and audio files for it. requestDetail fetches
 * the lesson named by the intent's lessionId extra into courseObject, then refills the student
 * array and three URL lists that the grids' adapters share. Every upload, delete and rating call
 * ends by calling requestDetail again, so the screen always redraws from the server's copy. The
 * courseStatus extra picks between a courseware mode, where the student section is hidden and the
 * main button opens a web page, and an evaluation mode, where that button submits the
 * instructions. One MediaPlayer plays downloaded audio, and a one-second Timer moves its progress
 * bar on the UI thread.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.DialogUtils;
import cn.com.norbelix.NorbeLix.util.FileUtils;
import cn.com.norbelix.NorbeLix.util.ToastUtil;
import cn.com.norbelix.NorbeLix.view.NestedGridView;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseMasterFinishDetailActivity extends BaseActivity {

    /**
     * Request code shared by the camera, audio pick and PDF pick; onActivityResult treats it the
     * same as the album code and uploads currentFile either way.
     */
    public static final int REQUEST_TAKE_CAPTURE = 2;
    /**
     * Request code for picking an image from the gallery.
     */
    public static final int REQUEST_SELECT_ALBUM = 3;

    @BindView(R.id.tv_slogan)
    TextView tv_slogan;

    @BindView(R.id.ll_student_related)
    LinearLayout ll_student_related;

    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Shows one row per entry in studentJson through studentAdapter.
     */
    private ListView studentGv;
    private StudentAdapter studentAdapter = new StudentAdapter();
    /**
     * Student objects from the last detail response. A "check" flag set to true marks the selected
     * student, and the whole array is replaced on each reload.
     */
    private JSONArray studentJson = new JSONArray();
    // 获取详情
    private JSONObject courseObject;
    /**
     * Overwritten from the intent every time requestDetail runs, and narrowed to int when it is
     * put into the rating and instruction URLs.
     */
    public long lessionId = 0;
    /**
     * Read from the intent at the end of onCreate, with 0 when the extra is absent. 0 selects
     * courseware mode and any other value selects evaluation mode.
     */
    public int courseStatus = 0;

    /**
     * Shared by downloads and uploads. Grid taps return early while it is showing, so only one
     * download runs at a time.
     */
    private ProgressDialog mLoadingDialog;

    @BindView(R.id.tv_upload_file_task_label)
    TextView mUploadFileTaskLabel;

    @BindView(R.id.gv_upload_file_task)
    NestedGridView mTaskGv;
    private UploadFileAdapter mTaskApter;
    /**
     * URLs of the homework files, each built as fileBaseURL plus "/" plus filename. The adapter
     * holds this same list object, so requestDetail refills it in place rather than replacing it.
     */
    private List<String> mTaskList = new ArrayList<>();

    @BindView(R.id.tv_upload_file_music_label)
    TextView mUploadFileMusicLabel;

    @BindView(R.id.gv_upload_music_task)
    NestedGridView mMusicGv;
    private UploadFileAdapter mMusicApter;
    /**
     * URLs of the files under the "scores" key, in the same order as that key's files array.
     */
    private List<String> mMusicList = new ArrayList<>();

    @BindView(R.id.tv_upload_file_audio_label)
    TextView mUploadFileAudioLabel;

    @BindView(R.id.gv_upload_audio_task)
    NestedGridView mAudioGv;
    private UploadFileAdapter mAudioApter;
    /**
     * URLs of the files under the "audio" key. A tap on any entry downloads it and plays it.
     */
    private List<String> mAudioList = new ArrayList<>();


    @BindView(R.id.iv_sound_pause)
    ImageView mSoundPauseIv;
    @BindView(R.id.sb_sound_progress)
    SeekBar mSoundProgressSb;
    @BindView(R.id.tv_sound_start_time)
    TextView mSoundStartTimeTv;
    @BindView(R.id.tv_sound_end_time)
    TextView mSoundEndTimeTv;
    @BindView(R.id.iv_sound_close)
    ImageView mSoundCloseIv;
    @BindView(R.id.ll_sound_container)
    ViewGroup mSoundContainerView;

    /**
     * Set by whichever upload button was pressed last and used as the final path segment of the
     * upload URL.
     */
    private String currentType;
    /**
     * Destination preset for camera and audio picks. onActivityResult replaces it with the
     * resolved path whenever the result carries a data URI.
     */
    private File currentFile;
    /**
     * Created once per activity. playSound resets it for each clip, and onDestroy releases it and
     * sets it to null.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Absolute path of the most recently downloaded audio file, read by playSound.
     */
    private String soundPath;

    /**
     * Ticks once a second while the activity lives and is cancelled in onDestroy.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_master_finish_detail_2);

        mToolbarTv.setText("课后评价");
        // When a clip ends, the whole player bar is hidden.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSoundContainerView.setVisibility(View.GONE);
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener for it.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });


        // Timer tasks run on a background thread, so each tick posts its view updates to the UI
        // thread. The first tick runs at once, and later ticks follow every 1000 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                CourseMasterFinishDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers a tick posted just before onDestroy sets
                        // mediaPlayer to null.
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            int duration = mediaPlayer.getCurrentPosition();
                            // The position is in milliseconds and is split into zero-padded
                            // minutes and seconds. For example, 75300 ms gives 75 seconds and the
                            // label "01:15".
                            mSoundStartTimeTv.setText(String.format("%02d", duration / 1000 / 60) + ":" + String.format("%02d", duration / 1000 % 60));
                            // Progress is in milliseconds, which matches the max that playSound
                            // sets from the clip's duration.
                            mSoundProgressSb.setProgress(duration);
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

            // Seeking happens only when the drag ends, so the one-second ticks do not fight the
            // user's finger mid-drag.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        });

        // Type 0 gives the homework icon and a label numbered from 1.
        mTaskApter = new UploadFileAdapter(0, mTaskList);
        mTaskGv.setAdapter(mTaskApter);
        mTaskGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored while a download or upload dialog is up.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    return;
                }

                try {
                    String pictureUrl = mTaskList.get(position);
                    // A URL ending in "pdf" is downloaded to a timestamped file name and opened in
                    // PdfPreviewActivity. Any other URL falls through to the picture viewer, which
                    // gets the whole list plus the tapped index.
                    if (pictureUrl.endsWith("pdf")) {
                        String filePath = System.currentTimeMillis() + ".pdf";
                        mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                        OkHttpClientManager.getInstance(mContext).downloadFile(mContext, pictureUrl, filePath, new HttpResponseCallback<File>() {
                            @Override
                            public void onError(int code, String msg) {
                                mLoadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(File file) {
                                mLoadingDialog.dismiss();
                                CourseMasterFinishDetailActivity.this.openPdf(file.getAbsolutePath());
                            }
                        });

                        // This return keeps a PDF from also opening the picture viewer. If an
                        // exception is thrown instead, the toast shows and the picture viewer
                        // still opens.
                        return;
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "打开文件失败" + e.getMessage());
                }
                Intent intent = new Intent(mContext, PictureScanActivity.class);
                intent.putExtra("image", JSON.toJSONString(mTaskList));
                intent.putExtra("position", position);
                startActivity(intent);

            }
        });

        // A long press deletes by position. Position matches the index in the "homework" files
        // array because mTaskList is built from that array in order.
        mTaskGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                showDeleteDialog("homework", position);
                return true;
            }
        });

        // Type 1 gives the score-sheet icon. Clicks behave like the homework grid, but over
        // mMusicList.
        mMusicApter = new UploadFileAdapter(1, mMusicList);
        mMusicGv.setAdapter(mMusicApter);
        mMusicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    return;
                }
                try {

                    String musicUrl = mMusicList.get(position);
                    if (musicUrl.endsWith("pdf")) {
                        String filePath = System.currentTimeMillis() + ".pdf";
                        mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                        OkHttpClientManager.getInstance(mContext).downloadFile(mContext, musicUrl, filePath, new HttpResponseCallback<File>() {
                            @Override
                            public void onError(int code, String msg) {
                                mLoadingDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(File file) {
                                mLoadingDialog.dismiss();
                                CourseMasterFinishDetailActivity.this.openPdf(file.getAbsolutePath());
                            }
                        });

                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mContext, "打开文件失败" + e.getMessage());
                }

                Intent intent = new Intent(mContext, PictureScanActivity.class);
                intent.putExtra("image", JSON.toJSONString(mMusicList));
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        mMusicGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The key "scores" is the courseObject key from which mMusicList was built.
                showDeleteDialog("scores", position);
                return true;
            }
        });

        // Type 2 gives the audio icon. Every tap downloads the file as audio_ plus a millisecond
        // timestamp and ".mp3", with no check on the URL's extension, and then plays it.
        mAudioApter = new UploadFileAdapter(2, mAudioList);
        mAudioGv.setAdapter(mAudioApter);
        mAudioGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    return;
                }

                String filePath = "audio_" + System.currentTimeMillis() + ".mp3";
                mLoadingDialog = DialogUtils.showLoadingDialog(mContext);
                // soundPath is set only after the download succeeds, so playSound always receives
                // a finished file.
                OkHttpClientManager.getInstance(mContext).downloadFile(mContext, mAudioList.get(position), filePath, new HttpResponseCallback<File>() {
                    @Override
                    public void onError(int code, String msg) {
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(File file) {
                        mLoadingDialog.dismiss();
                        CourseMasterFinishDetailActivity.this.soundPath = file.getAbsolutePath();
                        CourseMasterFinishDetailActivity.this.playSound();
                    }
                });
            }
        });
        // A long press deletes using the index into the "audio" files array.
        mAudioGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                showDeleteDialog("audio", position);
                return true;
            }
        });
        // ListView.setAdapter makes the list call StudentAdapter for each row, and
        // studentAdapter.notifyDataSetChanged later redraws the rows.
        studentGv = findViewById(R.id.gv_student);
        studentGv.setAdapter(studentAdapter);

        EditText gradeEdit = findViewById(R.id.et_course_grade);
        RatingBar courseGradeStar = findViewById(R.id.rb_course_grade_star);


        // Stars are score / 100 * 5. For example, "80" gives 4.0 stars. Empty or non-numeric text
        // throws, only the stack trace is printed, and the stars keep their last value.
        gradeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    float score = Float.parseFloat(charSequence.toString());
                    courseGradeStar.setRating(score / 100 * 5);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Submits the activity-level grade and comment for whichever student is currently checked.
        findViewById(R.id.btn_student_rating).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitRating();
            }
        });
        findViewById(R.id.btn_course_instruction).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitInstruction();
            }
        });
        // In courseware mode this opens a web page for the master's phone number. In evaluation
        // mode it saves the homework instructions.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (courseStatus == 0) {
                    try {
                        Intent intent = new Intent(CourseMasterFinishDetailActivity.this, WebVideoActivity.class);

                        CourseMasterFinishDetailActivity.this.courseObject.getJSONObject("class").getString("name");
                        // The phone number comes from class.master.phone. If courseObject is not
                        // loaded yet or a key is missing, the exception is swallowed and the tap
                        // does nothing.
                        intent.putExtra("url", String.format("https://m.lessonhub.example/course-files/index.html?tel=%s", CourseMasterFinishDetailActivity.this.courseObject.getJSONObject("class").getJSONObject("master").getString("phone")));
                        intent.putExtra("title", "查看课件");
                        startActivity(intent);
                    } catch (Exception e) {

                    }

                } else {
                    submitInstruction();
                }
            }
        });


        // The request is asynchronous, so the mode switch below runs before the response arrives.
        requestDetail();

        // Storage permission is requested here; onCreate ignores the returned flag.
        isGrantExternalRW(this);


        this.courseStatus = getIntent().getIntExtra("courseStatus", 0);
        // Courseware mode hides the student and rating section and relabels the main button.
        // Evaluation mode shows that section and makes the button a save button.
        if (this.courseStatus == 0) {
            this.ll_student_related.setVisibility(View.GONE);
            mToolbarTv.setText("上传课件");
            tv_slogan.setText("请老师核对好课程课件！");
            btn_save.setText("查看课件");
        } else {
            this.ll_student_related.setVisibility(View.VISIBLE);
            mToolbarTv.setText("评价/布置作业");
            tv_slogan.setText("客观评价有助于学生进步~");
            btn_save.setText("保存");
        }


    }

    /**
     * Looks up the server fileID at the given position under courseObject[type].files and asks for
     * confirmation before deleting it. If courseObject has no such key, no dialog appears. JSON
     * lookup failures are printed and also show no dialog.
     */
    private void showDeleteDialog(final String type, final int position) {


        try {
            if (this.courseObject.has(type)) {
                // The position indexes the files array directly, which holds because each URL list
                // is built from that array in the same order.
                final long fileId = this.courseObject.getJSONObject(type).getJSONArray("files").getJSONObject(position).getLong("fileID");
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("确认删除课后文件吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                requestDeleteFile(fileId);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create();
                dialog.show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除作业，乐谱，音频文件
    private void requestDeleteFile(long fileId) {
        try{
            // The body is empty. The file is identified only by the lesson id and file id in the
            // path, and the method string passed alongside is DELETE.
            FormBody requestBody = new FormBody.Builder().build();
            String url = String.format("https://lessonhub.example/api/lessons/mine/finished/%s/files/%s",this.courseObject.getInt("lessonID"), fileId);
            OkHttpClientManager.getInstance(mContext)
                    .requestByPost(mContext, url,"DELETE", requestBody, new HttpResponseCallback<String>() {
                        @Override
                        public void onError(int code, String msg) {
                            // On failure the server's message is shown and the grids are left
                            // unchanged.
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, msg);
                        }

                        @Override
                        public void onSuccess(String bean) {
                            requestDetail();
                        }
                    }
                    );

        }catch (Exception e){
            Log.e("deleteFile", e.getMessage());
        }
    }

    /**
     * Opens a downloaded PDF by its local path in PdfPreviewActivity.
     */
    public void openPdf(String path) {
        Intent intent = new Intent(this, PdfPreviewActivity.class);
        intent.putExtra("url", path);
        startActivity(intent);
    }


    /**
     * On API 23 and up, only write permission is checked. If it is missing, read and write are
     * both requested with request code 1 and false is returned at once, before the user answers.
     * Below API 23, or when already granted, it returns true.
     */
    public boolean isGrantExternalRW(Activity activity) {

        //若为安卓6.0模式，对权限进行判断
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {

            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

            return false;
        }

        return true;
    }

    /**
     * Submits the activity-level grade and comment for the checked student as a PUT of the JSON
     * object {rating, comments}. A negative grade or an empty comment stops with a toast. Success
     * and failure both reload the detail, so the fields are refilled from the server.
     */
    private void submitRating() {
        // 评分：0-100
        EditText gradeEdit = findViewById(R.id.et_course_grade);
        // 评语
        EditText commentEdit = findViewById(R.id.et_course_comment);

        try {

            // An empty or non-numeric grade throws here, and the catch only logs it.
            int rating = Integer.parseInt(gradeEdit.getEditableText().toString());
            if (rating < 0) {
                ToastUtil.showToast(this, "请进行打分");
                return;
            }
            String comments = commentEdit.getEditableText().toString();
            if (comments.isEmpty()) {

                ToastUtil.showToast(this, "请输入评价");
                return;
            }
            int studentId = 0;
            // If more than one entry were checked, the last one would win. studentId stays 0 when
            // none is checked, and 0 then goes into the URL.
            for (int i = 0; i < studentJson.length(); i++) {
                JSONObject student = studentJson.getJSONObject(i);
                if (student.has("check") && student.getBoolean("check")) {
                    studentId = student.getInt("userID");
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rating", rating);
            jsonObject.put("comments", comments);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
            // The long id is cast to int for the %d format. An id above Integer.MAX_VALUE would
            // wrap.
            int lessionIdInt = (int) lessionId;
            OkHttpClientManager.getInstance(this).requestByPost(this, String.format("https://lessonhub.example/api/lessons/mine/finished/%d/ratings/%d", lessionIdInt, studentId),
                    "PUT", requestBody, new HttpResponseCallback<String>() {
                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, msg);
                            // Reloading on failure resets the editors to the values stored on the
                            // server.
                            requestDetail();
                        }

                        @Override
                        public void onSuccess(String bean) {
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, "评价成功");
                            requestDetail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as the no-argument version, but it reads the editors of one adapter row. An
     * empty grade gets a toast here instead of a parse exception, while non-numeric text still
     * throws and is only printed.
     */
    private void submitRating(EditText gradeEdit, EditText commentEdit) {
        // 评分：0-100
        try {
            String gradeString = gradeEdit.getEditableText().toString();
            if (gradeString.isEmpty()) {
                ToastUtil.showToast(this, "请进行打分");
                return;
            }
            int rating = Integer.parseInt(gradeString);
            if (rating < 0) {
                ToastUtil.showToast(this, "请进行打分");
                return;
            }
            String comments = commentEdit.getEditableText().toString();
            if (comments.isEmpty()) {

                ToastUtil.showToast(this, "请输入评价");
                return;
            }
            // The row's save handler calls clickStudent just before this, so the checked student
            // is the one whose row was tapped.
            int studentId = 0;
            for (int i = 0; i < studentJson.length(); i++) {
                JSONObject student = studentJson.getJSONObject(i);
                if (student.has("check") && student.getBoolean("check")) {
                    studentId = student.getInt("userID");
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rating", rating);
            jsonObject.put("comments", comments);

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
            int lessionIdInt = (int) lessionId;
            OkHttpClientManager.getInstance(this).requestByPost(this, String.format("https://lessonhub.example/api/lessons/mine/finished/%d/ratings/%d", lessionIdInt, studentId),
                    "PUT", requestBody, new HttpResponseCallback<String>() {
                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, msg);
                            requestDetail();
                        }

                        @Override
                        public void onSuccess(String bean) {
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, "评价成功");
                            requestDetail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the homework instructions as a PUT of {instructions}. Empty text stops with a toast.
     * Success only shows a toast and does not reload the detail.
     */
    private void submitInstruction() {
        EditText instructionEdit = findViewById(R.id.et_course_instruction);
        try {
            String instructions = instructionEdit.getEditableText().toString();
            if (instructions.isEmpty()) {
                ToastUtil.showToast(this, "请输入作业内容");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("instructions", instructions);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
            int lessionIdInt = (int) lessionId;
            OkHttpClientManager.getInstance(this).requestByPost(this, String.format("https://lessonhub.example/api/lessons/mine/finished/%d/homework/instructions",
                    lessionIdInt), "PUT", requestBody, new HttpResponseCallback<String>() {
                @Override
                public void onError(int code, String msg) {
                    ToastUtil.showToast(CourseMasterFinishDetailActivity.this, msg);
                }

                @Override
                public void onSuccess(String bean) {
                    ToastUtil.showToast(CourseMasterFinishDetailActivity.this, "提交成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the lesson, stores its "lesson" object in courseObject, and redraws the header, the
     * students, the instructions and the three file grids. Any missing key throws into the catch,
     * which only logs, so every step after the failing one is skipped for that response.
     */
    private void requestDetail() {
        // The id is re-read from the intent on every call, so reloads always fetch the same
        // lesson.
        this.lessionId = getIntent().getLongExtra("lessionId", 0);
        String url = "https://lessonhub.example/api/lessons/mine/finished/" + this.lessionId;
        OkHttpClientManager.getInstance(this).requestByGet(this, url, new HttpResponseCallback<String>() {
            @Override
            public void onSuccess(String bean) {
                try {
                    Log.e("ReactNativeJS", bean);
                    JSONObject jsonObject = new JSONObject(bean);
                    courseObject = jsonObject.getJSONObject("lesson");
                    TextView tv_name = findViewById(R.id.tv_course_name_1);
                    tv_name.setText(courseObject.getJSONObject("class").getJSONObject("course").getString("titleBrief"));
                    TextView tv_level_1 = findViewById(R.id.tv_level_1);
                    tv_level_1.setText("");
                    tv_level_1.setVisibility(View.GONE);
                    // An empty level keeps the label hidden. A level such as "3" is shown as "3级".
                    String level = courseObject.getJSONObject("class").getString("level");
                    if (!level.isEmpty()) {
                        tv_level_1.setText(level + "级");
                        tv_level_1.setVisibility(View.VISIBLE);
                    }
                    TextView tv_teacher_name = findViewById(R.id.tv_teacher_name);
                    tv_teacher_name.setText(courseObject.getJSONObject("masterTaught").getString("username"));
                    // Only three lessonType values set a label. Any other value leaves the view's
                    // previous text in place.
                    String lessonType = courseObject.getJSONObject("lessonTime").getString("lessonType");
                    TextView tv_course_type = findViewById(R.id.tv_course_type);
                    if (lessonType.equals("professional")) {
                        tv_course_type.setText("专业课");
                    } else if (lessonType.equals("skilling")) {
                        tv_course_type.setText("技巧课");
                    } else if (lessonType.equals("musicTheory")) {
                        tv_course_type.setText("乐理课");
                    }
                    String date = courseObject.getString("lessonDate");
                    int startHour = courseObject.getJSONObject("lessonTime").getInt("startHour");
                    int lessonLength = courseObject.getJSONObject("lessonTime").getInt("lessonLength");
                    // The end hour is the start hour plus the length. For example, startHour 9
                    // with lessonLength 2 shows "09:00–11:00".
                    int endHour = startHour + lessonLength;
                    TextView tv_course_time = findViewById(R.id.tv_course_time);
                    tv_course_time.setText(date + " " + getHour(startHour) + "–" + getHour(endHour));


                    // 学生,check表示选中的学生
                    int studentId = 0;
                    for (int i = 0; i < studentJson.length(); i++) {
                        JSONObject student = studentJson.getJSONObject(i);
                        if (student.has("check") && student.getBoolean("check")) {
                            studentId = student.getInt("userID");
                        }

                    }

                    studentJson = courseObject.getJSONArray("students");
                    if (studentId == 0 && studentJson.length() > 0) {
                        studentJson.getJSONObject(0).put("check", true);
                    } else {
                        for (int i = 0; i < studentJson.length(); i++) {
                            JSONObject student = studentJson.getJSONObject(i);
                            if (student.getInt("userID") == studentId) {
                                student.put("check", true);
                            }
                        }
                    }

                    // The instructions editor is filled only when the homework object has an
                    // instructions field. Otherwise it keeps whatever the user typed.
                    if (courseObject.has("homework")) {
                        if (courseObject.getJSONObject("homework").has("instructions")) {
                            EditText instructionEdit = findViewById(R.id.et_course_instruction);
                            instructionEdit.setText(courseObject.getJSONObject("homework").getString("instructions"));
                        }
                    }
                    // This runs after the new "check" flags are set, so the editors and rows
                    // reflect the restored selection.
                    refreshStudent();


                    // Each list is cleared and rebuilt in server order, and its label is hidden
                    // when the list ends up empty. The positions used by the delete dialogs depend
                    // on this order.
                    mTaskList.clear();
                    if (courseObject.has("homework")) {
                        JSONObject jsonHomeworkList = courseObject.getJSONObject("homework");
                        for (int i = 0; i < jsonHomeworkList.getJSONArray("files").length(); i++) {
                            mTaskList.add(jsonHomeworkList.getString("fileBaseURL") + "/" + jsonHomeworkList.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mTaskApter.notifyDataSetChanged();
                    }
                    if (mTaskList.size() == 0) {
                        mUploadFileTaskLabel.setVisibility(View.GONE);
                    }

                    mMusicList.clear();
                    if (courseObject.has("scores")) {
                        JSONObject jsonScoresList = courseObject.getJSONObject("scores");
                        for (int i = 0; i < jsonScoresList.getJSONArray("files").length(); i++) {
                            mMusicList.add(jsonScoresList.getString("fileBaseURL") + "/" + jsonScoresList.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mMusicApter.notifyDataSetChanged();
                    }

                    if (mMusicList.size() == 0) {
                        mUploadFileMusicLabel.setVisibility(View.GONE);
                    }


                    mAudioList.clear();
                    if (courseObject.has("audio")) {
                        JSONObject jsonAudioList = courseObject.getJSONObject("audio");
                        for (int i = 0; i < jsonAudioList.getJSONArray("files").length(); i++) {
                            mAudioList.add(jsonAudioList.getString("fileBaseURL") + "/" + jsonAudioList.getJSONArray("files").getJSONObject(i).getString("filename"));
                        }
                        mAudioApter.notifyDataSetChanged();
                    }


                    if (mAudioList.size() == 0) {
                        mUploadFileAudioLabel.setVisibility(View.GONE);
                    }


                } catch (Exception e) {

                    // Parse failures are only logged, and the screen keeps whatever was drawn
                    // before the failing key.
                    Log.e("requestDetail", e.getMessage());
                }


            }

            @Override
            public void onError(int code, String msg) {
                // On a network or server error the message is shown and courseObject keeps its
                // previous value.
                ToastUtil.showToast(CourseMasterFinishDetailActivity.this, msg);
            }
        });

    }

    /**
     * Clears the activity-level grade, comment and stars, then fills them from the checked
     * student's lessonRating when one exists. The stars are rating / 100 * 5, so 60 gives 3.0.
     * Setting the grade text also fires the grade watcher registered in onCreate.
     */
    private void refreshStudent() {
        try {
            TextView currentStudentNameTv = findViewById(R.id.tv_current_student_name);
            EditText gradeEdit = findViewById(R.id.et_course_grade);
            EditText commentEdit = findViewById(R.id.et_course_comment);
            RatingBar gradeStar = findViewById(R.id.rb_course_grade_star);
            gradeEdit.setText("");
            commentEdit.setText("");
            gradeStar.setRating(0);
            // 取到选中学生的选项
            for (int i = 0; i < studentJson.length(); i++) {
                JSONObject student = studentJson.getJSONObject(i);
                if (student.has("check") && student.getBoolean("check")) {
                    currentStudentNameTv.setText(student.getString("username"));
                    if (student.has("lessonRating")) {
                        JSONObject lessonRating = student.getJSONObject("lessonRating");
                        int rating = lessonRating.getInt("rating");
                        String comments = lessonRating.getString("comments");
                        gradeEdit.setText(rating + "");
                        commentEdit.setText(comments);
                        gradeStar.setRating(rating / 100f * 5);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try so the rows redraw even when a JSON read fails partway.
        studentAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every "check" flag and then sets the one at index, so at most one student is
     * selected. The editors and rows are then refreshed for that student.
     */
    private void clickStudent(int index) {
        try {
            // 选中的显示
            for (int i = 0; i < studentJson.length(); i++) {
                studentJson.getJSONObject(i).put("check", false);
            }
            studentJson.getJSONObject(index).put("check", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshStudent();
    }

    /**
     * Butter Knife routes the three upload buttons and the two player icons here. The base class's
     * onClick runs first.
     */
    @Override
    @OnClick({R.id.btn_upload_file_task, R.id.btn_upload_music_task, R.id.btn_upload_audio_task,
            R.id.iv_sound_close, R.id.iv_sound_pause})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_upload_file_task:
                // The type string becomes the last path segment of the upload URL, and the chooser
                // dialog decides where the file comes from.
                currentType = "homework";
                showSelectDialog();
                break;

            case R.id.btn_upload_music_task:
                currentType = "score";
                showSelectDialog();
                break;

            case R.id.btn_upload_audio_task:
                // Audio has its own one-item chooser that leads only to the audio picker.
                currentType = "audio";
                showAudioDialog();
                break;

            case R.id.iv_sound_pause:
                // Toggles between pause and resume for the current clip.
                pauseSound();
                break;

            case R.id.iv_sound_close:
                // Toggles the clip, then stops it and hides the player bar; the next clip goes
                // through reset in playSound.
                pauseSound();
                mediaPlayer.stop();
                mSoundContainerView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Item 0 opens the camera, item 1 the gallery, and any other item the PDF picker.
     */
    private void showSelectDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setItems(new String[]{"拍照", "本地相册", "选择文件"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        if (index == 0) {
                            selectCamera();
                        } else if (index == 1) {
                            selectAlbum();
                        } else {
                            selectPdfFile();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void showAudioDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setItems(new String[]{"选择本地文件"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int index) {
                        if (index == 0) {
                            selectAudio();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * A destination file is preset and passed as EXTRA_OUTPUT. When the picker returns a data URI,
     * onActivityResult replaces currentFile with the resolved path.
     */
    private void selectAudio() {
        currentFile = new File(FileUtils.getRootDirectoryFile(), System.currentTimeMillis() + ".mp3");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentFile));
        startActivityForResult(intent, REQUEST_TAKE_CAPTURE);
    }

    /**
     * Asks for any openable PDF. The returned URI goes through parseFilePath, and a null path ends
     * with a failure toast.
     */
    private void selectPdfFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/pdf");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_TAKE_CAPTURE);
    }

    /**
     * The camera writes to a timestamped JPEG through a FileProvider content URI. When the result
     * carries no data URI, onActivityResult uploads this preset file.
     */
    private void selectCamera() {
        currentFile = new File(FileUtils.getRootDirectoryFile(), System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "cn.com.norbelix.NorbeLix.myprovider", currentFile);
        Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent_photo, REQUEST_TAKE_CAPTURE);
    }

    /**
     * Only the returned URI is used; its path comes from the DATA column in parseFilePath.
     */
    private void selectAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_SELECT_ALBUM);
    }

    /**
     * Turns a picked URI into a file path. Apart from the one provider handled specially, it reads
     * the DATA column of the first row the resolver returns. A URI without that column, as from
     * the document picker, gives null.
     */
    private String parseFilePath(Uri uri) {

        // QQ浏览器的文件提供者：路径前缀之后为外部存储下的相对路径
        if ("com.tencent.mtt.fileprovider".equals(uri.getAuthority())) {
            String path = uri.getPath();
            File storageDir = Environment.getExternalStorageDirectory();
            // A fixed 10-character prefix is dropped from the URI path and the rest is resolved
            // under external storage. A file that does not exist there gives null.
            File filePath = new File(storageDir, path.substring(10, path.length()));
            if (filePath.exists()) {
                return filePath.getAbsolutePath();
            }

            return null;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested, and only the first row is read.
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        // A negative column index means the provider has no DATA column, and null is returned.
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        cursor.close();
        return picturePath;

    }

    /**
     * A cancelled or failed result is ignored. Otherwise the returned URI, if there is one, is
     * resolved to a path that replaces currentFile, and both request codes then upload that file
     * under currentType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (data != null && data.getData() != null) {
            Log.e("mzxfile",data.getData().toString());
            String filePath = parseFilePath(data.getData());
            // Returning here skips the upload, so a URI that cannot be resolved never sends a
            // stale currentFile.
            if (filePath == null) {
                ToastUtil.showToast(mContext, "打开文件失败");
                return;
            }
            this.currentFile = new File(filePath);
        }
        switch (requestCode) {
            case REQUEST_TAKE_CAPTURE:
                uploadFile(currentFile.getAbsolutePath());
                break;

            case REQUEST_SELECT_ALBUM:
                uploadFile(currentFile.getAbsolutePath());

                break;
        }
    }

    /**
     * Posts the file as a multipart form whose "file" part uses the full local path as its
     * filename. The target URL is built from the lesson id and currentType. Success reloads the
     * detail so the new file appears in its grid. Failure shows the error code followed by the
     * message.
     */
    private void uploadFile(String filePath) {

        try {
            Log.e("mzxfile", filePath);
            // The dialog is shown before the request is built, which also blocks grid taps while
            // the upload runs.
            mLoadingDialog = DialogUtils.showLoadingDialog(mContext);

            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", filePath, RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                    .build();

            String url = String.format("https://lessonhub.example/api/lessons/mine/finished/%s/files/%s", this.courseObject.getInt("lessonID"), this.currentType);

            OkHttpClientManager.getInstance(mContext).requestByPost(mContext, url, body,

                    new HttpResponseCallback<String>() {
                        @Override
                        public void onError(int code, String msg) {
                            mLoadingDialog.hide();
                            ToastUtil.showToast(CourseMasterFinishDetailActivity.this, code + msg);
                        }

                        @Override
                        public void onSuccess(String bean) {
                            mLoadingDialog.hide();
                            Log.e("mzxfile", "上传成功" + bean);
                            requestDetail();
                        }
                    }
            );
        } catch (Exception e) {
            Log.e("uploadFile", e.getMessage());
        }


    }

    /**
     * stop and reset return the player to its idle state, which setDataSource needs before a new
     * clip can be loaded. prepare blocks until the local file is ready, and getDuration then gives
     * milliseconds for the seek bar's max. The end label is not zero-padded, so 185000 ms shows
     * "3:5" while the timer's label pads its value to "03:05".
     */
    private void playSound() {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mSoundContainerView.setVisibility(View.VISIBLE);
            // The bar is made visible before loading, so a failed prepare leaves it shown with the
            // old labels.
            mSoundContainerView.requestFocus();//获取焦点
            mediaPlayer.setDataSource(soundPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            mSoundPauseIv.setImageResource(R.mipmap.ic_sound_pause);
            int duration = mediaPlayer.getDuration();//获取音频的时间
            mSoundEndTimeTv.setText(duration / 1000 / 60 + ":" + duration / 1000 % 60);
            mSoundProgressSb.setMax(duration);
        } catch (IOException e) {
            Log.e("playSound", e.getMessage());
        }

    }

    /**
     * Pauses a playing clip or resumes a paused one, and switches the icon to the action the next
     * tap will perform. A null player, as after onDestroy, makes this a no-op.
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
        // Playback pauses whenever the activity leaves the foreground, and the icon switches to
        // play.
        if (mediaPlayer.isPlaying()) {
            pauseSound();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so no new tick starts while the player is being released.
        // Setting the field to null lets the tick and pauseSound checks skip work.
        timer.cancel();
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Formats a whole hour as HH:00, padding single digits. For example, 9 gives "09:00" and 14
     * gives "14:00".
     */
    private String getHour(int hour) {
        String hourString = hour + "";
        if (hourString.length() > 1) {
            return hourString + ":00";
        } else {
            return "0" + hourString + ":00";
        }

    }

    /**
     * Opens the dialer with the master's phone from courseObject. Any JSON failure, including a
     * detail that has not loaded yet, is swallowed silently.
     */
    public void onCallPhone(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + this.courseObject.getJSONObject("class").getJSONObject("master").getString("phone")));
            startActivity(intent);
        } catch (Exception e) {
        }
    }


    /**
     * Builds one row per student straight from studentJson. A row with a saved lessonRating starts
     * in show mode with a "修改" button, and a row without one starts in edit mode with a "保存"
     * button. convertView is not reused, so each call inflates a fresh row and attaches new
     * listeners.
     */
    private class StudentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return studentJson.length();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(CourseMasterFinishDetailActivity.this).inflate(R.layout.item_main_after_course_student_2, null);
            TextView nameTv = itemView.findViewById(R.id.tv_student_name);

            final Group group_student_edit_comment = itemView.findViewById(R.id.group_student_edit_comment);
            final Group group_student_show_comment = itemView.findViewById(R.id.group_student_show_comment);

            final Group group_student_lesson_rating = itemView.findViewById(R.id.group_student_lesson_rating);
            Group lessonRatingNoGroup = itemView.findViewById(R.id.group_student_lesson_rating_no);

            final EditText et_course_grade = itemView.findViewById(R.id.et_course_grade);
            final EditText et_course_comment = itemView.findViewById(R.id.et_course_comment);

            TextView tv_course_grade = itemView.findViewById(R.id.tv_course_grade);
            TextView tv_course_comment = itemView.findViewById(R.id.tv_course_comment);

            final RatingBar rb_course_grade_star = itemView.findViewById(R.id.rb_course_grade_star);

            final TextView tv_student_save_or_edit = itemView.findViewById(R.id.tv_student_save_or_edit);
            // Every group is hidden and every field is blanked first, so a failed JSON read leaves
            // an empty row rather than partial data.
            group_student_edit_comment.setVisibility(View.GONE);
            group_student_show_comment.setVisibility(View.GONE);
            group_student_lesson_rating.setVisibility(View.GONE);
            lessonRatingNoGroup.setVisibility(View.GONE);
            nameTv.setText("");
            et_course_grade.setText("");
            et_course_comment.setText("");
            tv_course_grade.setText("");
            tv_course_comment.setText("");
            rb_course_grade_star.setRating(0);
            tv_student_save_or_edit.setText("");
            try {
                JSONObject student = studentJson.getJSONObject(position);
                nameTv.setText(student.getString("username"));

                // Both the editors and the read-only views are filled, so switching the row to
                // edit mode shows the current values without another request.
                if (student.has("lessonRating")) {
                    group_student_lesson_rating.setVisibility(View.VISIBLE);
                    group_student_show_comment.setVisibility(View.VISIBLE);
                    tv_student_save_or_edit.setText("修改");

                    int rating = student.getJSONObject("lessonRating").getInt("rating");
                    et_course_grade.setText(String.valueOf(rating));
                    tv_course_grade.setText(String.valueOf(rating));
                    // 100 points map to 5 stars. For example, 70 gives 3.5.
                    rb_course_grade_star.setRating(rating / 100f * 5);

                    String comments = student.getJSONObject("lessonRating").getString("comments");
                    et_course_comment.setText(comments);
                    tv_course_comment.setText(comments);
                } else {
                    group_student_lesson_rating.setVisibility(View.VISIBLE);
                    group_student_edit_comment.setVisibility(View.VISIBLE);
                    tv_student_save_or_edit.setText("保存");
                }

                tv_student_save_or_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's mode is read back from the button's label. Saving selects this
                        // row's student and submits this row's fields, and 修改 switches the row to
                        // edit mode.
                        if ("保存".equals(tv_student_save_or_edit.getText().toString().trim())) {
                            clickStudent(position);
                            submitRating(et_course_grade, et_course_comment);
                        } else {
                            group_student_lesson_rating.setVisibility(View.VISIBLE);
                            group_student_edit_comment.setVisibility(View.VISIBLE);
                            group_student_show_comment.setVisibility(View.GONE);
                            tv_student_save_or_edit.setText("保存");
                        }
                    }
                });

                // The pattern accepts whole numbers 0 to 100 without leading zeros. For example,
                // "85" gives 4.25 stars. "150" is rewritten to "100", which fires this watcher
                // again and sets 5 stars, and then the range toast appears. "05" fails the pattern
                // but is not above 100, so only the toast shows. Empty or non-numeric text throws
                // in a parse and is only printed.
                et_course_grade.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        try {
                            String patternStr = "^(100|[1-9]\\d|\\d)$";
                            Pattern pattern = Pattern.compile(patternStr);
                            if (pattern.matcher(charSequence.toString()).find() || "".equals(charSequence.toString())) {
                                float score = Float.parseFloat(charSequence.toString());
                                rb_course_grade_star.setRating(score / 100 * 5);
                            } else {
                                if (Integer.valueOf(charSequence.toString()) > 100) {
                                    et_course_grade.setText("100");
                                }
                                ToastUtil.showToast(CourseMasterFinishDetailActivity.this, "请输入0-100的数值");
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return itemView;
        }

        @Override
        public Object getItem(int i) {
            // Rows are read from studentJson by position, so the item and id methods are not used
            // for data.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Renders one file tile per URL in the shared list. The type chooses the icon and the label
     * prefix, and tiles are numbered from 1. The list is the same object the activity refills, so
     * notifyDataSetChanged is enough to redraw the grid.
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
            return fileList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(CourseMasterFinishDetailActivity.this.mContext).inflate(R.layout.item_upload_file_2, null);
            ImageView ivIcon = itemView.findViewById(R.id.ic_course_tab);
            TextView tvLabel = itemView.findViewById(R.id.tv_upload_file);
            // A type other than 0, 1 or 2 leaves the layout's default icon and text.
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

            return itemView;
        }
    }
}
