/*
 * Opens pages as fragments added over the R.id.dl_root container and walks them back through the
 * support fragment back stack. Each page is a CommonRnFragment or CommonRnAlphaTitleFragment whose
 * public fields are filled before commit. bundleName serves as both the fragment tag and the
 * back-stack entry name, which lets removeLoginFragment and back find pages by tag. The tags "reg"
 * and "login" mark the register and login pages.
 */
package cn.com.norbelix.NorbeLix.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.IOnPositionClickListener;
import cn.com.norbelix.NorbeLix.ui.CommonRnAlphaTitleFragment;
import cn.com.norbelix.NorbeLix.ui.CommonRnFragment;

public class IntentUtils {


    /**
     * operateType becomes "", and through the next overload bundleName is passed on while
     * bundleValue is "".
     */
    public static void openNewRnFragmentPage(FragmentActivity activity, String title, String operateName, IOnPositionClickListener rightMenuClickListener, String bundleName) {
        openNewRnFragmentPage(activity,title,"",operateName,rightMenuClickListener,bundleName);
    }

    public static void openNewRnFragmentPage(FragmentActivity activity, String title, String operateType, String operateName, IOnPositionClickListener rightMenuClickListener, String bundleName) {
        openNewRnFragmentPage(activity, title, operateType, operateName, rightMenuClickListener, bundleName, "");
    }

    /**
     * Uses add rather than replace, so the previous page stays in the container under the new one
     * and shows again when this entry is popped.
     */
    public static void openNewRnFragmentPage(FragmentActivity activity, String title, String operateType, String operateName, IOnPositionClickListener rightMenuClickListener, String bundleName, String value) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        CommonRnFragment fragment = new CommonRnFragment();
        fragment.bundleName = bundleName;
        fragment.bundleValue = value;
        fragment.operateType = operateType;
        fragment.operateName = operateName;
        fragment.titleName = title;
        fragmentTransaction.add(R.id.dl_root, fragment, bundleName);
        fragmentTransaction.addToBackStack(bundleName);
        fragmentTransaction.commit();
    }

    /**
     * Same steps as the seven-argument openNewRnFragmentPage, but builds a
     * CommonRnAlphaTitleFragment.
     */
    public static void openNewRnFragmentAlphaTitlePage(FragmentActivity activity, String title, String operateType, String operateName, IOnPositionClickListener rightMenuClickListener, String bundleName, String value) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        CommonRnAlphaTitleFragment fragment = new CommonRnAlphaTitleFragment();
        fragment.bundleName = bundleName;
        fragment.bundleValue = value;
        fragment.operateType = operateType;
        fragment.operateName = operateName;
        fragment.titleName = title;
        fragmentTransaction.add(R.id.dl_root, fragment, bundleName);
        fragmentTransaction.addToBackStack(bundleName);
        fragmentTransaction.commit();
    }


    /**
     * Pops one back-stack entry for each of the "reg" and "login" fragments found, so with both
     * present the two top entries go; this expects them to be the topmost pages. popBackStack is
     * asynchronous, so both lookups see the fragments before either pop runs.
     */
    public static void removeLoginFragment(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment regFragment = fragmentManager.findFragmentByTag("reg");
        Fragment loginFragment = fragmentManager.findFragmentByTag("login");
        if (regFragment != null) {
            fragmentManager.popBackStack();
        }
        if (loginFragment != null) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Opens the register page with operateName " " and tag "reg", the tag removeLoginFragment
     * looks for; the click listener does nothing.
     */
    public static void gotoRegister(FragmentActivity activity) {
        openNewRnFragmentPage(activity, "注册", " ", new IOnPositionClickListener() {
            @Override
            public void onPositionClick(int position) {

            }
        }, "reg");
    }

    /**
     * Pops the top entry when a fragment with this tag exists, otherwise finishes the whole
     * activity; the pop removes the top entry, not necessarily the tagged one.
     */
    public static void back(FragmentActivity activity, String tag) {
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }

    }

}
