/*
 * Builds a screen from fixed content only. It has a nested list of two rows, each with a detail
 * button that opens LiveCourseDetailActivity, and a nested grid of four static cells. Nothing is
 * loaded or bound to data. init() attaches both adapters after the layout is inflated into
 * mContentView.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.view.NestedGridView;
import cn.com.norbelix.NorbeLix.view.NestedListView;

public class MainShareSecondFragment extends BaseFragment {

    private NestedListView topLv;
    private NestedGridView bottomGv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is stored in mContentView before the superclass call, because init() finds
        // both views through it.
        mContentView = inflater.inflate(R.layout.fragment_main_share_second, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isAddToSwipeBack() {
        return false;
    }

    @Override
    public void init() {
        super.init();
        topLv = mContentView.findViewById(R.id.lv_top);
        bottomGv = mContentView.findViewById(R.id.gv_bottom);

        topLv.setAdapter(new TopAdapter());
        bottomGv.setAdapter(new BottomAdapter());
    }

    private class TopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count is fixed at two, whatever the data.
            return 2;
        }

        @Override
        public Object getItem(int i) {
            // No item objects or ids are provided, so any AdapterView callback receives null and
            // 0.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed-in view is not reused.
            View item = LayoutInflater.from(activity).inflate(R.layout.item_main_share_second_top, null);
            item.findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every row opens the same detail activity with no extras, so the rows cannot
                    // be told apart there.
                    startActivity(new Intent(activity, LiveCourseDetailActivity.class));
                }
            });
            return item;
        }
    }

    private class BottomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The grid always shows four identical static cells.
            return 4;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View item = LayoutInflater.from(activity).inflate(R.layout.item_main_share_second_bottom, null);
            return item;
        }
    }
}
