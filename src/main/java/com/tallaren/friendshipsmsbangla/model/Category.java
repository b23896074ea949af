package com.tallaren.friendshipsmsbangla.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category of the API's category list. Serializable, so it can travel as an Intent extra.
 */
public class Category implements Serializable {
    @SerializedName("cat_id")
    private int id;
    @SerializedName("cat_name")
    private String name;
    @SerializedName("cat_img")
    private String img;
    @SerializedName("cat_color")
    private String color;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getImg() { return img; }

    public String getColor() { return color; }
}
