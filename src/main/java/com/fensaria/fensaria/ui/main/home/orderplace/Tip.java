/*
 * A title and details pair, held as one entry in BooKData's tips list.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

public class Tip {
    /**
     * 标题
     */
    String title;

    /**
     * 详情
     */
    String details;
}
