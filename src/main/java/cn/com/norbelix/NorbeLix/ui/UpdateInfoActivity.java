/*
 * Shows a single-field editor whose toolbar title and starting text come from the launching
 * intent, and returns the edited text to the caller as an activity result. onCreate fills the
 * views and reveals the toolbar's right-hand button. Tapping that button checks the text and, if
 * it is non-empty, finishes with RESULT_OK.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.util.ToastUtil;

public class UpdateInfoActivity extends BaseActivity {

    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_CONTENT = "content";
    public static final String RESULT_EXTRA_KEY_CONTENT = "resultContent";

    @BindView(R.id.edt_content)
    EditText mContentEdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);

        // Both reads call getExtras() and use its result directly, so callers must always launch
        // this with an extras bundle. Missing keys only leave the views with null text.
        mToolbarTv.setText(getIntent().getExtras().getString(EXTRA_KEY_TITLE));
        mContentEdt.setText(getIntent().getExtras().getString(EXTRA_KEY_CONTENT));

        mToolbarRightTv.setVisibility(View.VISIBLE);
    }

    @Override
    @OnClick({R.id.tv_toolbar_right})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_toolbar_right:
                // Only a zero-length string is rejected. Text made only of spaces passes and is
                // returned.
                if (TextUtils.isEmpty(mContentEdt.getText().toString())) {
                    ToastUtil.showToast(this, "输入内容不能为空！");
                    return;
                }

                Intent data = new Intent();
                data.putExtra(RESULT_EXTRA_KEY_CONTENT, mContentEdt.getText().toString());
                // Leaving by Back skips this, so the caller gets the default canceled result with
                // no data.
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }
}
