package com.solvinex.framework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.norbelix.NorbeLix.util.ToastUtil;

import com.solvinex.framework.common.AppComContract;
import com.solvinex.framework.common.AppComPresenter;
import com.solvinex.framework.utils.eventbus.EventBusUtil;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Base for mvip fragments that talk to the shared presenter. Once the view exists it calls
 * initData, initView and loadData in that order. Every CommonView callback has an empty default,
 * so subclasses override only the results they handle.
 */
public abstract class BaseComFragment extends SwipeBackFragment implements AppComContract.CommonView {

    protected AppComPresenter presenter = AppComPresenter.getInstance();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        return isAddToSwipeBack() ? attachToSwipeBack(view) : view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The newest attached view is the one the presenter answers.
        presenter.attachView(this);
        if (isRegisterEvent()) {
            EventBusUtil.register(_mActivity, this);
        }
        initData();
        initView();
        loadData();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The screen the user sees is the one the presenter answers.
        presenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (isRegisterEvent()) {
            EventBusUtil.unregister(_mActivity, this);
        }
        presenter.detachView(this);
        super.onDestroyView();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    protected void loadData() {
    }

    /**
     * A subclass returning true needs at least one @Subscribe method.
     */
    protected boolean isRegisterEvent() {
        return false;
    }

    protected boolean isAddToSwipeBack() {
        return false;
    }

    @Override
    public void showFailed(int what, String message) {
        ToastUtil.showToast(_mActivity, message);
    }
}
