/*
 * Plain data holder for the booking response: the presenter receives it as the payload of the
 * reservation call and passes it straight to the view.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

import com.fensaria.fensaria.ui.main.home.select.Car;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;

import java.util.List;

public class BooKData {

    /**
     * 产品详情
     */
    public Car product;

    public int checkCommand;

    /**
     * 免赔金额
     */
    public int poundage;

    /**
     * 可选列表
     */
    public List<ServiceItem> serviceItems;

    /**
     * 预定提示
     */
    public List<Tip> tips;

    public Order orderInfo;


}
