/*
 * Entry screen for a music contest. On every resume it reads the login state and labels its single
 * button. When logged in, it also asks a server whether the user qualified and which room to use.
 * A click opens the lesson detail screen for that room, or puts a login fragment on top when
 * logged out. isLogin and roomId are shared by the refresh, the network callback and the click
 * handler.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ActivityModule;
import cn.com.norbelix.NorbeLix.entity.MusicCheckInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

public class MusicMatchWelcomeActivity extends BaseActivity {

    @BindView(R.id.btn_enter)
    Button enterButton;

    private boolean isLogin;

    /**
     * Room id from the last successful qualification response; it stays 0 until one arrives.
     */
    private int roomId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_match_welcome);

        mToolbarTv.setText("音乐比赛");
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin){
                    // The room id is sent as lessionId. isFreeLesson is the string "false" and
                    // isMusicContest is a boolean, so the receiving screen must read each with the
                    // matching type.
                    Intent intent = new Intent(MusicMatchWelcomeActivity.this, LessionDetailActivity.class);
                    intent.putExtra("lessionId", roomId);
                    intent.putExtra("isFreeLesson","false");
                    intent.putExtra("isMusicContest", true);
                    startActivity(intent);
                }else{
                    // ActivityModule.activity is static state, and it is pointed at this screen
                    // before its fragment manager is used.
                    ActivityModule.activity = mContext;
                    FragmentTransaction transaction = ActivityModule.activity.getSupportFragmentManager().beginTransaction();
                    CommonRnWithoutTitleFragment commonRnFragment = new CommonRnWithoutTitleFragment();
                    commonRnFragment.bundleName = "login";
                    // Adding to the back stack lets Back remove the login fragment and return to
                    // this screen.
                    transaction.add(R.id.dl_root, commonRnFragment, "login");
                    transaction.addToBackStack("login");
                    transaction.commit();
                }

            }
        });
    }

    private void requestData(){

        String url = "https://contest-server.example/api/contests/2020/qualification";
        OkHttpClientManager.getInstance(this).requestByGet(this, url, new HttpResponseCallback<MusicCheckInfo>() {
            @Override
            public void onSuccess(MusicCheckInfo data) {
                boolean qualified = data.qualified;
                // Visibility follows the qualified flag each time a response arrives. An error
                // hides the button, since no room is known.
                enterButton.setVisibility(qualified ? View.VISIBLE : View.GONE);
                roomId = data.roomID;
            }

            @Override
            public void onError(int errorCode, String message) {
                enterButton.setVisibility(View.GONE);
                ToastUtil.showToast(mContext, message);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Login state is read again on each refresh, so a login made elsewhere shows on
                // the next resume. When logged out, no request is made and the button's visibility
                // is left as it was.
                isLogin = new SharedPreferencesUtil(mContext).isLogin();
                enterButton.setText(isLogin ? "云赛场大厅" : "登录");
                if (isLogin) {
                    requestData();
                }
            }
        });
    }
}
