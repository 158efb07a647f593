package com.solvinex.framework.base;

import android.os.Bundle;

import com.solvinex.framework.utils.eventbus.EventBusUtil;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base for the mvip activities: sets the layout from getLayoutId, registers on the activity's
 * event bus when isRegisterEvent is true, then calls initView.
 */
public abstract class BaseComActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (isRegisterEvent()) {
            EventBusUtil.register(this, this);
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEvent()) {
            EventBusUtil.unregister(this, this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    /**
     * A subclass returning true needs at least one @Subscribe method.
     */
    protected boolean isRegisterEvent() {
        return false;
    }
}
