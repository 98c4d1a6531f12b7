/*
 * Runs a video control screen whose check boxes act as exclusive groups: one layout choice among
 * four single-window boxes, two double-window boxes and one four-window box, plus a 30/60
 * frame-rate pair and a 1080/4K resolution pair. When the user checks a box, its listener unchecks
 * the rest of the group (for layout boxes, the other layout groups too). It then turns the box's
 * tag into an index, stores it in one of the three index fields and asks MainActivity to send a
 * request named after the group. The public setters check a box from code instead, first clearing
 * isClickVideo, isClickFPS or isClick4K so the listener call that follows resets the flag rather
 * than sending a request. The box lists are built in onViewCreated, so listeners and setters work
 * only after the view exists.
 */
package com.dravefen.controlApplication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.dravefen.myapplication.MainActivity
import com.dravefen.myapplication.MyCheckedBox
import com.dravefen.myapplication.R
import com.dravefen.myapplication.utils.logE

/**
 * @describ:用MyCheckedBox来做布局书写并实现
 */
class VedioFragmentImplByCheckBox : Fragment() {

    /**
     * Layout index: doRequest stores the tag modulo 10 here, while setVedioIndex stores the given
     * id plus 10000, so the field can hold either form.
     */
    var mVideoIndex = -1000
    /**
     * Resolution index: doRequest stores the tag modulo 10, setResIndex stores its argument as
     * given; stays -1000 until one of them runs.
     */
    var mResId = -1000
    /**
     * Frame-rate index, filled the same way by doRequest and setFPSIndex.
     */
    var mFpsID = -1000

