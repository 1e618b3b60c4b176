/*
 * Binds one row per DataChart, showing the dataset's name and its Chart's image with white dots
 * laid over it at stored pixel positions. With showResults 1, every stored vote and the user's own
 * vote are drawn as 21-pixel dots; otherwise only the own vote is drawn, at 42 pixels. While a
 * dataset is open and has no own vote, its image accepts touches and reports the release position
 * through OnItemClickListener.setMood. The chart and data lists are held by reference, so the
 * owner refills them and calls notifyDataSetChanged.
 */
package com.norralix.SportsSummitApp.emotionometer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norralix.SportsSummitApp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmocionometroAdapter extends RecyclerView.Adapter<EmocionometroAdapter.MyViewHolder> {

    private final Context context;
    private final ArrayList<Chart> chartArrayList;
    private final ArrayList<DataChart> dataArrayList;

    public interface OnItemClickListener {

        /**
         * Receives the chart, the dataset and the release point in pixels relative to the touched
         * image view.
         */
        void setMood(Chart chart, DataChart data, int x, int y);

    }//OnItemClickListener

    private final OnItemClickListener listener;

    /**
     * 1 draws every vote plus the own one; any other value draws only the own one.
     */
    private final int showResults;

    public EmocionometroAdapter(int showResults, ArrayList<Chart> chartArrayList, ArrayList<DataChart> dataArrayList, Context _context, OnItemClickListener listener) {
        this.chartArrayList = chartArrayList;
        this.dataArrayList = dataArrayList;
        this.context = _context;
        this.listener = listener;
        this.showResults = showResults;
    }

    @Override
    public int getItemCount() {
        // Rows follow datasets, not charts; several datasets can point at the same Chart.
        return dataArrayList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_listview_emocionometro, viewGroup, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {

        DataChart dataChart = dataArrayList.get(position);

        // A row is bound again on each reload: the dots (every child after the image) and the
        // touch handler of its last binding go first.
        viewHolder.layout.removeViews(1, viewHolder.layout.getChildCount() - 1);
        viewHolder.imageChart.setOnTouchListener(null);

        // Fallback used when no Chart carries the dataset's id_chart, so chart is never null
        // below.
        Chart chart = new Chart();

        for (Chart c : chartArrayList) {
            if (c.getId() == dataChart.getId_chart()) {
                chart = c;
                break;
            }
        }

        final Chart finalChart = chart;

        viewHolder.bind(chart, dataChart, listener);

        viewHolder.title.setText(dataChart.getName());

        Picasso.get()
                .load(chart.getImage())
                .resize(chart.getImage_width(), chart.getImage_height())
                .into(viewHolder.imageChart);

        // One rounded drawable is built per binding and shared as the background of every dot in
        // the row; a corner radius of 100 rounds a 21- or 42-pixel square fully into a circle.
        GradientDrawable whiteDot = new GradientDrawable();
        whiteDot.setColor(context.getResources().getColor(R.color.white));
        whiteDot.setCornerRadius(100);

        if (showResults == 1) {

            ArrayList<String> puntos = dataChart.getPointsArray();

            for (String p : puntos) {

                ImageView dot = new ImageView(context);
                dot.setBackground(whiteDot);

                // Each entry is "x,y"; for example, "40,15" places the dot's top-left corner 40
                // pixels from the left and 15 from the top of the RelativeLayout.
                String[] posicion = p.split(",");

                final int px = 21;

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, px); // value is in pixels
                params.leftMargin = Integer.valueOf(posicion[0]) ;
                params.topMargin = Integer.valueOf(posicion[1]) ;
                dot.setLayoutParams(params);

                viewHolder.layout.addView(dot, params);

            }//for

            if (!dataChart.getMy_point().equals("")) {
                setMyPoint(showResults, viewHolder.layout, whiteDot, dataChart.getMy_point());
            }

        } else {

            if (!dataChart.getMy_point().equals("")) {
                setMyPoint(showResults, viewHolder.layout, whiteDot, dataChart.getMy_point());
            }//if

        }//if

        // Voting is offered only on open datasets with no own vote yet; closed or already-voted
        // rows keep the listener that was cleared above.
        if (dataChart.getClosed() != 1) {

            if (dataChart.getMy_point().equals("")) {

                viewHolder.imageChart.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        boolean evento = false;

                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                // Returning true for the press is what lets this listener receive
                                // the matching ACTION_UP; other actions return false.
                                evento = true;
                                break;

                            case MotionEvent.ACTION_UP:
                                // The release position relative to the image view, truncated to
                                // whole pixels.
                                listener.setMood(finalChart, dataChart, (int) event.getX(), (int) event.getY());
                                break;

                        }//switch

                        return evento;
                    }
                });

            }//if

        }//if

    }

    /**
     * Draws the own vote: at 21 pixels, like the other dots, when all votes are shown, and at 42
     * pixels when it is drawn alone. Its margins come from the "x,y" string in the same way.
     */
    private void setMyPoint (int showResults, RelativeLayout layout, Drawable whiteDot, String my_point) {

        ImageView dot = new ImageView(context);
        dot.setBackground(whiteDot);

        String[] posicion = my_point.split(",");

        RelativeLayout.LayoutParams params;

        if (showResults == 1) {

            final int px = 21;

            params = new RelativeLayout.LayoutParams(px, px); // value is in pixels
            params.leftMargin = Integer.valueOf(posicion[0]) ;
            params.topMargin = Integer.valueOf(posicion[1]) ;
            dot.setLayoutParams(params);

        } else {

            final int px = 42;

            params = new RelativeLayout.LayoutParams(px, px); // value is in pixels
            params.leftMargin = Integer.valueOf(posicion[0]);
            params.topMargin = Integer.valueOf(posicion[1]);
            dot.setLayoutParams(params);

        }//if

        layout.addView(dot, params);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;
        public final ImageView imageChart;
        public final RelativeLayout layout;

        public MyViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.emotion_title);
            imageChart = v.findViewById(R.id.emotion_image);
            layout = v.findViewById(R.id.layout_emocionometro);

        }

        public void bind(final Chart chart, final DataChart dataChart, final OnItemClickListener listener) {

        }//bind

    }//MyViewHolder

}
