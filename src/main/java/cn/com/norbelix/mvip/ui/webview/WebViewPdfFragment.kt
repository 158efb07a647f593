/*
 * Shows a PDF under a title bar. loadData shows a loading dialog and asks the presenter to
 * download the url into a file named by the name argument. On downloadFileSuccess the returned
 * path is opened in pdfView, and the dialog closes once the document has loaded. On failure,
 * showFailed closes the dialog.
 */
package cn.com.norbelix.mvip.ui.webview

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.util.DialogUtils

import com.solvinex.framework.base.BaseBackFragment
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

import java.io.File

import kotlinx.android.synthetic.main.fragment_webview_pdf.*

class WebViewPdfFragment: BaseBackFragment() {

    private var url = ""
    private var titleText = ""
    private var pdfName = ""

    // Created in downloadFile and dismissed either by the PDF onLoad callback or by showFailed.
    private var mLoadingDialog: ProgressDialog? = null

    override fun initData() {
        super.initData()
        initDataSource()
    }

    private fun initDataSource() {
        arguments?.let {
            url = it.getString("url", "")
            titleText = it.getString("title", "")
            pdfName = it.getString("name", "")
        }
    }

    override fun initView() {
        super.initView()
        initTitleBar()
    }


    private fun initTitleBar() {
        titlebar.setTitleText(titleText)
        titlebar.setLeftIconListener { pop() }
    }

    private fun initPdfView() {
        // Renders straight from the url rather than from a downloaded file, opening at page 0 with
        // annotations, a scroll handle and 10 spacing between pages.
        pdfView.fromUri(Uri.parse(url))
            .defaultPage(0)
            .enableAnnotationRendering(true)
            .scrollHandle(DefaultScrollHandle(context))
            .spacing(10)
            .load()
    }

    override fun loadData() {
        super.loadData()
        downloadFile()
    }

    private fun downloadFile() {
        mLoadingDialog = DialogUtils.showLoadingDialog(context)
        presenter.downloadFile(context, url, pdfName)
    }

    override fun downloadFileSuccess(entity: String) {
        // entity is opened as a local file path.
        openPdf(entity)
    }

    override fun showFailed(what: Int, message: String?) {
        super.showFailed(what, message)
        mLoadingDialog?.dismiss()
    }

    private fun openPdf(path: String) {
        // The dialog stays up until pdfView reports the file loaded.
        pdfView.fromFile(File(path))
            .onLoad { mLoadingDialog?.dismiss() }
            .load()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_webview_pdf
    }


    companion object {
        /**
         * 创建一个新的实例 WebViewPdfFragment
         */
        fun newInstance(url: String, title: String, name: String ): WebViewPdfFragment {
            // Stores url, title and name under the keys that initDataSource reads back.
            val args = Bundle()
            args.putString("url", url)
            args.putString("title", title)
            args.putString("name", name)
            val fragment = WebViewPdfFragment()
            fragment.arguments = args
            return fragment
        }
    }




}
