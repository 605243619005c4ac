// Stand-in for SmartRefreshLayout's RefreshLayout interface: the members the app calls on its pull layouts.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** When on, scrolling the content to its end starts a load without a pull. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** When off, content that does not fill the layout never loads more. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the running refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load after the given delay in milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
