// Stand-in for the Banner 1.x library (com.youth.banner): the style and indicator gravity constants the app uses.
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of round dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: centred horizontally at the bottom. */
    public static final int CENTER = 6;
}
