/*
 * Lists section names and highlights the one matching the selected name, ignoring case, with the
 * light primary colour while the others get white. Taps return the tapped name to a
 * SectionClickListener; the highlight moves only when the caller passes a name to
 * setSelectedSection, which rebinds every row when the selection changes.
 */
package com.braviria.techiapplib.testBraviRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.Colors;
import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;

import java.util.ArrayList;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

    private ArrayList<String> sections;
    private Context context;
    private SectionClickListener listener;
    /**
     * Null until first set, and while null no row is highlighted.
     */
    private String selectedSection;


    public SectionAdapter(ArrayList<String> sections, SectionClickListener listener) {
        this.sections = sections;
        this.listener = listener;
    }


    public interface SectionClickListener{
        void onSectionClick(String section);
    }


    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        String section = sections.get(position);
        holder.title.setText(section);

        // Every row sets its colour explicitly, so a recycled row never keeps an old highlight.
        if(selectedSection==null || !selectedSection.equalsIgnoreCase(section)) {
            holder.title.setBackgroundColor(context.getResources().getColor(Colors.white));
        } else {
            holder.title.setBackgroundColor(context.getResources().getColor(Colors.colorPrimaryLight));
        }
    }

    public void setSelectedSection(String selectedSection) {
        // A refresh is skipped when the new name equals the current one ignoring case; for example
        // with "Maths" selected, passing "MATHS" changes nothing and the stored value stays
        // "Maths". A null argument always counts as a change.
        if(this.selectedSection==null || !this.selectedSection.equalsIgnoreCase(selectedSection)){
            this.selectedSection = selectedSection;
            notifyDataSetChanged();
        }

    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_section_internal, parent, false);
        final SectionViewHolder holder = new SectionViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSectionClick(sections.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }


    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SectionViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_title);
        }
    }


}
