package com.tallaren.friendshipsmsbangla.model;

import android.graphics.Bitmap;

/**
 * A saved picture of the gallery: its bitmap and its file name.
 */
public class Gallery {
    private Bitmap image;
    private String title;

    public Gallery(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() { return image; }

    public String getTitle() { return title; }
}
