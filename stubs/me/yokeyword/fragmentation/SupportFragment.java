// Small replacement for the Fragmentation library's API used by this app, on androidx's
// FragmentManager. Fragments are added with their class name as tag; start() adds on top and
// hides this one, on the back stack; onLazyInitView runs the first time the fragment is visible.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private Bundle mSavedState;
    private boolean mVisible;
    private boolean mLazyInitDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        setVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mVisible = false;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Each time the fragment becomes visible to the user, before its children do. */
    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return (T) getChildFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().add(containerId, (Fragment) toFragment, toFragment.getClass().getName()).commit();
        execNow(fm);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commit();
        execNow(fm);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide((Fragment) hideFragment);
        }
        ft.commit();
        execNow(fm);
    }

    /** Adds toFragment into this fragment's container, over it; pop() or back returns here. */
    @Override
    public void start(ISupportFragment toFragment) {
        FragmentManager fm = getParentFragmentManager();
        String tag = toFragment.getClass().getName();
        fm.beginTransaction()
                .add(getId(), (Fragment) toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commit();
        execNow(fm);
    }

    @Override
    public void pop() {
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
        execNow(fm);
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null || (parent instanceof SupportFragment
                ? ((SupportFragment) parent).mVisible : !parent.isHidden());
        setVisible(isResumed() && !isHidden() && parentVisible);
    }

    private void setVisible(boolean visible) {
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onSupportVisible();
        }
        if (visible && !mLazyInitDone) {
            mLazyInitDone = true;
            onLazyInitView(mSavedState);
        }
        // Children don't get onHiddenChanged when a parent is shown or hidden.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment) {
                ((SupportFragment) child).updateVisible();
            }
        }
    }

    /** Runs fm's queued transactions now; if fm is already running some, commit() has queued them. */
    static void execNow(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            if (!String.valueOf(e.getMessage()).contains("already executing")) {
                throw e;
            }
        }
    }

    /** The last added fragment in fm that is shown. */
    static Fragment topFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Offers back to the shown fragments, innermost first, then pops the innermost child stack. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        Fragment top = topFragment(fm);
        if (top == null) {
            return false;
        }
        FragmentManager child = top.getChildFragmentManager();
        if (dispatchBackPressed(child) || ((ISupportFragment) top).onBackPressedSupport()) {
            return true;
        }
        if (child.getBackStackEntryCount() > 0) {
            child.popBackStack();
            execNow(child);
            return true;
        }
        return false;
    }
}
