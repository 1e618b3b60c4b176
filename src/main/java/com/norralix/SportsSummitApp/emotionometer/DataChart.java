/*
 * Holds one dataset of a chart as read from the server, with its votes kept as a JSON array string
 * that getPointsArray decodes on demand. The COLUMN_ constants name the columns of a table called
 * datachart. Fields start at 0 or empty strings, so the getters return null only if a setter has
 * stored null.
 */
package com.norralix.SportsSummitApp.emotionometer;

import com.google.gson.reflect.TypeToken;
import com.norralix.SportsSummitApp.singleton.GsonSingleton;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DataChart {

    /**
     * Column names only; nothing in this class reads or writes that table.
     */
    public static final String TABLE_NAME = "datachart";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_COLOR = "color";
    public static final String COLUMN_CLOSED = "closed";
    public static final String COLUMN_SHOW_VALUES = "show_values";
    public static final String COLUMN_POINTS = "points";
    public static final String COLUMN_MY_POINTS = "my_points";

    private int id = 0;
    /**
     * Id of the Chart this dataset belongs to; the adapter looks up its Chart by this value.
     */
    private int id_chart = 0;
    private String name = "";
    private String color = "";
    private int closed = 0;
    private int show_values = 0;
    /**
     * JSON array of "x,y" strings, such as ["10,20","35,7"], each one a vote's pixel position.
     */
    private String points = "";
    /**
     * The user's own vote as "x,y", or empty when there is none.
     */
    private String my_point = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_chart() {
        return id_chart;
    }

    public void setId_chart(int id_chart) {
        this.id_chart = id_chart;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public int getShow_values() {
        return show_values;
    }

    public void setShow_values(int show_values) {
        this.show_values = show_values;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getMy_point() {
        return my_point;
    }

    public void setMy_point(String my_point) {
        this.my_point = my_point;
    }

    public ArrayList<String> getPointsArray() {

        // The anonymous TypeToken subclass keeps the generic type ArrayList<String> for Gson,
        // which a plain class literal would lose.
        Type listType = new TypeToken<ArrayList<String>>(){}.getType();
        ArrayList<String> pointsArray = GsonSingleton.getInstance().fromJson(getPoints(), listType);
        // Gson gives null for empty input, so a dataset with no stored points yields an empty list
        // rather than null.
        if (pointsArray == null) {
            pointsArray = new ArrayList<>();
        }

        return pointsArray;

    }

}
