/*
 * Shows a live-course detail screen whose only dynamic part is a horizontal RecyclerView of date
 * items. The adapter always reports ten items and binds nothing, so each row shows the inflated
 * item layout unchanged.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.norbelix.NorbeLix.R;

public class LiveCourseDetailActivity extends BaseActivity {

    private RecyclerView dateRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course_detail);

        mToolbarTv.setText("直播课详情");

        dateRv = findViewById(R.id.rv_date);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRv.setLayoutManager(linearLayoutManager);
        dateRv.setAdapter(new DateAdapter());
    }

    private class DateAdapter extends RecyclerView.Adapter<DateViewHolder>{

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null root and not attached; the holder only keeps the view.
            View dateItem = LayoutInflater.from(mContext).inflate(R.layout.item_live_course_detail_date, null);
            return new DateViewHolder(dateItem);
        }

        @Override
        public int getItemCount() {
            // A fixed count that does not depend on any data.
            return 10;
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, int position) {

        }
    }

    private class DateViewHolder extends RecyclerView.ViewHolder{

        public DateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
