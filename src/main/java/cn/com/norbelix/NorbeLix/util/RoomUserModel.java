/*
 * Holds the current classroom session state in one shared instance and fetches a user signature
 * for it. init starts getSigId, which requests a signature for roomId and a random user number
 * over an asynchronous OkHttp call. On success, enterRoom stores the derived userId and the
 * response body as userSig. The fields are public and mutable, read and written directly by
 * callers.
 */
package cn.com.norbelix.NorbeLix.util;

import android.util.Log;

import java.io.IOException;
import java.util.Random;

import cn.com.norbelix.NorbeLix.http.ServerSetting;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomUserModel {

    public static int mute = 1;
    public static int setMainVideo = 2;
    public static int setZoom = 3;

    public static int msgTypeGlobal = 8;
    public static int msgTypeSender = 5;

    /**
     * Created eagerly at class load; the public constructor still allows other instances.
     */
    private static RoomUserModel model = new RoomUserModel();


    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ServerSetting()).build();

    public long appointmentID;
    public int roomId = 88888;
    public int sdkAppId = 0; // TRTC SDKAppID
    public String userId = "";
    public String masterId = "";
    public String userSig = "";
    public boolean isTeacher = false;
    public String privateLessonID = "";
    public Boolean isFreeLesson = false;

    public Boolean isMusicContest = false;   //是否音乐比赛

    public JSONObject roomJson = new JSONObject();
    public JSONArray students = new JSONArray();

    public long startTime = 0;
    public long endTime = 0;
    //强制下线时间
    public long classroomForceDismissalTime = 0;

    public static RoomUserModel getInstance() {
        return model;
    }

    public RoomUserModel() {

    }

    public void init() {
        getSigId();
    }

    public void getSigId() {
        Random rand = new Random();
        //随机数
        int randomUID = rand.nextInt(899999) + 100000;
        String url = "https://app-server.example/api/secrets/trtc/test/rooms/" + roomId + "/" + randomUID;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Log.d("sdk", url);
        // The callback runs on an OkHttp worker thread, so enterRoom writes the fields off the
        // main thread; on failure or a non-2xx response nothing is changed.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                enterRoom(body, "" + randomUID);
            }
        });

    }


    /**
     * For uid "123456" the userId becomes "trtc_tester_uid_123456".
     */
    void enterRoom(String sig, String uid) {
        userId = "trtc_tester_uid_" + uid;
        userSig = sig;

    }
}
