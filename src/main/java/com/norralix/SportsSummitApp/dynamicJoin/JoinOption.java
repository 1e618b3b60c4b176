/*
 * Serializable holder for an option's id, name and selection flag; only the flag has a setter.
 */
package com.norralix.SportsSummitApp.dynamicJoin;

import java.io.Serializable;

/**
 * One option of a Join. selected is 1 while the option is chosen and 0 otherwise.
 */
public class JoinOption implements Serializable {

    private int id = 0;
    private String name = "";
    /**
     * Starts at 0, so an option built without a selected value counts as not chosen.
     */
    private int selected = 0;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

}
