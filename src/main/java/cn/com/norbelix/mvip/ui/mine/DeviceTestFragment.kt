/*
 * Offers entry points to the camera, microphone and network tests, and fetches the user's TRTC
 * credentials on load so the network test can use them. loadData asks the presenter for the
 * credentials, and getUserMeTrtcSuccess parses the JSON reply into two fields. The network button
 * copies those fields into the RoomUserModel singleton before starting NetworkTestActivity.
 * Pressing the title bar's left icon posts DeviceTestPopEvent, which the hosting activity uses to
 * finish, and then pops this fragment.
 */
package cn.com.norbelix.mvip.ui.mine

import android.content.Intent
import android.os.Bundle

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.ui.CameraTestActivity
import cn.com.norbelix.NorbeLix.ui.MicrophoneTestActivity
import cn.com.norbelix.NorbeLix.ui.NetworkTestActivity
import cn.com.norbelix.NorbeLix.util.RoomUserModel
import cn.com.norbelix.mvip.event.DeviceTestPopEvent

import com.solvinex.framework.base.BaseComFragment
import com.solvinex.framework.utils.eventbus.EventBusUtil

import kotlinx.android.synthetic.main.fragment_device_test.*

import org.json.JSONObject

class DeviceTestFragment (): BaseComFragment()  {



    companion object {
        fun newInstance(): DeviceTestFragment {
            val bundle = Bundle()
            val fragment = DeviceTestFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var trtcUserID: String? = null

    private var trtcUserSig: String? = null

    override fun initView() {
        super.initView()

        initTitleBar()

        initOnClick()

    }



    private fun initTitleBar() {
        titlebar!!.setTitleText("设置检测")
        titlebar!!.setLeftIconListener {
            EventBusUtil.post(_mActivity, DeviceTestPopEvent())
            pop()
        }
    }

    private fun initOnClick() {
        btn_check_camera!!.setOnClickListener {
            val intent = Intent(context, CameraTestActivity::class.java)
            startActivity(intent)
        }
        btn_check_microphone!!.setOnClickListener {
            val intent = Intent(context, MicrophoneTestActivity::class.java)
            startActivity(intent)
        }
        btn_check_network!!.setOnClickListener {
            // If the reply has not arrived yet or failed to parse, null values are copied here and
            // overwrite whatever the singleton held.
            RoomUserModel.getInstance().userSig = trtcUserSig
            RoomUserModel.getInstance().userId = trtcUserID
            val intent = Intent(context, NetworkTestActivity::class.java)
            startActivity(intent)

        }



    }

    override fun loadData() {
        super.loadData()
        loadNetworkData()
    }

    private fun loadNetworkData() {
        presenter!!.getUserMeTrtc(context)
    }

    override fun getUserMeTrtcSuccess(entity: String) {
        try {
            val jsonObject = JSONObject(entity)
            // getString throws when a key is absent, and the catch then leaves the fields
            // unchanged, so trtcUserID can be updated while trtcUserSig is not.
            trtcUserID = jsonObject.getString("trtcUserID")
            trtcUserSig = jsonObject.getString("trtcUserSig")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    override fun getLayoutId(): Int {
        return R.layout.fragment_device_test
    }


}
