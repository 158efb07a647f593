/*
 * Records microphone audio to a file as AMR-NB and reports the input level while recording.
 * startRecord prepares and starts a MediaRecorder and begins a Handler loop that samples the peak
 * amplitude every SPACE milliseconds, converts it to decibels and passes it to callback.
 * stopRecord stops and releases the recorder, which ends that loop, and returns the elapsed
 * milliseconds. The Handler binds to the Looper of the thread that constructs this object.
 */
package cn.com.norbelix.NorbeLix.util;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class MediaRecorderUtil {

    private MediaRecorder mMediaRecorder;
    private final String TAG = "MediaRecord";
    private final Handler mHandler = new Handler();
    private long startTime;
    private long endTime;

    /**
     * 600,000 ms, that is ten minutes, passed to setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长1000*60*10;

    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    /**
     * Divisor for the amplitude; with 1 the ratio is the raw peak amplitude.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    public UpdateMicCallback callback;
    /**
     * Output path used by the no-argument constructor; the File constructor replaces it.
     */
    private String filePath = "/dev/null";

    public MediaRecorderUtil() {
    }

    public MediaRecorderUtil(File cacheFile) {
        this.filePath = cacheFile.getAbsolutePath();
    }



    public interface UpdateMicCallback {
        void update(double volume);
    }

    /**
     * MediaRecorder needs this order: source, format, encoder, output file, then prepare and
     * start. Failures are only logged, leaving startTime unchanged; a failed prepare also
     * releases the recorder.
     */
    public void startRecord() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // 设置编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置输出文件
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // 开始音量采样
            updateMicStatus();
            Log.i("ACTION_START", "startTime" + startTime);
        } catch (IllegalStateException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
        } catch (IOException e) {
            Log.i(TAG, "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    /**
     * Returns 0 without touching anything when no recorder exists; otherwise returns wall-clock
     * time since the last successful start, e.g. 1,500 for a start at 10,000 and a stop at 11,500.
     */
    public long stopRecord() {
        if (mMediaRecorder == null) {
            return 0;
        }
        endTime = System.currentTimeMillis();
        Log.i("ACTION_END", "endTime" + endTime);

        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws if start failed or no audio came yet; the recorder is released anyway.
            Log.i(TAG, "stop failed!" + e.getMessage());
        }
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;

        Log.i("ACTION_LENGTH", "Time" + (endTime - startTime));

        return (endTime - startTime);
    }

    /**
     * Example: a peak amplitude of 1000 gives ratio 1000 and 20 × log10(1000) = 60 dB, while
     * ratios of 1 or less report 0. The method reposts itself only while mMediaRecorder is
     * non-null, so nulling it in stopRecord ends the loop at the next tick.
     */
    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            Log.d(TAG, "分贝值：" + db);
            if (callback != null) {
                callback.update(db);
            }

            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }

}
