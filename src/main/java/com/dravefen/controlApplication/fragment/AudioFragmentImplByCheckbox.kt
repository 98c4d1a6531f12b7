/*
 * Treats five checkboxes as one single-choice group for an audio index and forwards the choice to
 * the hosting MainActivity. When the user checks a box, the listener unchecks the other four,
 * stores the box's tag as an integer and sends "audio <tag>" through the activity. setAudioIndex
 * checks a box from code and uses the isClick flag so that this change sends no request.
 * onViewCreated must run before setAudioIndex, because the listener and setAudioIndex both read
 * the lateinit audioBoxes list.
 */
package com.dravefen.controlApplication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.dravefen.myapplication.MainActivity
import com.dravefen.myapplication.MyCheckedBox
import com.dravefen.myapplication.R
import com.dravefen.myapplication.utils.logE

class AudioFragmentImplByCheckbox : Fragment() {


    /**
     * getAudioIndex returns -1000 until a box is checked or setAudioIndex accepts a value.
     */
    var mCheckValue = -1000          //当前选中的AudioIndex


    lateinit var audioBoxes : List<MyCheckedBox>

    // false while the selection is changed from code, so no request is sent
    var isClick = true

     /**
      * One listener serves all five boxes, so it first finds which box fired.
      */
     private val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
         for (box in audioBoxes){
             if (buttonView != box){
                 continue
             }
             // Unchecking the other boxes fires this listener again with isChecked false, and
             // those calls change nothing.
             if (isChecked) {
                 for (box1 in audioBoxes){
                     if (buttonView != box1){
                         box1.isChecked = false
                     }
             }
                // The tag is parsed as an integer, so a tag of "3" gives index 3.
                mCheckValue = buttonView.tag.toString().toInt()
               if (isClick){
                   this.doRequest(buttonView.tag.toString())
               }else{
                   isClick = true
               }
           }
         // Stops the search once the box that fired has been handled.
         break
         }
    }

    /**
     * Sets mCheckValue again before building the command, so with tag "2" the activity receives
     * "audio 2".
     */
    private fun doRequest(tag: String) {
        mCheckValue = tag.toInt()
        (activity as MainActivity).doRequest("audio $mCheckValue")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        logE(this,"onCreateView")
        return activity?.layoutInflater?.inflate(R.layout.fragment_audio_impl_by_checked_box,null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logE(this,"onViewCreated")
        audioBoxes = arrayListOf(
            requireView().findViewById<MyCheckedBox>(R.id.iv_concer1),
            requireView().findViewById<MyCheckedBox>(R.id.iv_concer2),
            requireView().findViewById<MyCheckedBox>(R.id.iv_concer3),
            requireView().findViewById<MyCheckedBox>(R.id.iv_concer4),
            requireView().findViewById<MyCheckedBox>(R.id.iv_slient)
        )
        // Listeners are attached after audioBoxes is assigned, because the listener walks that
        // list.
        setClicks()
    }

    /**
     * Attaches the same listener to the five boxes that make up audioBoxes.
     */
    private fun setClicks() {

        requireView().findViewById<MyCheckedBox>(R.id.iv_concer1).setOnCheckedChangeListener(listener)
        requireView().findViewById<MyCheckedBox>(R.id.iv_concer2).setOnCheckedChangeListener(listener)
        requireView().findViewById<MyCheckedBox>(R.id.iv_concer3).setOnCheckedChangeListener(listener)
        requireView().findViewById<MyCheckedBox>(R.id.iv_concer4).setOnCheckedChangeListener(listener)
        requireView().findViewById<MyCheckedBox>(R.id.iv_slient).setOnCheckedChangeListener(listener)
    }

    /**
     * 获取audio的类型
     */
    fun getAudioIndex(): Int {
        logE(this,"getAudioIndex")
        return mCheckValue
    }

    fun setAudioIndex(audioId:Int){
        logE(this,"setAudioIndex $audioId")
        // Accepts values from -1 to 4. For example, 5 is rejected and mCheckValue keeps its old
        // value.
        if (audioId < -1 || audioId >=5  ||audioBoxes.isEmpty()) {
            println("audioId : $audioId")
            return
        }
        // The value is stored even when no box has a matching tag.
        mCheckValue = audioId

        for (box in audioBoxes) {
            if (box.tag.toString().toInt() == mCheckValue) {
                if (!box.isChecked) {
                    // Stops the listener from sending a request for this change. The listener sets
                    // the flag back to true.
                    isClick = false
                    box.isChecked = true
                }else{
                    // The box is already checked, so no listener call follows. The flag is set to
                    // true so that later user clicks still send requests.
                    isClick = true
                }
                break
            }
        }
    }
}
