/*
 * Gson model of a single quote returned by the API. Each field is filled from the matching JSON
 * key, and the category id, name, image and colour travel inside every quote rather than in a
 * separate object. Because it implements Serializable, a whole instance can be put into an Intent
 * extra or Bundle, as long as every field stays serializable.
 */
package com.tallaren.friendshipsmsbangla.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Quotes implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("cat_id")
    private Integer cat_id;
    @SerializedName("cat_name")
    private String cat_name;
    @SerializedName("cat_img")
    private String cat_img;
    @SerializedName("cat_color")
    private String cat_color;
    @SerializedName("body")
    private String body;
    @SerializedName("date")
    private String date;
    /**
     * Views is kept as the raw JSON string rather than a number, so any caller that needs a count
     * must parse it.
     */
    @SerializedName("views")
    private String views;

    public Integer getId() {
        return id;
    }

    public Integer getCat_id() { return cat_id; }

    public String getCat_name() { return cat_name; }

    public String getCat_img() { return cat_img; }

    public String getCat_color() { return cat_color; }

    public String getBody() {
        return body;
    }

    public String getDate() { return date; }

    public String getViews() { return views; }

    public void setId(Integer id) { this.id = id; }

    public void setCat_id(Integer cat_id) { this.cat_id = cat_id; }

    public void setCat_name(String cat_name) { this.cat_name = cat_name; }

    public void setCat_img(String cat_img) { this.cat_img = cat_img; }

    public void setCat_color(String cat_color) { this.cat_color = cat_color; }

    public void setBody(String body) { this.body = body; }

    public void setDate(String date) { this.date = date; }
}
