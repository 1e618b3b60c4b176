/*
 * Lets the user pick options for one Join received under "join" in the starting Intent, and
 * returns the updated Join under the same key as the result. onCreate marks each JoinOption
 * selected when its id appears in the comma-separated value, then shows the options in a centred,
 * wrapping Flexbox grid. For type 6, a tap does nothing here, and the filter menu item gathers
 * every selected id into the value. For other types, a tap sets the value to that single id and
 * closes at once.
 */
package com.norralix.SportsSummitApp.dynamicJoin;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.norralix.SportsSummitApp.R;
import com.norralix.SportsSummitApp.api.PreferencesNorralix;
import com.norralix.SportsSummitApp.model.Join;

import java.util.ArrayList;
import java.util.Arrays;

public class OptionSelectorActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Join join;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu is built after onCreate, so join is already set; only type 6 gets the filter
        // item, which is its only way to return a result.
        if (join.getType() == 6) {
            getMenuInflater().inflate(R.menu.menu_filter_attendee, menu);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up navigation closes without setting a result, so the caller gets the canceled default
        // and its Join is left as it was.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.filter_attendee) {

            ArrayList<String> selected_options = new ArrayList<>();

            // Example: options with ids 3, 5 and 8, where 3 and 8 are flagged 1, give the value
            // "3,8"; with none flagged the value becomes an empty string.
            for (JoinOption o : join.getJoinOptions()) {
                if (o.getSelected() == 1) {
                    selected_options.add(String.valueOf(o.getId()));
                }
            }

            join.setValue(TextUtils.join(",", selected_options));

            Intent output = new Intent();
            output.putExtra("join", join);
            setResult(RESULT_OK, output);
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_selector);

        recyclerView = findViewById(R.id.recycler_filter_tag);

        join = (Join) getIntent().getSerializableExtra("join");

        for (JoinOption o : join.getJoinOptions()) {
            // An id matches only as a whole entry: the value "12,4" selects ids 12 and 4 but not 1
            // or 2.
            if (Arrays.asList(join.getValue().split(",")).contains(String.valueOf(o.getId()))) {
                o.setSelected(1);
            } else {
                o.setSelected(0);
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PreferencesNorralix.getColor(this)));
            getSupportActionBar().setTitle(join.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        JoinOptionAdapter joinOptionAdapter = new JoinOptionAdapter(join, join.getJoinOptions(), this, new JoinOptionAdapter.OnItemClickListener() {
            @Override
            public void onClick(JoinOption option) {

                // A single tap never returns a result for type 6; its result comes only from the
                // filter menu item.
                if (join.getType() == 6) {
                    return;
                }

                // Single choice: the value becomes just this option's id, dropping any earlier
                // selection.
                join.setValue(String.valueOf(option.getId()));

                Intent output = new Intent();
                output.putExtra("join", join);
                setResult(RESULT_OK, output);
                finish();

            }
        });

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(joinOptionAdapter);

    }

}
