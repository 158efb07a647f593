/*
 * Shows two grids of fixed time-slot labels, eight professional slots and four skill slots, each
 * drawn by its own adapter. A cell is highlighted when its index equals professionalPosition or
 * skillPosition. The shown code never assigns those fields, so they stay 0 and the first cell of
 * each grid is highlighted.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.norbelix.NorbeLix.R;

public class SelectLikeDateActivity extends BaseActivity {
    private GridView professionalGv;
    private int professionalPosition;
    private GridView skillGv;
    private int skillPosition;

    /**
     * The array lengths set the cell counts of the grids, and each cell's label is read by its
     * position.
     */
    private final String[] professionalTimeArray = new String[]{"8:00-9:00", "9:00-10:00", "10:00-11:00", "11:00-12:00", "12:00-13:00",
            "13:00-14:00", "14:00-15:00", "15:00-16:00"};
    private final String[] skillTimeArray = new String[]{"16:00-17:00", "17:00-18:00", "19:00-20:00", "20:00-21:00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_like_date);
        mToolbarTv.setText("选择上课时间");
        professionalGv = findViewById(R.id.gv_professional_time);
        professionalGv.setAdapter(new ProfessionalAdapter());
        skillGv = findViewById(R.id.gv_skill_time);
        skillGv.setAdapter(new SkillAdapter());
    }

    private class ProfessionalAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return professionalTimeArray.length;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new cell is inflated on every call, without reusing the recycled view.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            TextView tv = view.findViewById(R.id.tv_time);
            tv.setText(professionalTimeArray[position]);
            // Only the cell whose position matches professionalPosition gets the primary shape;
            // all others are gray.
            tv.setBackground(getResources().getDrawable(position == professionalPosition ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));
            return view;
        }
    }

    private class SkillAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skillTimeArray.length;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_small_course_detail_professional, null);
            TextView tv = view.findViewById(R.id.tv_time);
            tv.setText(skillTimeArray[position]);
            // The same rule as in the professional grid, with skillPosition choosing the
            // highlighted skill slot.
            tv.setBackground(getResources().getDrawable(position == skillPosition ? R.drawable.shape_round_primary : R.drawable.shape_round_gray));
            return view;
        }
    }
}
