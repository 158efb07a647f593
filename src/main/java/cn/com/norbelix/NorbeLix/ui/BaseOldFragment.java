/*
 * Variant of the base fragment that binds and sets up an already inflated mContentView with no
 * event bus hook. It always wraps the view for swipe-back. It reads the host activity in
 * onCreateView instead of onCreate, which is still before init needs it for the AppCompatActivity
 * cast.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

import com.solvinex.mvip.base.BaseSwipeBackFragment;

public class BaseOldFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    public View mContentView;
    public Toolbar mToolbar;
    public TextView mToolbarTv;
    public TextView mToolbarRightTv;
    public SharedPreferencesUtil spUtils;
    public Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to be assigned before init runs, because init casts this value to install the
        // toolbar.
        activity = getActivity();
        ButterKnife.bind(this, mContentView);
        init();
        // No opt-out hook exists here, so the content view is always returned wrapped for
        // swipe-back.
        return attachToSwipeBack(mContentView);
    }

    public void init() {
        // init ActionBar
        mToolbar = mContentView.findViewById(R.id.tb_toolbar);
        mToolbarTv = mContentView.findViewById(R.id.tv_toolbar);
        mToolbarRightTv = mContentView.findViewById(R.id.tv_toolbar_right);

        // When a toolbar is present, the layout must also contain tv_toolbar_right, because its
        // click listener is set without a null check.
        if (mToolbar != null) {
            ((AppCompatActivity) activity).setSupportActionBar(mContentView.findViewById(R.id.tb_toolbar));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
            setHasOptionsMenu(true);

            mToolbarRightTv.setOnClickListener(this);
        }

        spUtils = new SharedPreferencesUtil(getActivity());
    }

    @Override
    public void onClick(View view) {

    }
}
