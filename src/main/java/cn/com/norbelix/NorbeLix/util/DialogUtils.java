/*
 * Helpers that build and show common dialogs and the system share chooser from a given Context: a
 * confirm/cancel alert, a plain-text share, and a cancelable loading spinner the caller must
 * dismiss.
 */
package cn.com.norbelix.NorbeLix.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import cn.com.norbelix.NorbeLix.R;

public class DialogUtils {

    /**
     * Passes null as the cancel listener, so the cancel button only dismisses the dialog.
     */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener positiveListener){
        showConfirmDialog(context,msg,null,positiveListener);
    }
    /**
     * 确认取消对话框
     */
    public static void showConfirmDialog(Context context, String msg, DialogInterface.OnClickListener negativeListener,
                                         DialogInterface.OnClickListener positiveListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("确定", positiveListener)
                .setNegativeButton(R.string.cancel, negativeListener)
                .create();
        dialog.show();
    }

    public static void showSystemShare(Context context,String shareContent){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setType("text/plain");
        //设置分享列表的标题，并且每次都显示分享列表
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later; the arguments give no title, a
     * non-indeterminate style and cancelable true, so the back key can close it.
     */
    public static ProgressDialog showLoadingDialog(Context context){
        return ProgressDialog.show(context, null, "加载中...", false, true);
    }

}
