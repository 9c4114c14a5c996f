/*
 * Displays the no-data layout; the first onCreateView inflates it into rootView, and every later
 * call reuses that view until the fragment detaches.
 */
package com.braviria.techiapplib.home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.braviria.techiapplib.LayoutIds

class CurrentAffairsFragment : Fragment() {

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
        // Clearing the cache on detach forces a fresh inflation the next time the fragment
        // attaches.
        rootView = null
    }
}
