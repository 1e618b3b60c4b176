/*
 * Mutable holder for one chart: id, name, image address and the image's pixel width and height,
 * all empty or zero until set.
 */
package com.norralix.SportsSummitApp.emotionometer;

/**
 * The chart image that the datasets are drawn over, with its size in pixels.
 */
public class Chart {

    private int id = 0;
    private String name = "";
    private String image = "";
    /**
     * Both sizes start at 0 and are never checked, so a reader gets 0 until a setter has run.
     */
    private int image_width = 0;
    private int image_height = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

}
