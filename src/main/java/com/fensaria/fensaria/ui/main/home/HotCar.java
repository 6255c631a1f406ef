/*
 * Plain data holder for one hot car entry, with public fields filled from the list request's
 * reply.
 */
package com.fensaria.fensaria.ui.main.home;

/**
 * 热门车型实体
 */
public class HotCar {

    public int pid;
    public int width;
    public int height;
    public int mid;
    public String title;
    public String img;
    public String cm;
    public String lp;

    /** 日租价，单位（分） */
    public long bp;

    /** 数据点 埋点 */
    public String pm;

}
