/*
 * Shows the user's course list. initView sets up the title bar and a vertical RecyclerView backed
 * by ClassAttendCourseAdapter, and loadData then asks the presenter for two course lists. The
 * presenter answers through getMyCoursesListSuccess, which parses the JSON string with Gson into
 * UserCoursesInfoBean and hands its courses to the adapter. The upcoming-list callback receives
 * its reply but does nothing with it. initRecyclerView must set mAdapterCourse before a success
 * callback arrives, or the safe call silently drops the data.
 */
package cn.com.norbelix.mvip.ui.classattend

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.adapter.ClassAttendCourseAdapter
import cn.com.norbelix.mvip.entity.UserCoursesInfoBean
import cn.com.norbelix.mvip.entity.UserCoursesInfoEntity

import com.solvinex.framework.base.BaseMainFragment
import com.solvinex.framework.utils.ValidateUtil
import com.solvinex.framework.utils.gson.GsonImpl

import kotlinx.android.synthetic.main.fragment_class_attend.*

class ClassAttendFragment: BaseMainFragment() {

    private var mAdapterCourse: ClassAttendCourseAdapter? = null

    companion object {
        fun newInstance(): ClassAttendFragment {
            val fragment = ClassAttendFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_attend
    }

    override fun initView() {
        initTitleBar()
        initRecyclerView()
    }

    private fun initTitleBar() {
        titlebar.setTitleText("我的课程")
        titlebar.setLeftIconVisibility(View.GONE)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context);
        layoutManager.orientation = LinearLayoutManager.VERTICAL;
        rv_topic.layoutManager = layoutManager;
        // With nested scrolling off, the list does not pass its scroll gestures to a scrolling
        // parent through the nested-scrolling protocol.
        rv_topic.isNestedScrollingEnabled = false
        rv_topic.isEnabled = false
        mAdapterCourse = ClassAttendCourseAdapter()
        rv_topic.adapter = mAdapterCourse;
        mAdapterCourse!!.setOnItemClickListener(object : ClassAttendCourseAdapter.OnItemClickListener {
            override fun onItemClick(bean: UserCoursesInfoEntity) {
            }

            override fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder) {
            }

            override fun onItemClick(position: Int, bean: UserCoursesInfoEntity) {
            }

        })
    }

    override fun loadData() {
        loadNetworkData()
    }

    private fun loadNetworkData() {
        // Both requests run without waiting for each other, so their replies can reach the two
        // success callbacks in either order.
        presenter.getMyCoursesList(context)
        presenter.getMyCoursesUpcomingList(context)
    }

    override fun getMyCoursesListSuccess(entity: String?) {
        // A null or empty reply is ignored. A malformed reply throws inside the try, where the
        // error is only printed and the list stays as it was.
        if (entity != null && ValidateUtil.isNotEmptyString(entity)) {
            try {
                val coursesBean = GsonImpl.get().toObject(entity, UserCoursesInfoBean::class.java)
                if(ValidateUtil.isNotEmptyCollection(coursesBean.courses)) {
                    coursesBean.courses?.let {
                        mAdapterCourse?.addAll(it)
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getMyCoursesUpcomingListSuccess(entity: String?) {
    }


}
