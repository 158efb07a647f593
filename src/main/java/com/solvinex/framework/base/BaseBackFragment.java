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
 * Base for mvip pages started over others. Same life cycle as BaseComFragment; the content is
 * wrapped for swipe-back unless isAddToSwipeBack returns false.
 */
public abstract class BaseBackFragment extends SwipeBackFragment implements AppComContract.CommonView {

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

    protected boolean isRegisterEvent() {
        return false;
    }

    protected boolean isAddToSwipeBack() {
        return true;
    }

    @Override
    public void showFailed(int what, String message) {
        ToastUtil.showToast(_mActivity, message);
    }
}
