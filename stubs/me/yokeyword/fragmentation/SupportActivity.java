// Small replacement for the Fragmentation library's API used by this app, on androidx's
// FragmentManager. Back goes to the top fragment's onBackPressedSupport(), then pops, then finishes.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity implements ISupportActivity {

    /** A plain holder here: no fragment animations are run. */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** No fragment took the back press: pop this activity's stack, or finish. */
    @Override
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            SupportFragment.execNow(fm);
        } else {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(containerId, (Fragment) toFragment, toFragment.getClass().getName()).commit();
        SupportFragment.execNow(fm);
    }

    /** Starts toFragment over the top fragment, in its container. */
    public void start(ISupportFragment toFragment) {
        Fragment top = SupportFragment.topFragment(getSupportFragmentManager());
        if (top != null) {
            ((ISupportFragment) top).start(toFragment);
        }
    }
}
