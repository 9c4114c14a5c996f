/*
 * Shows the batch screen's three cards: the first takes taps and does nothing, the second
 * navigates to the blank fragment through a navigation action, and the third either opens a
 * Telegram channel or navigates the same way, depending on the host app's package name. The
 * inflated layout is kept in rootView and returned again by later onCreateView calls until
 * onDetach clears it. openTelegram reports every failure through the host's
 * BaseActivity.showMessage.
 */
package com.braviria.techiapplib.home.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.braviria.techiapplib.BaseActivity
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.util.AppUtils2

class BatchFragment : Fragment() {

    private var rootView: View? = null

    /**
     * Setting a listener also makes the card clickable, so taps are taken in and ignored.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Do nothing
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(LayoutIds.layout_batch, container, false)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<CardView>(ViewIds.card_view1).setOnClickListener(NoOpClickListener)

        view.findViewById<CardView>(ViewIds.card_view2).setOnClickListener {
            navigateToBlank()
        }

        view.findViewById<CardView>(ViewIds.card_view3).setOnClickListener {
            // With no activity attached, packageName is null, the comparison is false, and the
            // card navigates instead.
            if (activity?.packageName.equals("com.example.partnerapp")) {
                openTelegram("sample_channel")
            } else {
               navigateToBlank()
            }
        }
    }

    private fun navigateToBlank() {
        // findNavController throws if this fragment is not hosted by a NavHostFragment.
        findNavController().navigate(ViewIds.action_batchFragment_to_blankFragment2)
    }

    private fun openTelegram(tag: String) {
        try {
            // A null context turns into a NullPointerException on purpose, so the catch below
            // shows the install message.
            val isTelegramInstalled = context?.let { AppUtils2.isPackageInstalled(it, "org.telegram.messenger") } ?: throw NullPointerException()

            if (isTelegramInstalled) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/$tag"))
                // Pinning the package sends the channel link only to the Telegram app and never to
                // a browser.
                intent.setPackage("org.telegram.messenger")
                startActivity(intent)
            } else {
                (activity as BaseActivity).showMessage("Install Telegram From PlayStore")
            }
        } catch (e: Exception) {
            (activity as BaseActivity).showMessage("Install Telegram From PlayStore")
        }
    }


}
