/*
 * A single-method callback: implementers provide onLoadMore, which takes no arguments and returns
 * nothing.
 */
package com.seltafen.naming.commonclass;

public interface OnLoadMoreListener {
    void onLoadMore();
}
