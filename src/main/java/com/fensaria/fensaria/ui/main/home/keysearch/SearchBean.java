/*
 * Serializable search parameters carried between screens as an Intent extra; the keyword search
 * fills in keyword before opening car selection, and pageSize starts at 20.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import com.fensaria.fensaria.ui.main.home.map.Point;

import java.io.Serializable;

public class SearchBean implements Serializable {
	public int pageNo;
	public int pageSize = 20;
	public String keyword;//搜索关键字
	public int productId;//商品id
	public String cityNo;//当前城市编码
	public Point mGetPoint;//用户想要取车点
	public Point mReturnPoint;//用户想要还车点
	public Long getTime;//取车时间
	public Long returnTime;//还车时间
	public String getLocation;//取车地点
	public String returnLocation;//还车地点
	public boolean isShow;//是否开启地图模式
}
