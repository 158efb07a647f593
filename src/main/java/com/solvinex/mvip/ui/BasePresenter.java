package com.solvinex.mvip.ui;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the attached views, oldest first, as weak references. getView() is the newest one still
 * attached; getViewList() is all of them.
 */
public class BasePresenter<V> implements IPresenter<V> {

    private final List<Reference<V>> mViewList = new ArrayList<>();

    /**
     * Attaching a view that is already attached moves it to the end.
     */
    @Override
    public synchronized void attachView(V view) {
        remove(view);
        mViewList.add(new WeakReference<>(view));
    }

    @Override
    public synchronized void detachView(V view) {
        remove(view);
    }

    /**
     * The most recently attached view, or null when none is left.
     */
    public synchronized V getView() {
        for (int i = mViewList.size() - 1; i >= 0; i--) {
            V view = mViewList.get(i).get();
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * A copy holding only live views, so callbacks may attach or detach while it is iterated.
     */
    public synchronized List<Reference<V>> getViewList() {
        List<Reference<V>> list = new ArrayList<>();
        for (Reference<V> reference : mViewList) {
            if (reference.get() != null) {
                list.add(reference);
            }
        }
        return list;
    }

    /**
     * Drops the view and any references already cleared.
     */
    private void remove(V view) {
        Iterator<Reference<V>> iterator = mViewList.iterator();
        while (iterator.hasNext()) {
            V attached = iterator.next().get();
            if (attached == null || attached == view) {
                iterator.remove();
            }
        }
    }
}
