/*
 * Shows a device check screen whose buttons open the camera, microphone and network test screens.
 * On creation it asynchronously fetches a user id and signature pair from the server. The result
 * is held in two fields and copied into the shared RoomUserModel singleton only when the network
 * button is tapped, so the network test screen reads those values from the singleton rather than
 * from the intent.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.RoomUserModel;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

import org.json.JSONObject;

public class DeviceTestActivity extends BaseActivity {
    /**
     * Both fields stay null until the request succeeds; they are written on the callback and read
     * in the network button listener.
     */
    private String trtcUserID;
    private String trtcUserSig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_test);
        mToolbarTv.setText("设备检测");
        findViewById(R.id.camera_check_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceTestActivity.this, CameraTestActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.microphone_check_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceTestActivity.this, MicrophoneTestActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.network_check_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever values are present at tap time; if the request has not succeeded
                // yet, null is stored for both.
                RoomUserModel.getInstance().userSig = trtcUserSig;
                RoomUserModel.getInstance().userId = trtcUserID;
                Intent intent = new Intent(DeviceTestActivity.this, NetworkTestActivity.class);
                startActivity(intent);
            }
        });
        // Called after the listeners are attached, so the buttons respond while the request is
        // still pending.
        loadNetworkData();
    }

    private void loadNetworkData() {
        OkHttpClientManager.getInstance(getApplicationContext()).requestByGet(getApplicationContext(), "https://norbelix.example/api/users/me/trtc/user-sig", new HttpResponseCallback<String>() {
            @Override
            public void onError(int code, String message) {
                // On failure, the server's message is shown as a toast and both fields keep their
                // previous values.
                ToastUtil.showToast(getApplicationContext(), message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not JSON, or that lacks either key, throws and only prints
                    // the trace; if trtcUserID is present but trtcUserSig is missing, the id is
                    // updated and the signature keeps its old value.
                    JSONObject jsonObject = new JSONObject(result);
                    trtcUserID = jsonObject.getString("trtcUserID");
                    trtcUserSig = jsonObject.getString("trtcUserSig");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
