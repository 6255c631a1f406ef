/*
 * Reply body: cities grouped by prefix key, plus the hot city list.
 */
package com.fensaria.fensaria.ui.main.home.city;

import java.util.List;
import java.util.TreeMap;

/**
 * 城市请求数据
 */
public class CityData {

    public TreeMap<String, List<City>> cities;
    public List<City> hots;
}
