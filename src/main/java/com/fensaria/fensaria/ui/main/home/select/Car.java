package com.fensaria.fensaria.ui.main.home.select;

import java.io.Serializable;

/**
 * One rentable car product as it appears in the selection list.
 */
public class Car implements Serializable {
    public int productId;//产品ID
    public int saleable;//是否可售 1:可售
    /**
     * In fen, so 12345 is 123.45 yuan; the adapter divides by 100 to show it.
     */
    public int predictTotalPrice;//预计总价,单位：分
    public String productName;//产品名称
    public int collected;//是否已收藏
    public int dailyAvePrice;//日均价
    public String impressionUrl;//车辆曝光链接
    public String description;//车型描述
    public String clickUrl;//车辆点击链接
    public String productIcon;//产品图标
    public String picture;//车型图地址

    /**
     * Inner, not static, so serializing a CarModel also serializes the Car that encloses it.
     */
    public class CarModel implements Serializable {
        public String displacement;//排量
        public String gearbox;//变速箱
        public String level;//车辆等级
        public String seats;//座位数
    }
}
