/*
 * Switches among three child fragments shown in fl_main_share_content through a tab strip of text
 * labels and divider lines. The position field holds the selected tab, and each tab click stores
 * its index and calls updateTabViews. That method restyles all labels and, in one transaction on
 * the activity's fragment manager, hides every created child and shows the selected one, creating
 * it the first time. When MainActivity.checkTeacher is set, the third tab is opened as soon as the
 * view is created.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.mvip.ui.home.MainActivity;

public class MainTab4Fragment extends BaseFragment {

    private TextView mFirstTabTextTv;
    private View mFirstTabDividerView;
    private TextView mSecondTabTextTv;
    private View mSecondTabDividerView;
    private TextView mThirdTabTextTv;
    private View mThirdTabDividerView;

    private MainShareFirstFragment firstFragment;
    private MainShareSecondFragment secondFragment;
    private MainShareThirdFragment thirdFragment;

    /**
     * Index of the selected tab, 0 to 2. It starts at 0, so the first child is created and shown
     * during init.
     */
    private int position = 0;

    public MainTab4Fragment() {
    }

    public static MainTab4Fragment newInstance() {
        return new MainTab4Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContentView = inflater.inflate(R.layout.fragment_main_book, null);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        super.init();

        mFirstTabTextTv = mContentView.findViewById(R.id.tv_main_share_tab_first_text);
        mFirstTabDividerView = mContentView.findViewById(R.id.v_main_share_tab_first_divider);
        mSecondTabTextTv = mContentView.findViewById(R.id.tv_main_share_tab_second_text);
        mSecondTabDividerView = mContentView.findViewById(R.id.v_main_share_tab_second_divider);
        mThirdTabTextTv = mContentView.findViewById(R.id.tv_main_share_tab_third_text);
        mThirdTabDividerView = mContentView.findViewById(R.id.v_main_share_tab_third_divider);

        mContentView.findViewById(R.id.ll_main_share_tab_first).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected returns early, so no empty restyle or
                // transaction runs.
                if (position == 0)
                    return;
                position = 0;
                updateTabViews();
            }
        });
        mContentView.findViewById(R.id.ll_main_share_tab_second).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 1)
                    return;
                position = 1;
                updateTabViews();
            }
        });
        mContentView.findViewById(R.id.ll_main_share_tab_third).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 2)
                    return;
                position = 2;
                updateTabViews();
            }
        });

        updateTabViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is cleared before the click, so the jump happens only once per request.
        // performClick goes through the third tab's listener, which sets position to 2 and runs
        // updateTabViews.
        if (((MainActivity)activity).checkTeacher){
            ((MainActivity)activity).checkTeacher=false;
            mContentView.findViewById(R.id.ll_main_share_tab_third).performClick();
        }
    }

    private void updateTabViews() {
        // Every label and divider is first reset to the unselected style, and the switch below
        // then highlights only the selected tab.
        mFirstTabTextTv.setTextColor(Color.parseColor("#9883B6"));
        mSecondTabTextTv.setTextColor(Color.parseColor("#9883B6"));
        mThirdTabTextTv.setTextColor(Color.parseColor("#9883B6"));
        mFirstTabDividerView.setVisibility(View.INVISIBLE);
        mSecondTabDividerView.setVisibility(View.INVISIBLE);
        mThirdTabDividerView.setVisibility(View.INVISIBLE);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                mFirstTabTextTv.setTextColor(Color.parseColor("#ffffff"));
                mFirstTabDividerView.setVisibility(View.VISIBLE);
                hideOldFragment(fragmentTransaction);

                // Children are created lazily: the first visit adds the fragment, and later visits
                // only show it, which keeps its existing state.
                if (firstFragment == null) {
                    firstFragment = new MainShareFirstFragment();
                    fragmentTransaction.add(R.id.fl_main_share_content, firstFragment);
                }
                fragmentTransaction.show(firstFragment);
                break;
            case 1:
                mSecondTabTextTv.setTextColor(Color.parseColor("#ffffff"));
                mSecondTabDividerView.setVisibility(View.VISIBLE);
                hideOldFragment(fragmentTransaction);

                if (secondFragment == null) {
                    secondFragment = new MainShareSecondFragment();
                    fragmentTransaction.add(R.id.fl_main_share_content, secondFragment);
                }
                fragmentTransaction.show(secondFragment);
                break;
            case 2:
                mThirdTabTextTv.setTextColor(Color.parseColor("#ffffff"));
                mThirdTabDividerView.setVisibility(View.VISIBLE);
                hideOldFragment(fragmentTransaction);

                if (thirdFragment == null) {
                    thirdFragment = new MainShareThirdFragment();
                    fragmentTransaction.add(R.id.fl_main_share_content, thirdFragment);
                }
                fragmentTransaction.show(thirdFragment);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Hides every child created so far, including the one about to be shown. The show that follows
     * in the same transaction runs after the hide, so the selected child ends up visible.
     */
    private void hideOldFragment(FragmentTransaction fragmentTransaction) {
        if (firstFragment != null) {
            fragmentTransaction.hide(firstFragment);
        }
        if (secondFragment != null) {
            fragmentTransaction.hide(secondFragment);
        }
        if (thirdFragment != null) {
            fragmentTransaction.hide(thirdFragment);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Refreshes the first child whenever this fragment is hidden or shown, whatever the value
        // of hidden.
        firstFragment.refresh();
    }

    @Override
    protected boolean isAddToSwipeBack() {
        return false;
    }

}
