package com.tallaren.friendshipsmsbangla.adapter.quotes_maker;

public class IndexChangedListener {

    public interface CurrentCollageIndexChangedListener {
        /**
         * Called with the adapter position of the chosen entry.
         */
        void onIndexChanged(int position);
    }
}
