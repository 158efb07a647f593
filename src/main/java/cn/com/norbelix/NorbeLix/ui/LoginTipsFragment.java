/*
 * Shows a login prompt whose button opens the login screen as a fragment. That fragment is a
 * CommonRnWithoutTitleFragment set to the "login" bundle, added to the dl_root container of the
 * activity held in ActivityModule.activity and put on the back stack so Back removes it.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.ActivityModule;

public class LoginTipsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView must be set here before init runs, because init looks up the login button
        // in it.
        mContentView = inflater.inflate(R.layout.fragment_login_tips, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        mContentView.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity stored in ActivityModule rather than this fragment's own host,
                // so that static reference must be set when the button is pressed.
                FragmentTransaction fragmentTransaction = ActivityModule.activity.getSupportFragmentManager().beginTransaction();
                CommonRnWithoutTitleFragment commonRnWithoutTitleFragment = new CommonRnWithoutTitleFragment();
                // bundleName is set before the transaction so the new fragment already has it when
                // it is created.
                commonRnWithoutTitleFragment.bundleName = "login";
                fragmentTransaction.add(R.id.dl_root, commonRnWithoutTitleFragment, "login");
                fragmentTransaction.addToBackStack("login");
                fragmentTransaction.commit();
            }
        });
    }
}
