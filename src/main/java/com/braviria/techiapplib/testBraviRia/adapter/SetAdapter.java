/*
 * Lists question sets by name and hands the tapped set to a SetClickListener. The click handler is
 * attached once when a holder is inflated and reads the holder's current adapter position at tap
 * time, so it refers to the set the holder shows at that moment.
 */
package com.braviria.techiapplib.testBraviRia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.SetsDataTest;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {

    private ArrayList<SetsDataTest> sets;
    private SetClickListener listener;


    public SetAdapter(ArrayList<SetsDataTest> sets, Activity activity, SetClickListener listener) {
        this.sets = sets;
        this.listener = listener;
    }


    public interface SetClickListener{
        void onSetClick(SetsDataTest set);
    }


    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, int position) {
        // Binding only sets the name, since the click handler is attached in onCreateViewHolder.
        SetsDataTest set = sets.get(position);
        holder.title.setText(set.getName());
    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_set_test, parent, false);

        final SetViewHolder holder = new SetViewHolder(v);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looking up the set by position at tap time keeps a reused holder from reporting
                // the set it was first bound to.
                listener.onSetClick(sets.get(holder.getAdapterPosition()));
            }
        });
        return holder;

    }



    public static class SetViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SetViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_title);
        }
    }


}
