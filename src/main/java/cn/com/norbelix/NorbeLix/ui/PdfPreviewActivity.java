/*
 * Opens a local PDF file and shows it in the bound PDF view. The file path comes in the intent
 * under EXTRA_PATH, and the toolbar title comes from EXTRA_WEB_TITLE.
 */
package cn.com.norbelix.NorbeLix.ui;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import cn.com.norbelix.NorbeLix.R;

import java.io.File;

/**
 * PDF 预览
 */

public class PdfPreviewActivity extends BaseActivity {

    /** PDF 文件路径 */
    public static final String EXTRA_PATH = "url";
    public static final String EXTRA_WEB_TITLE="title";
    @BindView(R.id.pdf_view)
    com.github.barteksc.pdfviewer.PDFView pdfView;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);
        String title = getIntent().getStringExtra(EXTRA_WEB_TITLE);
        // A missing or empty title falls back to a fixed default label.
        mToolbarTv.setText(TextUtils.isEmpty(title) ? "详情" : title);
        pdfView.fromFile(new File(getIntent().getStringExtra(EXTRA_PATH)))
                .load();
    }
}
