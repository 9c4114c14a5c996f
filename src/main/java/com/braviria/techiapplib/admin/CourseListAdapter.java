/*
 * Lists payment-detail records as rows that show each course name after AppUtils2.truncate with a
 * limit of 50. A delete icon sends the row's record to the listener, but the click is only wired
 * while the shared AppUtils2.isAdmin flag is set.
 */
package com.braviria.techiapplib.admin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.paymentGatway.PaymentDetailsFirebase;
import com.braviria.techiapplib.util.AppUtils2;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseViewHolder> {

    /**
     * Held by reference from the constructor; the adapter never copies or changes it.
     */
    private ArrayList<PaymentDetailsFirebase> courses;
    private OnCourseDeleteListener listener;

    public CourseListAdapter(ArrayList<PaymentDetailsFirebase> courses, OnCourseDeleteListener listener) {
        this.courses = courses;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (this.courses == null) ? 0 : this.courses.size();
    }

    @Override
    public void onBindViewHolder(final CourseViewHolder courseViewHolder, final int position) {
        // Binding stops early for a null or empty list, which getItemCount reports as zero items.
        if (this.courses == null || this.courses.isEmpty())
            return;

        PaymentDetailsFirebase course = this.courses.get(position);

        courseViewHolder.courseTitle.setText(AppUtils2.truncate(course.getCourseName(), 50));
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(LayoutIds.row_user_course_list_admin, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(view);

        // The flag is read when each holder is created, not on bind, so a holder made while it was
        // false keeps no delete handler even if the flag later turns true.
        if (AppUtils2.isAdmin) {
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is looked up at click time, so it matches the row the
                        // recycled holder is showing.
                        listener.onCourseDelete(courses.get(holder.getAdapterPosition()));
                    }
                }
            });
        }

        return holder;
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView courseTitle;
        ImageView deleteButton;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseTitle = itemView.findViewById(ViewIds.tvCourseTitle);
            deleteButton = itemView.findViewById(ViewIds.ivDelete);
        }
    }

    public interface OnCourseDeleteListener {
        void onCourseDelete(PaymentDetailsFirebase course);
    }
}
