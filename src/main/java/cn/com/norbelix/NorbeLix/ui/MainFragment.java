/*
 * Hosts the app's main screen, swapping fragments inside the single R.id.fl_content container
 * according to the menu entry chosen. Each switch builds one transaction: every fragment created
 * so far is hidden, then the chosen one is created on first use, added once and shown. The
 * fragment fields are the shared state that makes later switches only toggle visibility. Four of
 * the five bottom tabs require a login and show a login-tips fragment instead. The ranking tab is
 * the default selection at start.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.SharedPreferencesUtil;

public class MainFragment extends BaseFragment {
    public MainMatchFragment mainMatchFragment;
    private MainTab2Fragment mainTab2Fragment;
    private MainTab3Fragment mainTab3Fragment;
    private MainTab4Fragment mainTab4Fragment;
    private MainUserFragment mainTab5Fragment;

    private CommonRnFragment leftNewsFragment;//新闻
    private CommonRnFragment leftClubFragment;//俱乐部
    private CommonWebFragment leftParterFragment;//合作伙伴
    private CommonRnFragment leftSettingsFragment;//设置
    
    private LoginTipsFragment loginTipsFragment;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; the base
        // class call supplies the returned view.
        mContentView = inflater.inflate(R.layout.activity_main, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // The ranking tab is the only bottom tab without a login check, so the first screen has
        // content even when logged out.
        changeMainMenuFragment(R.id.rb_menu_ranking);
    }

    @OnClick({R.id.rb_menu_match, R.id.rb_menu_dynamic, R.id.rb_menu_video,
            R.id.rb_menu_ranking, R.id.rb_menu_user})
    public void onClick(View view) {
        super.onClick(view);
        // Only the five annotated ids reach here; any other id is ignored.
        switch (view.getId()) {
            case R.id.rb_menu_match:
            case R.id.rb_menu_dynamic:
            case R.id.rb_menu_video:
            case R.id.rb_menu_ranking:
            case R.id.rb_menu_user:
                changeMainMenuFragment(view.getId());
                break;
        }
    }

    public void performClick(int id) {
        // Goes through the bound, debounced click listener and so ends in onClick; the id must
        // exist in mContentView, otherwise findViewById yields null and this throws.
        mContentView.findViewById(id).performClick();
    }

    public void changeMainMenuFragment(int id) {
        // All hiding, adding and showing happens in this one transaction, so the user never sees
        // two fragments at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        hideOldMenu(fragmentTransaction);
        switch (id) {
            case R.id.rb_menu_match:
                // When logged out, isLogin has already queued the tips fragment in this same
                // transaction, so breaking leaves only the tips visible.
                if (!isLogin(fragmentTransaction))
                    break;
                // Created and added only on the first visit; later visits just show the kept
                // instance.
                if (mainMatchFragment == null) {
                    mainMatchFragment = new MainMatchFragment();
                    fragmentTransaction.add(R.id.fl_content, mainMatchFragment);
                }
                fragmentTransaction.show(mainMatchFragment);
                break;
            case R.id.rb_menu_dynamic:
                if (!isLogin(fragmentTransaction))
                    break;
                if (mainTab2Fragment == null) {
                    mainTab2Fragment = new MainTab2Fragment();
                    fragmentTransaction.add(R.id.fl_content, mainTab2Fragment);
                }
                fragmentTransaction.show(mainTab2Fragment);
                break;
            case R.id.rb_menu_video:
                if (!isLogin(fragmentTransaction))
                    break;
                if (mainTab4Fragment == null) {
                    mainTab4Fragment = new MainTab4Fragment();
                    fragmentTransaction.add(R.id.fl_content, mainTab4Fragment);
                }
                fragmentTransaction.show(mainTab4Fragment);
                break;
            // No login check here, unlike the other bottom tabs.
            case R.id.rb_menu_ranking:
                if (mainTab3Fragment == null) {
                    mainTab3Fragment = new MainTab3Fragment();
                    fragmentTransaction.add(R.id.fl_content, mainTab3Fragment);
                }
                fragmentTransaction.show(mainTab3Fragment);
                break;
            case R.id.rb_menu_user:
                if (!isLogin(fragmentTransaction))
                    break;
                if (mainTab5Fragment == null) {
                    mainTab5Fragment = new MainUserFragment();
                    fragmentTransaction.add(R.id.fl_content, mainTab5Fragment);
                }

                fragmentTransaction.show(mainTab5Fragment);
                break;
            // These side-menu ids are not among the bound clicks, so they arrive only through
            // direct calls such as refresh.
            case R.id.rb_appraisal:
                // The field is assigned inside the add argument, so the show below sees the new
                // instance.
                if (leftNewsFragment == null)
                    fragmentTransaction.add(R.id.fl_content, leftNewsFragment = createLeftFragment("新闻", "news"));

                fragmentTransaction.show(leftNewsFragment);
                break;
            case R.id.rb_search:
                if (leftClubFragment == null)
                    fragmentTransaction.add(R.id.fl_content, leftClubFragment = createLeftFragment("俱乐部", "club"));

                fragmentTransaction.show(leftClubFragment);
                break;
            case R.id.rb_knowledge:
                if (leftParterFragment == null) {
                    leftParterFragment = new CommonWebFragment();
                    leftParterFragment.url="http://app.example/server/web/parter.html";
                    leftParterFragment.title="战略合作伙伴";
                    fragmentTransaction.add(R.id.fl_content, leftParterFragment);
                }
                fragmentTransaction.show(leftParterFragment);
                break;
            case R.id.rb_law:
                if (leftSettingsFragment == null)
                    fragmentTransaction.add(R.id.fl_content, leftSettingsFragment = createLeftFragment("设置", "setting"));

                fragmentTransaction.show(leftSettingsFragment);
                break;
        }
        // Committed even when no case matched; for an unknown id, such as -1, this leaves every
        // fragment hidden.
        fragmentTransaction.commit();
    }
    
    /**
     * Has a side effect: when logged out it adds or shows the tips fragment in the caller's
     * transaction and returns false.
     */
    private boolean isLogin(FragmentTransaction ft){
        // Read afresh on every call, so a login made elsewhere takes effect at the next switch.
        boolean isLogin=new SharedPreferencesUtil(getContext()).isLogin();
        if(!isLogin){
            if(loginTipsFragment==null){
                loginTipsFragment=new LoginTipsFragment();
                ft.add(R.id.fl_content, loginTipsFragment);
            }

            ft.show(loginTipsFragment);
        }
        return isLogin;
    }
    
    /**
     * Configures the fragment through its public fields rather than through arguments; used for
     * the news, club and settings entries.
     */
    public static CommonRnFragment createLeftFragment(String title, String bundle) {
        CommonRnFragment commonRnFragment = new CommonRnFragment();
        commonRnFragment.bundleName = bundle;
        commonRnFragment.titleName = title;
        return commonRnFragment;
    }

    /**
     * Only fragments created so far are non-null and added, so only those can be hidden; the tips
     * fragment is included so that it disappears after a login.
     */
    private void hideOldMenu(FragmentTransaction ft) {
        if(loginTipsFragment!=null)
            ft.hide(loginTipsFragment);
        
        if (mainMatchFragment != null)
            ft.hide(mainMatchFragment);

        if (mainTab2Fragment != null)
            ft.hide(mainTab2Fragment);

        if (mainTab3Fragment != null)
            ft.hide(mainTab3Fragment);

        if (mainTab4Fragment != null)
            ft.hide(mainTab4Fragment);

        if (mainTab5Fragment != null)
            ft.hide(mainTab5Fragment);

        if (leftNewsFragment != null)
            ft.hide(leftNewsFragment);
        if (leftClubFragment != null)
            ft.hide(leftClubFragment);
        if (leftParterFragment != null)
            ft.hide(leftParterFragment);
        if (leftSettingsFragment != null)
            ft.hide(leftSettingsFragment);

    }

    public void refresh() {
        // Replays the switch for the checked button; when nothing is checked RadioGroup returns -1
        // and every fragment ends up hidden.
        changeMainMenuFragment(((RadioGroup) activity.findViewById(R.id.rg_main_menu)).getCheckedRadioButtonId());
    }

    public void selectFirst() {
        // check() does not fire the buttons' click listeners, so the switch has to be called
        // explicitly after it.
        RadioGroup radioGroup = activity.findViewById(R.id.rg_main_menu);
        radioGroup.check(R.id.rb_menu_match);
        changeMainMenuFragment(radioGroup.getCheckedRadioButtonId());

    }

    public void selectBuyCourse() {
        // The video tab is login-gated, so when logged out this shows the tips fragment instead.
        RadioGroup radioGroup = activity.findViewById(R.id.rg_main_menu);
        radioGroup.check(R.id.rb_menu_video);
        changeMainMenuFragment(radioGroup.getCheckedRadioButtonId());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to others.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
