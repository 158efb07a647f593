/*
 * Shows a bottom-anchored list of string choices with a cancel button. newInstance stores the
 * choices in the fragment arguments; the show overload records which row to highlight and then
 * shows the dialog. When the dialog is built, onCreateDialog reads the choices back into dataArray
 * and backs the ListView with an adapter over that array. Tapping a row reports its position, and
 * tapping cancel reports a cancel, both through the callback before the dialog is dismissed, so
 * setCallback must be called before the user can interact.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.norbelix.NorbeLix.R;
import cn.com.norbelix.NorbeLix.common.onBottomSheetCallback;
import cn.com.norbelix.NorbeLix.util.HardwareUtils;

public class BottomSheetDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String BUNDLE_KEY_DATA = "data";

    @BindView(R.id.lv_sheet)
    ListView mSheetLv;
    @BindView(R.id.btn_cancel)
    Button mCancelBtn;

    private Activity activity;
    private String[] dataArray;
    private BottomSheetAdapter sheetAdapter;
    private onBottomSheetCallback callback;
    /**
     * Index of the highlighted row; -1 matches no position, so by default every row is drawn in
     * the normal colour.
     */
    private int currentIndex = -1;


    public void setCallback(onBottomSheetCallback callback) {
        this.callback = callback;
    }

    public static BottomSheetDialog newInstance(String[] dataArray) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(BUNDLE_KEY_DATA, dataArray);
        BottomSheetDialog dialog = new BottomSheetDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    /**
     * Stores the index before showing, so the adapter has it when the rows are first drawn.
     */
    public void show(FragmentManager manager, String tag, int currentIndex) {
        this.currentIndex = currentIndex;
        show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_sheet, null);
        ButterKnife.bind(this, dialogView);

        // Works only for instances created through newInstance; without arguments, getArguments()
        // returns null here.
        dataArray = getArguments().getStringArray(BUNDLE_KEY_DATA);

        sheetAdapter = new BottomSheetAdapter();
        mSheetLv.setAdapter(sheetAdapter);
        mSheetLv.setOnItemClickListener(this);


        Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is taken from the first entry of getScreenSize, the height wraps the list, and
        // gravity pins the window to the bottom of the screen.
        attributes.width = HardwareUtils.getScreenSize(activity)[0];
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;

        return dialog;
    }

    @OnClick({R.id.btn_cancel})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // The callback is called before dismiss; if no callback was set, this call throws
                // before the dialog closes.
                callback.onCancelCallback();
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes dataArray directly, so position 0 is the first string passed to
        // newInstance.
        callback.onListCallback(position);
        dismiss();
    }

    private class BottomSheetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count is the length of the argument array, so an empty array shows only the
            // cancel button.
            return dataArray.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view passed in.
            View row = LayoutInflater.from(activity).inflate(R.layout.item_dialog_bottom_sheet, null);
            TextView rowTv = row.findViewById(R.id.tv_sheet);

            rowTv.setText(dataArray[i]);
            // Only the row whose index equals currentIndex is orange; with currentIndex 2 the
            // third row is orange and all others are black.
            rowTv.setTextColor(ContextCompat.getColor(getContext(),i == currentIndex ? R.color.orange_normal : R.color.black_normal));

            return row;
        }
    }
}
