/*
 * Shows the my-course layout, inflating it once and returning the same view on later onCreateView
 * calls until onDetach clears it.
 */
package com.braviria.techiapplib.course

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.braviria.techiapplib.LayoutIds

class MyCourseFragment : Fragment() {
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Reusing rootView keeps one inflated hierarchy across view recreation while attached;
        // after onDetach the next call inflates a fresh one.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.fragment_my_course, container, false)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        rootView = null
    }

}
