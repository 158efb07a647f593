/*
 * Lists after-class audio clips and plays a tapped clip in an inline player. loadData asks the
 * presenter for the list, and the success callback fills the adapter. A tap shows a loading dialog
 * and starts a file download; downloadFileSuccess stores the local path and calls playSound.
 * playSound resets the single MediaPlayer, prepares it synchronously and starts it. A
 * self-restarting one-second CountDownTimer then copies the playback position into the seek bar
 * and the start-time label. The fragment releases the player in onDestroy, after onDestroyView has
 * already cancelled the timer.
 */
package cn.com.norbelix.mvip.ui.classafter

import android.app.ProgressDialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.NorbeLix.util.DialogUtils
import cn.com.norbelix.mvip.adapter.ClassAfterAudiesAdapter
import cn.com.norbelix.mvip.entity.UserClassAfterAudioBase
import cn.com.norbelix.mvip.entity.UserClassAfterAudioEntity

import com.solvinex.framework.base.BaseBackFragment

import java.io.IOException

import kotlinx.android.synthetic.main.fragment_class_after_grind_ears.*

class ClassAfterGrindEarsFragment: BaseBackFragment() {
    companion object {
        fun newInstance(): ClassAfterGrindEarsFragment {
            val args = Bundle()
            val fragment = ClassAfterGrindEarsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: ClassAfterAudiesAdapter? = null
    private var mLoadingDialog: ProgressDialog? = null
    // page and limit go straight into the list request, and nothing here changes them, so only the
    // first page of 10 is requested.
    private var page: Int = 0
    private var limit: Int = 10
    // Null means no tick is scheduled; startTimer relies on this to keep at most one timer chain.
    private var mTimer: CountDownTimer? = null
    private var soundPath: String? = null
    // Created with the fragment rather than the view, so it outlives onDestroyView and is released
    // only in onDestroy.
    private val mediaPlayer: MediaPlayer = MediaPlayer()

    override fun initView() {
        super.initView()
        initTitleBar()
        initRecyclerView()
        initOnClick()
    }


    private fun initTitleBar() {
        titlebar.setTitleText("磨耳朵")
        titlebar.setLeftIconListener { pop() }
    }

    private fun initRecyclerView() {
        val lm = LinearLayoutManager(context)
        lm.orientation = LinearLayoutManager.VERTICAL
        rv_list.layoutManager = lm
        mAdapter = ClassAfterAudiesAdapter(context)
        rv_list.adapter = mAdapter
    }

    private fun initOnClick() {

        // The !! relies on initRecyclerView having created mAdapter earlier in initView.
        mAdapter!!.setOnItemClickListener(object : ClassAfterAudiesAdapter.OnItemClickListener{
            override fun onItemClick(bean: UserClassAfterAudioEntity) {
                // Taps are ignored while a download's loading dialog is up, so only one download
                // runs at a time.
                if (mLoadingDialog?.isShowing == true) return
                // A clip titled "Lesson1" is saved as "audio_Lesson1.mp3".
                val fileName = "audio_" + bean.title + ".mp3"
                mLoadingDialog = DialogUtils.showLoadingDialog(context)
                presenter.downloadFile(context, bean.url, fileName)
            }

            override fun onItemClick(position: Int, view: View, vh: RecyclerView.ViewHolder) {
            }

        })

        // The timer is not cancelled here; its later ticks skip updates because setCurrentPosition
        // checks isPlaying.
        mediaPlayer.setOnCompletionListener { ll_sound_container.visibility = View.INVISIBLE }
        // 返回 true 表示错误已处理，不再回调 onCompletion，所以在这里收起播放器
        mediaPlayer.setOnErrorListener { _, _, _
            -> cancelTimer()
            ll_sound_container.visibility = View.INVISIBLE
            true
        }

        iv_sound_pause.setOnClickListener { pauseSound() }

        iv_sound_close.setOnClickListener {
            pauseSound()
            mediaPlayer.stop()
            cancelTimer()
            ll_sound_container.visibility = View.INVISIBLE
        }

        sb_sound_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the drag ends; progress is in milliseconds because max is set to
                // the duration.
                mediaPlayer.seekTo(seekBar.progress)
            }
        })
    }

    override fun loadData() {
        super.loadData()
        loadNetworkData()
    }

    private fun loadNetworkData() {
        presenter.getUserClassAfterAudioList(context, page, limit)
    }

    override fun getUserClassAfterAudioListSuccess(entity: UserClassAfterAudioBase?) {
        // A null entity or null data leaves the current list unchanged.
        entity?.data?.let { mAdapter?.refreshData(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer writes to view widgets, so it is stopped together with the view.
        cancelTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // pauseSound toggles playback, so it is called only while playing to make sure it pauses.
        if (mediaPlayer.isPlaying) pauseSound()
    }

    override fun showFailed(what: Int, message: String?) {
        super.showFailed(what, message)
        // Dismissing here on any failure clears the guard at the start of onItemClick, so taps
        // work again.
        if (mLoadingDialog != null) mLoadingDialog?.dismiss()
    }

    override fun downloadFileSuccess(entity: String?) {
        super.downloadFileSuccess(entity)
        // The !! assumes this success follows an item tap, which is what creates the dialog.
        mLoadingDialog!!.dismiss()
        soundPath = entity
        playSound()
    }

    private fun playSound() {
        try {
            // stop then reset returns the player to its idle state, which setDataSource needs
            // before a new path can be set.
            mediaPlayer.stop()
            mediaPlayer.reset()
            ll_sound_container.visibility = View.VISIBLE
            ll_sound_container.requestFocus()
            mediaPlayer.setDataSource(soundPath)
            mediaPlayer.prepare()
            mediaPlayer.start()
            startTimer()
            iv_sound_pause.setImageResource(R.mipmap.ic_sound_pause)
            var duration = mediaPlayer.duration
            // For a duration of 125000 ms this gives 125 s, shown as 02:05.
            tv_sound_end_time.text =
                String.format("%02d", duration / 1000 / 60) + ":" + String.format("%02d", duration / 1000 % 60)
            sb_sound_progress.max = mediaPlayer.duration
        } catch (e: IOException) {
            // Only IOException is caught, and the player container stays visible in that case.
            Log.e("playSound", e.message)
        }

    }

    /**
     * 暂停或继续播放
     */
    private fun pauseSound() {
        // When playing, the icon switches to play and the timer stops; otherwise playback resumes
        // and ticking restarts.
        if (mediaPlayer.isPlaying) {
            iv_sound_pause.setImageResource(R.mipmap.ic_sound_play)
            mediaPlayer.pause()
            cancelTimer()
        } else {
            mediaPlayer.start()
            startTimer()
            iv_sound_pause.setImageResource(R.mipmap.ic_sound_pause)
        }
    }

    /**
     * 启动一秒一次的计时器定时更新播放器进度
     */
    private fun startTimer() {
        if (mTimer == null) {
            // A single one-second countdown; onFinish updates the position, clears mTimer and
            // calls startTimer again, which turns it into a repeating tick. Clearing mTimer before
            // the restart is required, or the null check would block the new timer.
            mTimer = object : CountDownTimer(1000, 1000) {
                override fun onFinish() {
                    setCurrentPosition()
                    cancelTimer()
                    startTimer()
                }

                override fun onTick(millisUntilFinished: Long) {
                }

            }.start()
        }
    }

    /**
     * 更新播放进度
     */
    private fun setCurrentPosition() {
        if (mediaPlayer.isPlaying) {
            var currentPosition = mediaPlayer.currentPosition
            tv_sound_start_time.text =
                String.format("%02d", currentPosition / 1000 / 60) + ":" + String.format("%02d", currentPosition / 1000 % 60)
            // The value is in milliseconds, the same unit as the seek bar max set in playSound.
            sb_sound_progress.progress = currentPosition
        }
    }

    /**
     * 取消计时器
     */
    private fun cancelTimer() {
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_class_after_grind_ears
    }
}