    /*具体操作过程的开关，主要用来当调用  setXXXIndex()方法时，不进行具体操作，避免一个变换触发链形反应*/
    var isClickVideo = true
    /**
     * isClickVideo is shared by all three layout groups, while these two flags each serve one
     * pair.
     */
    var isClick4K = true
    var isClickFPS = true

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        // Inflates through the host activity's inflater with no parent, so the view is not
        // attached here; with no activity the result is null.
        return activity?.layoutInflater?.inflate(R.layout.fragment_vedio_impl_by_checked_box, null)
    }

    //小窗口的全部控件放在一个列表里面以便统一处理
    lateinit var smallCbs: List<MyCheckedBox>

    //双窗口的放在一个列表里面以便统一处理
    lateinit var doubleCbs: List<MyCheckedBox>

    //30帧和60帧放在一个列表里面以便统一处理
    lateinit var cb30_60: List<MyCheckedBox>

    //1080和4K帧放在一个列表里面以便统一处理
    lateinit var cb1080_4k: List<MyCheckedBox>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each list is one exclusive group for the listeners below, which find the clicked box by
        // comparing it with the list entries.
        smallCbs = arrayListOf(
            requireView().findViewById(R.id.cbCh1),
            requireView().findViewById(R.id.cbCh2),
            requireView().findViewById(R.id.cbCh3),
            requireView().findViewById(R.id.cbCh4)
        )
        doubleCbs = arrayListOf(
            requireView().findViewById(R.id.cbCh1Ch2),
            requireView().findViewById(R.id.cbCh3Ch4)
        )

        cb30_60 = arrayListOf(
            requireView().findViewById(R.id.cd30),
            requireView().findViewById(R.id.cd60)
        )

        cb1080_4k = arrayListOf(
            requireView().findViewById(R.id.cb1080),
            requireView().findViewById(R.id.cb4k)
        )

        // Every box in a group shares one listener object.
        for (mBox in smallCbs) {
            mBox.setOnCheckedChangeListener(smallBtnClickListener)
        }
        for (mBox in doubleCbs) {
            mBox.setOnCheckedChangeListener(doubleBtnClickListener)
        }
        for (mBox in cb30_60) {
            mBox.setOnCheckedChangeListener(two30And60listener)
        }
        for (mBox in cb1080_4k) {
            mBox.setOnCheckedChangeListener(two1080And4Klistener)
        }

        // The four-window box stands alone, so it gets no list; its listener only clears the two
        // other layout groups.
        requireView().findViewById<MyCheckedBox>(R.id.cbFour)
            .setOnCheckedChangeListener(fourBtnClickListener)

        // Calling setVedioIndex(1) checks the layout box whose tag is 10001 without sending a
        // request, unless that box is already checked.
        requireView().findViewById<Button>(R.id.btnClick).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setVedioIndex(1)
            }
        })

    }

    /**
     * Only checked events act; the unchecks caused by setCbsStaus come back through these
     * listeners with isChecked false and are ignored, so clearing a group never loops.
     */
    private val smallBtnClickListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            for (mBox in smallCbs) {
                if (buttonView == mBox) {
                    if (isChecked) {
                        setCbsStaus(smallCbs, mBox)
                        //当点击小窗口的时候，双窗口的设为未点击的状态，四窗口的也设为未点击的状态
                        setCbsStaus(doubleCbs, null)
                        // Unchecking the four-window box fires fourBtnClickListener with false,
                        // which does nothing.
                        val fourView: MyCheckedBox = requireView().findViewById(R.id.cbFour)
                        fourView.isChecked = false
                        logE("isClickSingle : $isClickVideo")
                        // When a setter caused this check, the flag is false: the request is
                        // skipped and the flag restored, so the next user click sends again.
                        if (isClickVideo) {
                            // The tag must parse as an Int or doRequest throws; buttonView is
                            // non-null here because it matched a list entry.
                            doRequest(buttonView!!.tag.toString(), ItemType.CH_SINGLE)
                        } else {
                            isClickVideo = true
                        }

                    }
                    break
                }
            }
        }
    }

    /**
     * Same steps as the single-window listener, with the small and double groups swapped.
     */
    private val doubleBtnClickListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            for (mBox in doubleCbs) {
                if (buttonView == mBox) {
                    if (isChecked) {
                        setCbsStaus(doubleCbs, mBox)
                        //当点击双窗口的时候，小窗口的设为未点击的状态，四窗口的也设为未点击的状态
                        setCbsStaus(smallCbs, null)
                        val fourView: MyCheckedBox = requireView().findViewById(R.id.cbFour)
                        fourView.isChecked = false
                        logE("isClickDouble : $isClickVideo")
                        if (isClickVideo) {
                            doRequest(buttonView!!.tag.toString(), ItemType.CH_DOUBLE)
                        } else {
                            isClickVideo = true
                        }
                    }
                    break
                }
            }

        }
    }

    /**
     * With a single box there is nothing in its own group to clear; unchecking it sends nothing.
     */
    private val fourBtnClickListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                //当点击四窗口的时候，小窗口的设为未点击的状态，二窗口的也设为未点击的状态
                setCbsStaus(doubleCbs, null)
                setCbsStaus(smallCbs, null)
                logE("isClickFour : $isClickVideo")
                if (isClickVideo) {
                    doRequest(buttonView!!.tag.toString(), ItemType.CH_FOUR)
                } else {
                    isClickVideo = true
                }
            }
        }
    }

    /**
     * Touches only its own pair and uses isClickFPS, so layout choices stay as they are.
     */
    private val two30And60listener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            for (mBox in cb30_60) {
                if (buttonView == mBox) {
                    if (isChecked) {
                        setCbsStaus(cb30_60, mBox)
                        //当选择30帧的时候，60帧的设为未被选择， 反之亦然
                        logE("isClickFPS : $isClickFPS")
                        if (isClickFPS) {
                            doRequest(buttonView!!.tag.toString(), ItemType.FPS)
                        } else {
                            isClickFPS = true
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * Resolution pair, guarded by isClick4K and reported as CH_1080_4K.
     */
    private val two1080And4Klistener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            for (mBox in cb1080_4k) {
                if (buttonView == mBox) {
                    if (isChecked) {
                        setCbsStaus(cb1080_4k, mBox)
                        //当选择1080帧的时候，4K的设为未被选择， 反之亦然
                        logE("isClick4K : $isClick4K")
                        if (isClick4K) {
                            doRequest(buttonView!!.tag.toString(), ItemType.CH_1080_4K)
                        } else {
                            isClick4K = true
                        }
                    }
                    break
                }
            }
        }
    }

    /**
     * 将多选框中除mBox以外的全部返回未被选中的状态
     */
    private fun setCbsStaus(list: List<MyCheckedBox>, mBox: CompoundButton? = null) {
        // With mBox null every box is unchecked; CompoundButton fires its listener only for boxes
        // whose state really changes.
        for (checkedBox in list) {
            if (checkedBox != mBox) checkedBox.isChecked = false
        }
    }

    private fun doRequest(seclectId: String, itemType: ItemType) {
        var typeStr = ""
        // Only the last digit is kept: a tag of 10003 gives index 3.
        val id = seclectId.toInt() % 10
        when (itemType) {
            ItemType.CH_SINGLE -> {
                typeStr = "ch_single"
                mVideoIndex = id
            }
            ItemType.CH_DOUBLE -> {
                typeStr = "CH_DOUBLE"
                mVideoIndex = id
            }
            ItemType.CH_FOUR -> {
                typeStr = "four"
                mVideoIndex = id
            }
            ItemType.CH_1080_4K -> {
                typeStr = "CH_1080_4K"
                mResId = id
            }
            ItemType.FPS -> {
                typeStr = "FPS"
                mFpsID = id
            }
        }

        (activity as MainActivity).doRequest(typeStr)
    }

    /**
     * 根据窗口序号选中对应的复选框，选中时不再发出请求
     */
    fun setVedioIndex(vedioId: Int?) {
        // A null id or empty lists end the call after printing; the view must already exist, since
        // requireView throws otherwise.
        if (vedioId == null || smallCbs.isEmpty() || doubleCbs.isEmpty() || requireView().findViewById<MyCheckedBox>(R.id.cbFour) == null) {
            println("mVedioId内容为： $vedioId")
            return
        }
        //加上10000后与各复选框的tag比较
        mVideoIndex = vedioId + 10000
        for (smallBox in smallCbs) {
            if (smallBox.tag.toString().toInt() == mVideoIndex) {
                // An already checked box fires no event, so the flag is set to true here;
                // otherwise it would stay false and swallow the next user click.
                if (smallBox.isChecked) {
                    isClickVideo = true
                } else {
                    // The flag is cleared before isChecked is set, because the listener runs
                    // inside that setter and reads it right away.
                    isClickVideo = false
                    smallBox.isChecked = true
                }
                return
            }
        }
        // Groups are searched single, double, then four, and the first match returns; if none
        // matches, nothing is checked but mVideoIndex keeps the offset value.
        for (doubleBox in doubleCbs) {
            if (doubleBox.tag.toString().toInt() == mVideoIndex) {
                if (doubleBox.isChecked) {
                    isClickVideo = true
                } else {
                    isClickVideo = false
                    doubleBox.isChecked = true
                }
                return
            }
        }

        if (requireView().findViewById<MyCheckedBox>(R.id.cbFour).tag.toString().toInt() == mVideoIndex) {
            if (requireView().findViewById<MyCheckedBox>(R.id.cbFour).isChecked) {
                isClickVideo = true
            } else {
                isClickVideo = false
                requireView().findViewById<MyCheckedBox>(R.id.cbFour).isChecked = true
            }
            return
        }
    }

    /**
     * 0 selects the 30 box and any other value selects the 60 box.
     */
    fun setFPSIndex(fpsId: Int) {
        mFpsID = fpsId
        if (fpsId == 0) {
            //当选择了0的时候，说明选择了30帧
            if (requireView().findViewById<MyCheckedBox>(R.id.cd30) == null || !requireView().findViewById<MyCheckedBox>(R.id.cd30).isChecked) {
                // Cleared before checking so two30And60listener skips the request and resets the
                // flag.
                isClickFPS = false
                requireView().findViewById<MyCheckedBox>(R.id.cd30)?.isChecked = true
                return
            }

        } else {
            if (requireView().findViewById<MyCheckedBox>(R.id.cd60) == null || !requireView().findViewById<MyCheckedBox>(R.id.cd60).isChecked) {
                isClickFPS = false
                requireView().findViewById<MyCheckedBox>(R.id.cd60)?.isChecked = true
                return
            }
        }
        // Reached when the target box was already checked and no listener event will reset the
        // flag.
        isClickFPS = true
    }

    /**
     * 0 selects the 1080 box and any other value selects the 4K box, following the same flag steps
     * as setFPSIndex.
     */
    fun setResIndex(resId: Int) {
        mResId = resId
        if (resId == 0) {
            if (requireView().findViewById<MyCheckedBox>(R.id.cb1080) == null || !requireView().findViewById<MyCheckedBox>(
                    R.id.cb1080
                ).isChecked
            ) {
                isClick4K = false
                requireView().findViewById<MyCheckedBox>(R.id.cb1080)?.isChecked = true
                return
            }
        } else {
            if (requireView().findViewById<MyCheckedBox>(R.id.cb4k) == null || !requireView().findViewById<MyCheckedBox>(
                    R.id.cb4k
                ).isChecked
            ) {
                isClick4K = false
                requireView().findViewById<MyCheckedBox>(R.id.cb4k)?.isChecked = true
                return
            }
        }
        isClick4K = true
    }

    /**
     * Chooses which index field doRequest writes and which type string it passes to MainActivity.
     */
    enum class ItemType {
        CH_SINGLE,      //单窗口
        FPS,            //帧率
        CH_DOUBLE,      //双窗口
        CH_1080_4K,     //分辨率
        CH_FOUR         //四宫格
    }

}
