/*
 * Serializable city record, so it can be put into an Intent extra; a hot group entry lists its
 * cities in mCities.
 */
package com.fensaria.fensaria.ui.main.home.city;

import java.io.Serializable;
import java.util.List;

/**
 * 城市信息实体
 */
public class City implements Serializable {

    public List<City> mCities;

    public String cityNo;

    public String city;

    public String cityPrefix;

    public String lng;

    public String lat;

    public boolean isHot;
}
