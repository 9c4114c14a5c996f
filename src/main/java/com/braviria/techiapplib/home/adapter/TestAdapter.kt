/*
 * Shows a fixed list of TestItem in row_test_item rows. Each row always shows the name and loads
 * the image with Glide when the item has a URL. The click listener is attached once, when the
 * holder is created, and it reads the holder's position at tap time. That way a recycled row
 * reports the item it currently shows, not the one it was first bound to.
 */
package com.braviria.techiapplib.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.braviria.techiapplib.LayoutIds
import com.braviria.techiapplib.ViewIds
import com.braviria.techiapplib.models.homeModel.TestItem

/**
 * The tests of the home list's test row: image and name; a tap hands the test to the listener.
 */
class TestAdapter(
    private val items: List<TestItem>,
    private val listener: OnTestItemClickListener
) : RecyclerView.Adapter<TestAdapter.TestItemViewHolder>() {

    interface OnTestItemClickListener {
        fun onTestItemClick(item: TestItem)
    }

    inner class TestItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(ViewIds.ivTest)
        val name: TextView = itemView.findViewById(ViewIds.tvTestName)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestItemViewHolder {
        val holder = TestItemViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.row_test_item, parent, false)
        )
        holder.itemView.setOnClickListener { listener.onTestItemClick(items[holder.bindingAdapterPosition]) }
        return holder
    }

    override fun onBindViewHolder(holder: TestItemViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.getName()
        val url = item.getImageUrl()
        if (!url.isNullOrEmpty()) {
            // Glide.with(view) ties the load to the lifecycle around that view, and into() cancels
            // any earlier load still pending for the same ImageView.
            Glide.with(holder.image).load(url).into(holder.image)
        }
    }
}
