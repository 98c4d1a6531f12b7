/*
 * Pager adapter over a fixed list of fragments: the page count is the list size, and each page is
 * the fragment at that index.
 */
package com.garbero.tthd.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(fm: FragmentManager, val data: List<Fragment>) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Fragment {
        return data[position]
    }
}
