/*
 * Callback with one method that is handed a SwipeMenu to act on.
 */
package com.zalvora.xyuanw.listview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
