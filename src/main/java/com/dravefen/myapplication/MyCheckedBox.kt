/*
 * A checkbox with the usual constructor overloads that adds no behaviour to AppCompatCheckBox.
 */
package com.dravefen.myapplication

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

class MyCheckedBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatCheckBox(context, attrs, defStyleAttr) {

}
