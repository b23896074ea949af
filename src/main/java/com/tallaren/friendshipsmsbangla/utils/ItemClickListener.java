package com.tallaren.friendshipsmsbangla.utils;

import android.view.View;

/**
 * Callback for a click on a list item, given the clicked view and its adapter position.
 */
public interface ItemClickListener {

    void onClick(View view, int position);

}
