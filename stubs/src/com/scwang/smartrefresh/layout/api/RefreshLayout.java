// A small working stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not the
// real one. Written from its callers in this project; the work is done by refresh-layout-kernel 2.x.
package com.scwang.smartrefresh.layout.api;

/**
 * The 1.x name of the layout handed to the 1.x listeners. Callers only call finishRefresh() and
 * finishLoadMore() on it, which the 2.x interface already declares.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
