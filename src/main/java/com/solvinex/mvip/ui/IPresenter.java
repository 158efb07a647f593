package com.solvinex.mvip.ui;

/**
 * A presenter that views attach to while they are shown.
 */
public interface IPresenter<V> {

    void attachView(V view);

    void detachView(V view);
}
