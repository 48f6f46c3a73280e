/*
 * Callback through which a caller fills a SwipeMenu.
 */
package com.melnodex.widget.swipmenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
