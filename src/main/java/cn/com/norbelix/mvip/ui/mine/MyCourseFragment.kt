/*
 * Lists the user's courses in a vertical RecyclerView. loadData asks the presenter for the course
 * list, and the success callback parses the JSON into UserMeCoursesBean and gives its orders list,
 * not a courses field, to the adapter. The title bar's back icon pops this page.
 */
package cn.com.norbelix.mvip.ui.mine

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.adapter.MyCourseAdapter
import cn.com.norbelix.mvip.entity.UserMeCoursesBean
import cn.com.norbelix.mvip.entity.UserMeCoursesEntity

import com.solvinex.framework.base.BaseBackFragment
import com.solvinex.framework.utils.ValidateUtil
import com.solvinex.framework.utils.gson.GsonImpl

import kotlinx.android.synthetic.main.fragment_my_course.view.*

class MyCourseFragment : BaseBackFragment() {
    // Set in initRecyclerView and read with a safe call when the list arrives, so a reply with no
    // adapter yet is dropped.
    private var mAdapter: MyCourseAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_course
    }

    override fun initView() {
        super.initView()
        initTitleBar()
        initRecyclerView()
    }

    private fun initTitleBar() {
        requireView().titlebar.setTitleText("我的课程")
        requireView().titlebar.setLeftIconListener {
            pop()
        }
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().rv_list.layoutManager = manager
        mAdapter = MyCourseAdapter(context)
        requireView().rv_list.adapter = mAdapter
        mAdapter!!.setOnItemClickListener(object: MyCourseAdapter.OnItemClickListener {
            override fun onItemClick(bean: UserMeCoursesEntity) {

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
        presenter.getUserMeCoursesList(context)
    }

    // An empty or null reply is skipped, a null orders field keeps the current rows, and a parse
    // failure is only printed, leaving the list as it was.
    override fun getUserMeCoursesListSuccess(entity: String?) {
        if (ValidateUtil.isNotEmptyString(entity)) {
            try {
                val coursesBean =
                    GsonImpl.get().toObject(entity, UserMeCoursesBean::class.java)
                coursesBean.orders?.also {
                    mAdapter?.refreshData(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the Bundle stays empty and nothing in this class reads it.
         */
        fun newInstance(): MyCourseFragment {
            val args = Bundle()
            val fragment = MyCourseFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
