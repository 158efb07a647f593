/*
 * Sets up the live-class playback screen with a horizontally scrolling date strip. The adapter
 * inflates one date item layout for each of a fixed ten positions, and its bind step leaves each
 * row with whatever the item layout holds.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.norbelix.NorbeLix.R;

public class AfterCourseDetailActivity extends BaseActivity {

    private RecyclerView dateRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_course_detail);

        mToolbarTv.setText("直播课回看");

        dateRv = findViewById(R.id.rv_date);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal orientation makes the strip of dates scroll sideways instead of stacking
        // vertically.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateRv.setLayoutManager(manager);
        DateAdapter adapter = new DateAdapter();
        dateRv.setAdapter(adapter);
    }

    private class DateAdapter extends RecyclerView.Adapter<DateViewHolder>{

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent drops the root layout parameters set in the item XML,
            // so RecyclerView falls back to its own defaults for each row.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_after_course_detail_date, null);
            return new DateViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DateViewHolder dateViewHolder, int i) {
        }

        @Override
        public int getItemCount() {
            return 10;
        }
    }

    private class DateViewHolder extends RecyclerView.ViewHolder{

        public DateViewHolder(View itemView) {
            super(itemView);
        }
    }
}
