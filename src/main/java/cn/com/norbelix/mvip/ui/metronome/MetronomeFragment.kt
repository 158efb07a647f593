/*
 * Runs a metronome screen: a tempo from 40 to 240 BPM set by buttons or the rotary dial, a meter
 * cycled through five time signatures, and a row of dots that lights the current beat. Pressing
 * start flips mIsPlaying and submits a loop to a single-thread executor. The loop plays a sound
 * for each beat, posts the dot change to the UI thread and sleeps one beat length. Tempo and meter
 * fields are written by UI handlers and reread by the loop on every pass. A timer-driven path,
 * playSound(index) with startTimer, plays beats from CountDownTimer ticks, and onDestroyView stops
 * both paths and releases the helpers.
 */
package cn.com.norbelix.mvip.ui.metronome

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.norbelix.NorbeLix.R
import cn.com.norbelix.mvip.entity.BeatModel

import com.solvinex.framework.base.BaseBackFragment
import com.solvinex.framework.widget.CommonTitleView
import com.solvinex.framework.widget.metronome.RotateControlView

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MetronomeFragment : BaseBackFragment() {

    companion object {
        /**
         * The Bundle is empty, so arguments is non-null but carries no keys.
         */
        fun newInstance(): MetronomeFragment {
            val args = Bundle()
            val fragment = MetronomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /*播放速率 最大值*/
    private var mMaxValue = 240

    /*播放速率 最小值*/
    private var mMinValue = 40

    //当前播放速率
    var mBpm = 40

    //当前节点类型
    // 2/4 3/4 4/4 3/8 6/8
    private var mBeatArray = arrayOf(
            BeatModel(2, 4),
            BeatModel(3, 4),
            BeatModel(4, 4),
            BeatModel(3, 8),
            BeatModel(6, 8))

    //当前节点 索引
    private var mCurrentBeatIndex = 0

    //分子
    private var mNumerator = mBeatArray[mCurrentBeatIndex].numerator

    //分母
    private var mDenominator = mBeatArray[mCurrentBeatIndex].denominator

    //当前播放下标    主要用于控制 轮播点的点亮和熄灭
    private var mCurrentIndex = 0


    //当前是否为播放状态
    @Volatile
    private var mIsPlaying = false

    //获取音效播放类
    private var mSoundPoolUtil: SoundPoolUtil? = null
    /**
     * 计时器
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Created in initData. With only one thread, a loop submitted while an earlier loop is still
     * sleeping waits in the queue until that earlier loop ends.
     */
    private var mExecutors: ExecutorService? = null

    //声音任务
    var playTask = Runnable { playSound() }

    //音效对象播放任务
    var playTask2 = Runnable { playSound(0) }

    /**
     * Order matters: clearing mIsPlaying makes the executor loop exit after its current sleep, and
     * shutdown lets that running task finish but refuses new ones. Nulling mSoundPoolUtil turns
     * the loop's remaining playSound calls into no-ops, and its posted dot update is skipped once
     * view is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelTimer()

        mIsPlaying = false
        mExecutors?.shutdown()
        mExecutors = null
        mSoundPoolUtil = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_metronome
    }

    /**
     * The start button dereferences mExecutors with !!, so this must run before start is pressed
     * and onDestroyView must not have run yet.
     */
    override fun initData() {
        mSoundPoolUtil = SoundPoolUtil.getInstance(context)
        mSoundPoolUtil?.init(context)
        mExecutors = Executors.newSingleThreadExecutor()
    }

    override fun initView() {
        initTitleBar()

        initRotateControlView()

        initOnClick()

        /*使用自定义轮播点*/
        addViewCarouselPoint()
    }

    /**
     * 初始化 标题栏
     */
    private fun initTitleBar() {
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setTitleText("节拍器")
        requireView().findViewById<CommonTitleView>(R.id.titlebar).setLeftIconListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pop()
            }
        })
    }

    /**
     * 初始化  转盘控制器
     */
    private fun initRotateControlView() {
        // Arguments go in min, max, current order (40, 240, 40), so the dial and the bpm label
        // start in agreement with mBpm.
        requireView().findViewById<RotateControlView>(R.id.rotate_control_view).setMaxAndMinValue(mMinValue, mMaxValue, mBpm)
        requireView().findViewById<TextView>(R.id.tv_beat_tempo).text = mBeatArray[mCurrentBeatIndex].name
        requireView().findViewById<TextView>(R.id.tv_beat_bpm).text = "${mBpm}"
    }

    /**
     * 添加  轮播点View
     */
    private fun addViewCarouselPoint() {
        // size is the last dot index, so 0..size builds one dot per beat: 4/4 gives size 3 and
        // four dots, and 6/8 gives six. Old dots are removed first, so a meter switch leaves no
        // extras. A numerator of zero gives size -1, and no dots are built.
        val size = mBeatArray[mCurrentBeatIndex].numerator - 1
        requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).removeAllViews()
        if (size >= 0) {
            for (i in 0..size) {
                //创建轮播点
                val rootView = LayoutInflater.from(context).inflate(R.layout.item_metronome_carousel_point, null)
                // Dot 0 marks the downbeat with the larger 40dp shape, and the rest use 30dp. All
                // start in the 916829 style, which is the unlit state in
                // setViewCarouselPointLight.
                if (i == 0) {
                    rootView.findViewById<ImageView>(R.id.iv_carousel_point).setImageResource(R.drawable.shape_frame_oval_40dp_916829)
                } else {
                    rootView.findViewById<ImageView>(R.id.iv_carousel_point).setImageResource(R.drawable.shape_frame_oval_30dp_916829)
                }
                //将轮播点添加到父类集合上面
                requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).addView(rootView)
            }
        }
    }

    /**
     * 设置   轮播点   点亮
     */
    private fun setViewCarouselPointLight(index: Int, isPlay: Boolean) {
        // An index can exceed the built dots after a mid-play meter change, because the loop and
        // the stop click may still hold an index from the old meter.
        val childCount = requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).childCount
        if (childCount <= index) {
            return
        }
        val childAt = requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).getChildAt(index)
        val iv_carousel_point = childAt.findViewById<ImageView>(R.id.iv_carousel_point)


        // Lights this dot and unlights the one before it, so only one dot is lit. Index 0 unlights
        // the last dot, which is the previous bar's final beat. Index 1 restores dot 0 to its
        // larger unlit 40dp shape, and any other index unlights index - 1.
        if (isPlay) {
            // 第一拍 大
            // 其余节拍点 小
            when (index) {
                0 -> {
                    iv_carousel_point.setImageResource(R.drawable.shape_frame_oval_40dp_ffcc33)
                    //关闭  最后一个  显示的轮播点
                    val lastView = requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).getChildAt(requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).childCount - 1)
                    lastView.findViewById<ImageView>(R.id.iv_carousel_point).setImageResource(R.drawable.shape_frame_oval_30dp_916829)
                }
                1 -> {
                    iv_carousel_point.setImageResource(R.drawable.shape_frame_oval_30dp_ffcc33)
                    //关闭  节点1 的轮播点
                    val lastView = requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).getChildAt(0)
                    lastView.findViewById<ImageView>(R.id.iv_carousel_point).setImageResource(R.drawable.shape_frame_oval_40dp_916829)
                }

                else -> {
                    iv_carousel_point.setImageResource(R.drawable.shape_frame_oval_30dp_ffcc33)
                    //关闭  节点index - 1 的轮播点
                    val lastView = requireView().findViewById<LinearLayout>(R.id.ll_carousel_point).getChildAt(index - 1)
                    lastView.findViewById<ImageView>(R.id.iv_carousel_point).setImageResource(R.drawable.shape_frame_oval_30dp_916829)
                }
            }
        } else {
            // 第一拍 大
            // 其余节拍点 小
            if (index == 0) {
                // When stopped, only this dot is unlit, keeping the size it was built with.
                iv_carousel_point.setImageResource(R.drawable.shape_frame_oval_40dp_916829)
            } else {
                iv_carousel_point.setImageResource(R.drawable.shape_frame_oval_30dp_916829)
            }
        }
    }


    /**
     * 初始化 点击事件
     */
    private fun initOnClick() {
        //节拍器节拍 左移
        requireView().findViewById<ImageButton>(R.id.ib_beat_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Wraps from 0 to the last meter. Numerator and denominator are copied out because
                // the playback loop reads those fields, and the dots are rebuilt for the new beat
                // count.
                mCurrentBeatIndex--
                if (mCurrentBeatIndex < 0) {
                    mCurrentBeatIndex = mBeatArray.size - 1
                }
                requireView().findViewById<TextView>(R.id.tv_beat_tempo).text = mBeatArray[mCurrentBeatIndex].name
                mNumerator = mBeatArray[mCurrentBeatIndex].numerator
                mDenominator = mBeatArray[mCurrentBeatIndex].denominator
                addViewCarouselPoint()
            }
        })

        //节拍器节拍 右移
        requireView().findViewById<ImageButton>(R.id.ib_beat_right).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same as the left button, but forward, wrapping from the last meter back to 0.
                mCurrentBeatIndex++
                if (mCurrentBeatIndex > mBeatArray.size - 1) {
                    mCurrentBeatIndex = 0
                }
                requireView().findViewById<TextView>(R.id.tv_beat_tempo).text = mBeatArray[mCurrentBeatIndex].name
                mNumerator = mBeatArray[mCurrentBeatIndex].numerator
                mDenominator = mBeatArray[mCurrentBeatIndex].denominator
                addViewCarouselPoint()
            }
        })

        // 步速 递减
        requireView().findViewById<ImageButton>(R.id.ib_beat_less).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clamped at the 40 floor. The dial and the label are both set so that they agree
                // with mBpm.
                mBpm--
                if (mBpm < mMinValue) {
                    mBpm = mMinValue
                }
                requireView().findViewById<RotateControlView>(R.id.rotate_control_view).setValue(mBpm)
                requireView().findViewById<TextView>(R.id.tv_beat_bpm).text = "${mBpm}"
            }
        })

        // 步速 递增
        requireView().findViewById<ImageButton>(R.id.ib_beat_plus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clamped at the 240 ceiling. While playing, the loop picks up the new tempo after
                // its current sleep.
                mBpm++
                if (mBpm > mMaxValue) {
                    mBpm = mMaxValue
                }
                requireView().findViewById<RotateControlView>(R.id.rotate_control_view).setValue(mBpm)
                requireView().findViewById<TextView>(R.id.tv_beat_bpm).text = "${mBpm}"
            }
        })

        //步速 滑动变换
        requireView().findViewById<RotateControlView>(R.id.rotate_control_view).setOnTempChangeListener(object : RotateControlView.OnTempChangeListener {
            override fun change(temp: Int) {
                // mBpm changes only inside the posted runnable. With no activity attached, nothing
                // is posted and mBpm keeps its old value.
                activity?.runOnUiThread(object :Runnable{
                    override fun run() {
                        mBpm = temp
                        requireView().findViewById<TextView>(R.id.tv_beat_bpm).text = mBpm.toString()
                    }
                })
            }
        })

        //播放和开始  点击切换
        requireView().findViewById<ImageButton>(R.id.ib_beat_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Turning on marks the button selected and queues the loop, which runs while
                // mIsPlaying stays true. Turning off clears the flag and unlights the dot at
                // mCurrentIndex, and the loop ends after its sleep.
                mIsPlaying = !mIsPlaying
                if (mIsPlaying) {
                    requireView().findViewById<ImageButton>(R.id.ib_beat_start).isSelected = true
                    mExecutors!!.execute(playTask)
                } else {
                    requireView().findViewById<ImageButton>(R.id.ib_beat_start).isSelected = false
                    setViewCarouselPointLight(mCurrentIndex, mIsPlaying)
                }
            }
        })
    }

    /**
     * 播放声音  轮询执行
     */
    private fun playSound() {
        var currentIndex = 0
        // Runs on the single executor thread. mIsPlaying is checked only after the sleep, so
        // stopping ends the loop one beat later. mNumerator, mDenominator and mBpm are reread every
        // pass, so meter and tempo changes apply from the next beat.
        do {
            // Records the beat being shown, so the stop click knows which dot to unlight.
            mCurrentIndex = currentIndex
            // Views change on the UI thread; by then the view may be gone.
            val index = currentIndex
            // index is a copy because a captured var would show later increments. mIsPlaying is
            // read when the post runs, so a stop in between makes this unlight the dot instead of
            // lighting it.
            activity?.runOnUiThread { if (view != null) setViewCarouselPointLight(index, mIsPlaying) }
            when {
                // Sound 0 is the downbeat, and sound 2 is the secondary accent: index 2 in 4/4 and
                // index 3 in 6/8. Sound 1 is every other beat. 3/4 and 3/8 share numerator 3, so
                // they differ only in beat length.
                currentIndex == 0 -> {  //第一拍的声音
                    mSoundPoolUtil?.playSound(0)
                }
                mNumerator == 4 && currentIndex == 2 -> {   //4/4拍 第三拍的声音
                    mSoundPoolUtil?.playSound(2)
                }
                mNumerator == 6 && currentIndex == 3 -> {  //6/8拍 第四拍的声音
                    mSoundPoolUtil?.playSound(2)
                }
                else -> {
                    mSoundPoolUtil?.playSound(1)
                }
            }
            currentIndex++
            if (currentIndex >= mNumerator) {
                // Wraps after the bar's last beat, so 3/4 runs 0,1,2,0. The check uses the current
                // mNumerator, so an index left over from a longer meter resets here.
                currentIndex = 0
            }
            try {
                // Beat length in ms is (60000 / mBpm) / (mDenominator / 4), using integer
                // division. 120 BPM in 4/4 gives 500 / 1 = 500 ms, and in 6/8 gives 500 / 2 = 250
                // ms. 70 BPM gives 60000 / 70 = 857. The denominators are only 4 and 8, so the
                // divisor is 1 or 2.
                Thread.sleep((60000 / mBpm).toLong() / (mDenominator / 4))
            } catch (e: InterruptedException) {
                // An interrupt only prints the trace, and the loop goes on to the mIsPlaying
                // check.
                e.printStackTrace()
            }
        } while (mIsPlaying)
    }

    /**
     * 播放声音  轮询执行
     */
    fun playSound(index: Int) {
        // Timer-driven counterpart of the loop. It updates views directly, so it must run on the
        // UI thread. When stopped, it plays nothing and cancels the timer.
        if (mIsPlaying) {
            mCurrentIndex = index
            setViewCarouselPointLight(index, mIsPlaying)
            when {
                index == 0 -> {  //第一拍的声音
                    mSoundPoolUtil?.playSound(0)
                }
                mNumerator == 4 && index == 2 -> {   //4/4拍 第三拍的声音
                    mSoundPoolUtil?.playSound(2)
                }
                mNumerator == 6 && index == 3 -> {  //6/8拍 第四拍的声音
                    mSoundPoolUtil?.playSound(2)
                }
                else -> {
                    mSoundPoolUtil?.playSound(1)
                }
            }
            // The next index wraps as in the loop: in 4/4, index 3 passes 0 to the timer.
            startTimer(if ((index + 1) >= mNumerator) 0 else index + 1)
        } else {
            cancelTimer()
        }
    }

    /*音频任务代码*/
    private fun startTimer(index: Int) {
        // A timer is built only when none is held. While mTimer is set, calls do nothing and their
        // index is unused, so cancelTimer must clear it first. interval, the loop's beat length,
        // is both the duration and the tick period. Each tick plays the captured index, and
        // onFinish releases the timer.
        if (mTimer == null) {
            val interval = (60000 / mBpm).toLong() / (mDenominator / 4)
            mTimer = object : CountDownTimer(interval, interval) {
                override fun onTick(millisUntilFinished: Long) {
                    playSound(index)
                }
                override fun onFinish() {
                    cancelTimer()
                }
            }
            mTimer!!.start()
        }
    }

    /**
     * Does nothing when no timer is held. Nulling mTimer lets the next startTimer build a new
     * timer with the current tempo and meter.
     */
    fun cancelTimer() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }
}
