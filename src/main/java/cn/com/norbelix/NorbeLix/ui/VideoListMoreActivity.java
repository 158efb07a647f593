/*
 * Fetches one section of shared videos from the backend and shows them in a grid where each cell
 * has a cover, a title and a thumbs-up count. requestData runs on create and again after every
 * successful thumbs-up. Each run replaces both the list field and the grid's adapter with new ones
 * built from the response. Tapping a cell opens VideoPlayActivity with that video's URL, and
 * tapping the count of a video not yet thumbed up sends a request through requestPraise.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.entity.HomeShareInfo;
import cn.com.norbelix.NorbeLix.entity.HomeShareResponse;
import cn.com.norbelix.NorbeLix.entity.MainShareVideoInfo;
import cn.com.norbelix.NorbeLix.http.HttpResponseCallback;
import cn.com.norbelix.NorbeLix.http.OkHttpClientManager;
import cn.com.norbelix.NorbeLix.util.ImageUtils;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

import java.util.List;

import okhttp3.FormBody;

public class VideoListMoreActivity extends BaseActivity {

    /**
     * Holds the latest video list from the server. The item click listener indexes into this
     * field, so it must be replaced together with the adapter, as onSuccess does.
     */
    private List<MainShareVideoInfo> videoInfoList;

    @BindView(R.id.gv_video_list)
    GridView videoListGv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_more);

        requestData();
    }

    /**
     * 请求主页分享数据
     */
    private void requestData() {
        // The section comes from the int extra id, which defaults to 0 when absent. For example,
        // an id of 5 puts 5 in the last path segment of the request.
        OkHttpClientManager.getInstance(mContext).requestByGet(mContext,
                String.format("https://app-backend.example/api/videos/section/%s",
                        getIntent().getIntExtra("id", 0)),
                new HttpResponseCallback<HomeShareInfo>() {
                    @Override
                    public void onSuccess(HomeShareInfo response) {
                        videoInfoList = response.videos;
                        // response.thumbsUp decides whether every cell shows its count; it does
                        // not say whether any single video was liked.
                        videoListGv.setAdapter(new MainShareAdapter(videoInfoList, response.thumbsUp));
                        videoListGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String url = videoInfoList.get(position).videoURL;
                                // Cells with an empty or null videoURL ignore the tap.
                                if (!TextUtils.isEmpty(url)) {
                                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                                    intent.putExtra(VideoPlayActivity.EXTRA_KEY_VIDEO_INFO, url);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastUtil.showToast(mContext, message);
                    }
                });
    }

    private void requestPraise(String videoId) {
        // The body has no fields. The request goes through requestByPost with the method string
        // PUT, and on success requestData runs so that counts and icons show the new state.
        FormBody formBody = new FormBody.Builder()
                .build();
        OkHttpClientManager.getInstance(this).requestByPost(this, String.format(
                "https://app-backend.example/api/videos/%s/thumb-up",
                videoId), "PUT", formBody, new HttpResponseCallback<HomeShareResponse>() {
            @Override
            public void onSuccess(HomeShareResponse response) {
                requestData();
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }

    /**
     * Keeps its own reference to the list it was built with, separate from the activity field, and
     * inflates a fresh cell for every position.
     */
    private class MainShareAdapter extends BaseAdapter {
        List<MainShareVideoInfo> videoInfoList;
        boolean showThumb;

        public MainShareAdapter(List<MainShareVideoInfo> videoInfoList, boolean showThumb) {
            this.videoInfoList = videoInfoList;
            this.showThumb = showThumb;
        }

        @Override
        public int getCount() {
            return videoInfoList.size();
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
            final MainShareVideoInfo videoInfo = videoInfoList.get(position);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_main_share, null);
            // 封面
            ImageView coverIv = itemView.findViewById(R.id.iv_main_share_best_cover);
            ImageUtils.loadImage(mContext, videoInfo.coverURL, coverIv);
            //标题
            TextView nameTv = itemView.findViewById(R.id.tv_main_share_best_name);
            nameTv.setText(videoInfo.title);
            // 点赞数量
            TextView countTv = itemView.findViewById(R.id.tv_main_share_best_count);
            countTv.setText("" + videoInfo.thumbs);
            countTv.setVisibility(showThumb ? View.VISIBLE : View.GONE);
            // Videos already thumbed up get the disabled icon, and the click listener below skips
            // them.
            Drawable drawable = getResources().getDrawable(
                    videoInfo.hasThumbedUp ?
                            R.drawable.ic_main_share_praise_unable : R.drawable.ic_main_share_praise);
            // setCompoundDrawables uses the drawable's own bounds, so without this call the icon
            // would not be drawn.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            countTv.setCompoundDrawables(drawable, null, null, null);
            countTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点赞
                    if (!videoInfo.hasThumbedUp) {
                        requestPraise(videoInfo.videoID);
                    }
                }
            });

            return itemView;
        }
    }
}
