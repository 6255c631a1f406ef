/*
 * Single-method callback; implementors supply onRetry, which takes no arguments and returns
 * nothing.
 */
package com.fensaria.fensaria.widget.loadingview;

public interface OnRetryListener {
    void onRetry();
}
