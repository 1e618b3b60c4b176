/*
 * Holds a question's type, title, current answer and options; only the answer has a setter, and
 * being Serializable lets the whole question, options included, travel in an Intent extra.
 */
package com.norralix.SportsSummitApp.model;

import com.norralix.SportsSummitApp.dynamicJoin.JoinOption;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a form with its options. Type 6 takes several options; value holds the chosen
 * option ids, e.g. "3,7", and stays empty when none is chosen.
 */
public class Join implements Serializable {

    /**
     * 0 until set; the adapter treats 6 as the several-choice case.
     */
    private int type = 0;
    private String title = "";
    private String value = "";
    /**
     * Starts empty rather than null, and the getter hands out this same list, so changes to it
     * change the Join.
     */
    private ArrayList<JoinOption> joinOptions = new ArrayList<>();

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<JoinOption> getJoinOptions() {
        return joinOptions;
    }

}
