// Stand-in for the Banner 1.x library (com.youth.banner): click callback with the 0-based image position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
