package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base for the NorbeLix activities. setContentView looks up the optional toolbar trio
 * (tb_toolbar, tv_toolbar, tv_toolbar_right) and then binds ButterKnife, so subclasses can use
 * both right after their setContentView call.
 */
public class BaseActivity extends SupportActivity implements View.OnClickListener {

    protected FragmentActivity mContext;
    protected SharedPreferencesUtil spUtils;
    protected Toolbar mToolbar;
    protected TextView mToolbarTv;
    protected TextView mToolbarRightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        spUtils = new SharedPreferencesUtil(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up again on each call, since a new layout replaces the old views. Any of the
        // three may be absent and is then null.
        mToolbar = findViewById(R.id.tb_toolbar);
        mToolbarTv = findViewById(R.id.tv_toolbar);
        mToolbarRightTv = findViewById(R.id.tv_toolbar_right);

        // As in BaseFragment: the toolbar becomes the action bar (theme must be NoActionBar) and
        // tv_toolbar shows the title.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (mToolbarRightTv != null) {
            mToolbarRightTv.setOnClickListener(this);
        }

        // Bound last, so an @OnClick on tv_toolbar_right replaces the listener set above.
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View view) {

    }
}
