/*
 * Shows one chart's datasets in a list and lets the user place a vote on an open dataset. getChart
 * posts a chart_get request. parseChart handles the reply on the main thread, clearing and
 * refilling the chart and dataset lists that the adapter holds by reference, then refreshes the
 * adapter. When the adapter reports a touch, a confirmation dialog appears; setPoint then posts
 * chart_add_point and, once that reply has been read, reloads the chart so the new own vote
 * appears. The menu item swaps in a new fragment with showResults flipped, so the two modes
 * alternate on the back stack.
 */
package com.norralix.SportsSummitApp.emotionometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.norralix.SportsSummitApp.R;
import com.norralix.SportsSummitApp.api.PreferencesNorralix;
import com.norralix.SportsSummitApp.singleton.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapEmotionometerFragment extends Fragment {

    private EmocionometroAdapter emocionometroAdapter;

    /**
     * These same list objects are handed to the adapter, so they are cleared and refilled rather
     * than replaced.
     */
    private final ArrayList<Chart> chartArrayList = new ArrayList<>();
    private final ArrayList<DataChart> dataChartArrayList = new ArrayList<>();

    /**
     * Copied from the arguments in onAttach; 1 shows all votes, anything else only the user's own.
     */
    private int showResults;

    private RecyclerView recyclerView;
    private LinearLayout linearLayout;

    /** Android rebuilds the fragment with this one, handing back the arguments. */
    public MapEmotionometerFragment() {
    }

    /**
     * Stores the flag in the arguments so it survives the fragment being rebuilt; onAttach reads
     * it back.
     */
    public MapEmotionometerFragment(int showResults) {
        Bundle arguments = new Bundle();
        arguments.putInt("showResults", showResults);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_emotionometer, container, false);

        linearLayout = view.findViewById(R.id.linearEmotionFrag);
        recyclerView = view.findViewById(R.id.recycler_emotion);

        // showResults is already set here because onAttach runs before onCreateView.
        emocionometroAdapter = new EmocionometroAdapter(showResults, chartArrayList, dataChartArrayList, getContext(), new EmocionometroAdapter.OnItemClickListener() {
            @Override
            public void setMood(final Chart chart, final DataChart dataChart, final int x, final int y) {

                // Nothing is sent until the user confirms; the negative button only closes the
                // dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("¿Quieres enviar tu voto?")
                        .setMessage("")
                        .setCancelable(false)
                        .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                setPoint(chart.getId(), dataChart.getId(), x, y);
                            }
                        })
                        .setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(emocionometroAdapter);

        // Each view creation starts a fresh load, and the list stays empty until the reply
        // arrives.
        getChart();

        return view;
    }

    public void getChart() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferencesNorralix.getApiUrl(getContext()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                new parseChart()
                        .execute(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply can arrive after the fragment is detached, and getResources needs it
                // attached, hence the check.
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }//if
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "chart_get");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getContext())));
                // Asks for chart 1 of the current event; parseJSONgetChart reads the reply as a
                // single chart object.
                params.put("chart", "1");
                params.put("token", PreferencesNorralix.getToken(getContext()));
                params.put("os", "android");
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }
        };

        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * x and y are the release offsets within the image, sent unchanged.
     */
    public void setPoint(final int chart, final int dataset, final int x, final int y) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferencesNorralix.getApiUrl(getContext()), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                new parseSetPoint()
                        .execute(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), "" + getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
                }//if
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "chart_add_point");
                params.put("event", String.valueOf(PreferencesNorralix.getIdEvent(getContext())));
                params.put("chart",String.valueOf(chart));
                params.put("dataset",String.valueOf(dataset));
                params.put("x",String.valueOf(x));
                params.put("y",String.valueOf(y));
                params.put("token", PreferencesNorralix.getToken(getContext()));
                params.put("os", "android");
                params.put("lang", Locale.getDefault().getLanguage());

                return params;
            }
        };

        VolleySingleton.getInstance(getContext()).addToRequestQueue(stringRequest);

    }

    /**
     * Both values are read and dropped; a reply missing either key throws JSONException, which
     * parseSetPoint logs, and the chart is reloaded either way.
     */
    public void parseJSONsetPoint(String result) throws JSONException {

        JSONObject jsonObject = new JSONObject(result);
        jsonObject.getInt("error");
        jsonObject.getString("error_name");

    }

    public void parseJSONgetChart(String result) throws JSONException {

        JSONObject jsonObject = new JSONObject(result);
        int errorRequest = jsonObject.getInt("error");
        jsonObject.getString("error_name");

        // On a nonzero error code nothing is added, so the just-cleared lists leave the list
        // empty.
        if (errorRequest == 0) {

            Gson gson = new Gson();

            Chart chart = new Chart();

            JSONObject resultObject = jsonObject.getJSONObject("result");

            int id = resultObject.getInt("id");
            String name = resultObject.getString("name");
            String image = resultObject.getString("image");
            int image_width = resultObject.getInt("image_width");
            int image_height = resultObject.getInt("image_height");
            JSONArray datasets = resultObject.getJSONArray("datasets");

            // Each dataset becomes one DataChart linked to this chart through id_chart, so all of
            // them share its image.
            for(int j = 0; j < datasets.length(); j++) {

                JSONObject dataset = datasets.getJSONObject(j);

                ArrayList<String> posiciones = new ArrayList<>();

                DataChart dataChart = new DataChart();

                int dataset_id = dataset.getInt("id");
                String dataset_name = dataset.getString("name");
                int dataset_closed = dataset.getInt("closed");
                int dataset_show_values = dataset.getInt("show_values");

                JSONArray dataset_points = dataset.getJSONArray("points");

                for(int k = 0; k < dataset_points.length(); k++) {

                    JSONObject point = dataset_points.getJSONObject(k);

                    int x = point.getInt("x");
                    int y = point.getInt("y");

                    // Points are flattened to "x,y" strings and stored as JSON; for example,
                    // {x:40,y:15} and {x:7,y:90} become ["40,15","7,90"].
                    posiciones.add(x + "," + y);

                }//for

                String points = gson.toJson(posiciones);

                // optJSONObject yields null when my_point is absent or not an object, leaving the
                // own vote empty, so the adapter treats the user as not yet voted.
                JSONObject my_point = dataset.optJSONObject("my_point");
                if (my_point != null) {

                    int mi_x = my_point.getInt("x");
                    int mi_y = my_point.getInt("y");
                    dataChart.setMy_point(mi_x + "," + mi_y);

                }//if

                dataChart.setId(dataset_id);
                dataChart.setId_chart(id);
                dataChart.setName(dataset_name);
                dataChart.setClosed(dataset_closed);
                dataChart.setShow_values(dataset_show_values);
                dataChart.setPoints(points);

                dataChartArrayList.add(dataChart);

            }//for

            chart.setId(id);
            chart.setName(name);
            chart.setImage(image);
            chart.setImage_width(image_width);
            chart.setImage_height(image_height);

            chartArrayList.add(chart);

        }//if

    }

    private class parseSetPoint extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Runs off the main thread; its outcome does not affect the reload that follows.
                parseJSONsetPoint(strings[0]);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Reloads only while attached, since getChart needs a context for the URL, the token
            // and the request queue.
            if (isAdded() && getActivity() != null) {

                getChart();

            }//if

        }//onPostExecute

    }//parseSetPoint

    private class parseChart extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... strings) {

            // The lists are shared with the adapter, so they change only on the main thread.
            return strings[0];
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Clearing first makes each reply replace the previous one instead of adding to
                // it; a JSONException still leaves the lists cleared.
                chartArrayList.clear();

                dataChartArrayList.clear();

                parseJSONgetChart(result);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (isAdded() && getActivity() != null) {

                emocionometroAdapter.notifyDataSetChanged();

            }//if

        }//onPostExecute

    }//parseChart

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Reads the flag set by the one-argument constructor; arguments are restored when the
        // fragment is recreated, so the flag survives that.
        showResults = getArguments().getInt("showResults");
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing drops items added by the host, so only menu_moodmeter shows.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_moodmeter, menu);

        // The title names the other mode, the one a tap switches to.
        if (showResults == 1) {
            menu.findItem(R.id.showResults).setTitle("Mis puntos");
        } else {
            menu.findItem(R.id.showResults).setTitle("Resultados");
        }//if

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        int id= item.getItemId();

        if(id == R.id.showResults) {

            // Flips 1 to 0 and any other value to 1.
            int resultado = 1;

            if (showResults == 1) {

                resultado = 0;

            }

            // The new fragment loads its own data; adding the transaction to the back stack lets
            // Back return to the previous mode.
            MapEmotionometerFragment fragment = new MapEmotionometerFragment(resultado);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_map, fragment);
            ft.addToBackStack(null);
            ft.commit();

        }//if

        return super.onOptionsItemSelected(item);

    }

}
