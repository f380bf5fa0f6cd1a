// Stand-in for the PullToLoadView fork's PullCallback (not served): one shape for all screens.
package com.srx.widget;

public interface PullCallback {

    /** The list was pulled down. */
    void onRefresh();

    /** The list was scrolled to its end while more items may follow. */
    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();

    /** The user tapped the empty or failure view: load the list again. */
    void onReload();

    /** A load ended with no rows while no empty view shows: show the screen's empty state. */
    void onEmpty();
}
