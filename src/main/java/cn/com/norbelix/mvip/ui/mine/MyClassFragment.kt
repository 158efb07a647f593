/*
 * Lists the user's classes in a vertical RecyclerView and lets a class master open a page of past
 * course files for a class. loadData asks the presenter for the class list. The success callback
 * parses the JSON into UserMeClassesBean and hands its classes to the adapter, and the title bar's
 * back icon pops this page.
 */
package cn.com.norbelix.mvip.ui.mine

import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.adapter.MyClassAdapter
import cn.com.norbelix.mvip.entity.UserMeClassesBean
import cn.com.norbelix.mvip.entity.UserMeClassesEntity
import cn.com.norbelix.mvip.ui.webview.WebViewFragment

import com.solvinex.framework.base.BaseBackFragment
import com.solvinex.framework.utils.ValidateUtil
import com.solvinex.framework.utils.gson.GsonImpl

import kotlinx.android.synthetic.main.fragment_my_class.view.*

import me.yokeyword.fragmentation.SupportFragment

class MyClassFragment : BaseBackFragment() {
    /**
     * Created in initRecyclerView; the list callback reaches it with a safe call, so a reply that
     * arrives with no adapter set is dropped.
     */
    private var mAdapter: MyClassAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_class
    }

    override fun initView() {
        super.initView()
        initTitleBar()
        initRecyclerView()
    }

    private fun initTitleBar() {
        requireView().titlebar.setTitleText("我的班级")
        requireView().titlebar.setLeftIconListener {
            pop()
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().rv_list.layoutManager = manager
        mAdapter = MyClassAdapter(context)
        requireView().rv_list.adapter = mAdapter
        // Only a bean with a non-null master whose isMaster is true navigates; taps on any other
        // class do nothing.
        mAdapter!!.setOnItemClickListener(object: MyClassAdapter.OnItemClickListener {
            override fun onItemClick(bean: UserMeClassesEntity) {
                // 班主任去往往昔课件
                bean.master?.also {
                    if (it.isMaster) {
                        // Class name and phone are percent-encoded and a null phone becomes empty,
                        // so a class named "A B" is sent as A%20B.
                        val url = String.format("https://m.app.example/course-files/list.html?classic=%s&tel=%s", Uri.encode(bean.name), Uri.encode(it.phone ?: ""))
                        startBrotherFragment(WebViewFragment.newInstance(url, "往昔课件"))
                    }
                }
            }

            override fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder) {
            }
        })
    }

    override fun loadData() {
        super.loadData()
        loadNetworkData()
    }

    private fun loadNetworkData() {
        presenter.getUserMeClassList(context)
    }

    override fun getUserMeClassListSuccess(entity: String?) {
        if (ValidateUtil.isNotEmptyString(entity)) {
            try {
                val classesBean =
                    GsonImpl.get().toObject(entity, UserMeClassesBean::class.java)
                // A null classes field leaves the current rows in place, and a parse failure is
                // only printed.
                classesBean.classes?.also {
                    mAdapter?.refreshData(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Opens the page on this fragment's own stack via start.
     */
    private fun startBrotherFragment(targetFragment: SupportFragment) {
        start(targetFragment)
    }

    companion object {
        fun newInstance(): MyClassFragment {
            val args = Bundle()
            val fragment = MyClassFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
