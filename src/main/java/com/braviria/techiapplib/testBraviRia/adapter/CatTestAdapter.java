/*
 * Shows one row per test with a title, description and one action button whose label and tap
 * result depend on the test's paid value and the purchased flag. Creating a holder stores the
 * context and a PrefManager, which binding then uses to check whether a test id has been recorded.
 * Taps go back to the CatTestClickListener with the test and a flag that is true only for the
 * buy-all button, and setPurchased swaps the flag and rebinds every row.
 */
package com.braviria.techiapplib.testBraviRia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.braviria.techiapplib.LayoutIds;
import com.braviria.techiapplib.StringRes;
import com.braviria.techiapplib.ViewIds;
import com.braviria.techiapplib.models.testModel.CatDataTest;
import com.braviria.techiapplib.util.PrefManager;

import java.util.ArrayList;

public class CatTestAdapter extends RecyclerView.Adapter<CatTestAdapter.CatTestViewHolder> {

    private ArrayList<CatDataTest> tests;
    private Context context;
    private CatTestClickListener listener;
    /**
     * Whether paid tests are unlocked; it is read on every bind, so a change shows only after
     * setPurchased or another refresh.
     */
    private Boolean purchased;
    /**
     * Created in onCreateViewHolder, which runs for a holder before it is bound, so binding can
     * use it.
     */
    private PrefManager attemptStore;


    public CatTestAdapter(ArrayList<CatDataTest> tests, CatTestClickListener listener, Boolean purchased) {
        this.tests = tests;
        this.listener = listener;
        this.purchased = purchased;
    }


    public interface CatTestClickListener {
        /**
         * buyAll is true only when the row offered to buy all tests; free and unlocked tests
         * report false.
         */
        void onTestClick(CatDataTest test, Boolean buyAll);
    }


    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(CatTestViewHolder holder, int position) {
        final CatDataTest test = tests.get(position);
        holder.title.setText(test.getTitle());
        holder.description.setText(test.getDescription());
        // Every branch below sets both the label and a new click listener, so a recycled button
        // never keeps its previous row's action. A paid value of 0 offers the test whether or not
        // anything is purchased.
        if (test.getPaid() == 0) {
            holder.actionButton.setText(StringRes.take_test);

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onTestClick(test, false);
                }
            });

        } else {
            if (purchased) {
                // With the purchase, paid value 2 shows an available-soon label whose tap only
                // shows a toast and never calls the listener; without the purchase the same test
                // falls to the buy-all branch.
                if (test.getPaid() == 2) {
                    holder.actionButton.setText(StringRes.available_soon);

                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Toast.makeText(context, StringRes.test_available_soon, Toast.LENGTH_SHORT).show();

                        }
                    });
                } else {
                    // The test id as a string is the PrefManager key; for example id 42 with a
                    // value stored under "42" shows Attempted, yet a tap still opens the test with
                    // buyAll false.
                    if (attemptStore.hasValue(String.valueOf(test.getId()))) {
                        holder.actionButton.setText("Attempted");
                    } else {
                        holder.actionButton.setText(StringRes.take_test);
                    }

                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onTestClick(test, false);
                        }
                    });
                }
            } else {
                holder.actionButton.setText(StringRes.buy_all_test);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onTestClick(test, true);
                    }
                });
            }

        }

    }

    public void setPurchased(Boolean purchased){
        this.purchased = purchased;
        notifyDataSetChanged();
    }

    @Override
    public CatTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        attemptStore = new PrefManager(context);
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.row_cat_test, parent, false);
        return new CatTestViewHolder(v);

    }


    public static class CatTestViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView description;
        public Button actionButton;

        public CatTestViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(ViewIds.tv_title);
            description = (TextView) v.findViewById(ViewIds.tv_desc);
            actionButton = (Button) v.findViewById(ViewIds.btnAction);
        }
    }


}
