package com.vellanex.columbus.view.pullrefresh.ui;

/**
 * Define the behavior of the Loading[Header/Footer]Layout, all the Layouts which extends the ILoadingLayout should implement
 * this interface.
 * 
 */
public interface ILoadingLayout {
    enum State {
        /** When the UI is in a non-deterministic state */
        NONE,
        /** When the UI is in a reset state */
        RESET,
        /** When the UI is in a state which the user can pull to refresh */
        PULL_TO_REFRESH,
        /** When the UI is in a state which the user can make a release operation to start refreshing */
        RELEASE_TO_REFRESH,
        /** When the UI is in refreshing */
        REFRESHING,
        /** When the UI is manually in refreshing */
        @Deprecated
        LOADING,
        /** When there is no more data to load */
        NO_MORE_DATA
    }

    void setState(final State state);

    State getState();

    int getContentSize();

    void onPull(float scale);
}
