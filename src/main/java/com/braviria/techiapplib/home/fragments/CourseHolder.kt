/*
 * Keeps a course list, its adapter, a grid layout manager and a view in one process-wide object,
 * so they outlive any single screen that sets them.
 */
package com.braviria.techiapplib.home.fragments

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.braviria.techiapplib.testBraviRia.adapter.CourseAdapter
import com.braviria.techiapplib.models.testModel.DataItemCourse
import com.braviria.techiapplib.util.PrefManager

object CourseHolder {
    var courses: ArrayList<DataItemCourse>? = null
    var adapter: CourseAdapter? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var mLayoutManager: GridLayoutManager
    var view: View? = null

    fun attachUtils(prefManager: PrefManager) {
    }
}
