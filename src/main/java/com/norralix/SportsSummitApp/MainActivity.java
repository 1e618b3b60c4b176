/*
 * Sets the main layout and puts the mood meter into content_map once.
 */
package com.norralix.SportsSummitApp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norralix.SportsSummitApp.emotionometer.MapEmotionometerFragment;

/**
 * The launcher: hosts the mood meter in content_map, starting in mode 0 (the user's own points).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a rotation the fragment manager brings back the fragment it already held, so
        // adding another here would put a second meter in content_map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_map, new MapEmotionometerFragment(0))
                    .commit();
        }//if

    }

}
