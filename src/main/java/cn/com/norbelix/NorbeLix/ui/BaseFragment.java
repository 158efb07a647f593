/*
 * Base fragment that turns an already inflated content view into a ready screen. onCreateView does
 * not inflate anything: it binds ButterKnife fields on mContentView, runs init to wire the toolbar
 * and preferences helper, optionally registers with the event bus, and then returns the view,
 * wrapped for swipe-back unless a subclass opts out. This means mContentView must be set before
 * this method runs, and the host activity captured in onCreate must be an AppCompatActivity. The
 * two hooks are overridden by subclasses to change event registration and swipe-back wrapping.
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

import com.solvinex.framework.utils.eventbus.EventBusUtil;
import com.solvinex.mvip.base.BaseSwipeBackFragment;

public class BaseFragment extends BaseSwipeBackFragment implements View.OnClickListener {

    public View mContentView;
    public Toolbar mToolbar;
    public TextView mToolbarTv;
    public TextView mToolbarRightTv;
    public SharedPreferencesUtil spUtils;
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView, because init casts this reference to
        // AppCompatActivity to install the toolbar.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView must already hold the inflated layout; if it is null, both binding and init
        // fail.
        ButterKnife.bind(this, mContentView);
        init();
        // isRegisterEvent is checked again in onDestroyView. An override must return the same
        // value both times so that register and unregister pair up with each view.
        if (isRegisterEvent()) {
            EventBusUtil.register(_mActivity, this);
        }
        // Subclasses that override isAddToSwipeBack to return false get the bare content view with
        // no swipe-back wrapper.
        return isAddToSwipeBack() ? attachToSwipeBack(mContentView) : mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isRegisterEvent()) {
            EventBusUtil.unregister(_mActivity, this);
        }
    }

    public void init() {
        // init ActionBar
        mToolbar = mContentView.findViewById(R.id.tb_toolbar);
        mToolbarTv = mContentView.findViewById(R.id.tv_toolbar);
        mToolbarRightTv = mContentView.findViewById(R.id.tv_toolbar_right);

        // The toolbar is optional in a layout, but when it is present tv_toolbar_right must also
        // exist, because its listener is set without a null check.
        if (mToolbar != null) {
            ((AppCompatActivity) activity).setSupportActionBar(mContentView.findViewById(R.id.tb_toolbar));
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Lets this fragment add items to the options menu of the action bar it has just
            // installed.
            setHasOptionsMenu(true);

            mToolbarRightTv.setOnClickListener(this);
        }

        spUtils = new SharedPreferencesUtil(getActivity());
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns false by default, so event bus registration happens only in subclasses that override
     * this to return true.
     */
    protected boolean isRegisterEvent() {
        return false;
    }

    protected boolean isAddToSwipeBack() {
        return true;
    }
}
