package com.zalvora.xyuanw.pullrefresh.ui;

public interface ILoadingLayout {

    public enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user has pulled until
         * the refresh can happen.
         */
        PULL_TO_REFRESH,

        /**
         * Reached once the pull has gone far enough that letting go starts a refresh.
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently in the refresh state
         */
        REFRESHING,

        /**
         * @deprecated Use RESET or REFRESHING, depending on how you're
         *             using it.
         */
        @Deprecated
        LOADING,

        /**
         * The state when the there is no more data.
         */
        NO_MORE_DATA
    }

    /**
     * @return The current size (in pixels) of the content View .
     */
    public int getContentSize();

    /**
     * Switches the layout to one of the states below; NONE is only the initial value.
     */
    public void setState(State state);

    public State getState();

    /**
     * Notify the Loading Layout that the user has pull further by
     * <var>value</var> on the View
     *
     * @param value - Value between 0 and 1.
     */
    public void onPull(float value);

}
