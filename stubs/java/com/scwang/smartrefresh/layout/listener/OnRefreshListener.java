// Stand-in for SmartRefreshLayout's OnRefreshListener: told when the content is pulled down at its top.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);
}
