/*
 * Shows a Join's options in a RecyclerView, one TextView per row, coloured from each option's
 * selected flag. A tap handler set at bind time flips the flag for type 6 and redraws only that
 * row, then passes the option to the caller's listener, which decides what a tap means otherwise.
 * The adapter keeps the list it was given rather than a copy, so flags it changes are seen by its
 * creator.
 */
package com.norralix.SportsSummitApp.dynamicJoin;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.SportsSummitApp.R;
import com.norralix.SportsSummitApp.api.PreferencesNorralix;
import com.norralix.SportsSummitApp.model.Join;

import java.util.ArrayList;

/**
 * One item per option of a Join; a selected option shows white on the app colour. For type 6 a tap
 * flips the option's selected flag, and every tap reaches the listener.
 */
public class JoinOptionAdapter extends RecyclerView.Adapter<JoinOptionAdapter.MyViewHolder> {

    /**
     * Used only to read the app colour for selected rows.
     */
    private final Context context;
    private final Join join;
    private final ArrayList<JoinOption> optionArrayList;

    public interface OnItemClickListener {

        void onClick(JoinOption option);

    }//OnItemClickListener

    private final OnItemClickListener listener;

    /**
     * Nothing is checked here; join and listener are used on every tap, so both must be non-null.
     */
    public JoinOptionAdapter(Join join, ArrayList<JoinOption> optionArrayList, Context _context, OnItemClickListener listener) {
        this.join = join;
        this.optionArrayList = optionArrayList;
        this.context = _context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return optionArrayList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflated against the parent for its layout params but not attached, since the
        // RecyclerView adds the item itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_join_option, viewGroup, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {

        final JoinOption option = optionArrayList.get(position);

        viewHolder.name.setText(option.getName());

        // Only exactly 1 counts as selected. Both branches set background and text colour, because
        // a recycled holder keeps the colours of the row it showed before.
        if (option.getSelected() == 1) {
            viewHolder.name.setBackgroundColor(PreferencesNorralix.getColor(context));
            viewHolder.name.setTextColor(Color.WHITE);
        } else {
            viewHolder.name.setBackgroundColor(Color.LTGRAY);
            viewHolder.name.setTextColor(Color.BLACK);
        }//if

        // A fresh listener is set on each bind, replacing the one left from the holder's previous
        // row, and it captures this bind's option.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 6 takes several options, so a tap marks or unmarks this one.
                if (join.getType() == 6) {
                    option.setSelected(option.getSelected() == 1 ? 0 : 1);
                    // The position is read from the holder at tap time rather than from the bind,
                    // which may be stale; only this row is rebound to show its new colour.
                    notifyItemChanged(viewHolder.getAdapterPosition());
                }//if

                // Runs after the flip, so for type 6 the listener sees the new flag; for other
                // types the flag is left unchanged.
                listener.onClick(option);

            }
        });

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public MyViewHolder(View v) {
            super(v);

            // Looked up once per holder, so binds don't search the view tree.
            name = v.findViewById(R.id.option_name);

        }

    }//MyViewHolder

}
