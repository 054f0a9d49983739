// Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smart.refresh.layout.api); the served kernel is built on the old support library.
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/** A layout that refreshes its content when pulled down. */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Starts a refresh as if pulled; false while one is running. */
    boolean autoRefresh();

    /** Ends the running refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed);
}
