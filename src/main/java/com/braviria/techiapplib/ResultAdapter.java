/*
 * A RecyclerView adapter over a list owned by the caller. Each row binds the key to one TextView
 * and the value to the other. The holder looks up both views once at creation, so binding only
 * sets text. The list is not copied, so the caller must notify the adapter after changing it.
 */
package com.braviria.techiapplib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.models.KeyValueModel;

import java.util.ArrayList;

/**
 * Lists the lines of a quiz result, each a label with its value.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    private ArrayList<KeyValueModel> items;

    public ResultAdapter(ArrayList<KeyValueModel> items) {
        this.items = items;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.row_result, parent, false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        KeyValueModel item = items.get(position);
        holder.keyView.setText(item.getKey());
        holder.valueView.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing, and onBindViewHolder is then never
        // reached.
        return (items == null) ? 0 : items.size();
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;

        public ResultViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused every time the holder is bound again.
            keyView = itemView.findViewById(ViewIds.tv_key);
            valueView = itemView.findViewById(ViewIds.tv_value);
        }
    }
}
