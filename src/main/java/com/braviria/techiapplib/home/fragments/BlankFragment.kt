/*
 * Shows the shared no-data layout, inflating it once into rootView and handing the same view back
 * on each later onCreateView.
 */
package com.braviria.techiapplib.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braviria.techiapplib.LayoutIds

class BlankFragment : Fragment() {

    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.layout_no_data, container, false)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the cached view here means the next attach inflates a fresh one.
        rootView = null
    }
}
