/*
 * Lists courses by name and image, and reports a tapped row's course to a CourseClickListener. The
 * click handler is attached once per inflated holder and looks up the course by the holder's
 * adapter position at tap time, so it follows whatever row the holder is bound to. The parent's
 * context, saved when holders are created, is what binding uses for image loading.
 */
package com.braviria.techiapplib.testBraviRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.DataItemCourse;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    private ArrayList<DataItemCourse> courses;
    /**
     * Set in onCreateViewHolder, so it is available by the time any row is bound.
     */
    private Context context;
    private CourseClickListener listener;


    public CourseAdapter(ArrayList<DataItemCourse> courses, CourseClickListener listener) {
        this.courses = courses;
        this.listener = listener;
    }


    public interface CourseClickListener{
        void onCourseClick(DataItemCourse course);
    }


    @Override
    public int getItemCount() {
        // The count follows the list passed in by reference; changes to that list show only after
        // the caller notifies the adapter.
        return courses.size();
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        final DataItemCourse course = courses.get(position);
        holder.title.setText(course.getCourseName());

        // Only URLs longer than four characters are loaded; null, empty or very short values clear
        // the image view, so a recycled row shows no earlier image.
        if(course.getImageUrl()!=null&&course.getImageUrl().length()>4){
            com.bumptech.glide.Glide.with(context).load(course.getImageUrl()).into(holder.image);
        } else {
            com.bumptech.glide.Glide.with(context).clear(holder.image);
        }
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_course, parent, false);

        final CourseViewHolder holder = new CourseViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at creation,
                // since the holder is reused for other rows.
                listener.onCourseClick(courses.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }



    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;

        public CourseViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_title);
            image = (ImageView) v.findViewById(ViewIds.imageView);
        }
    }


}
