package com.fensaria.fensaria.ui.main.order.bean;

import com.fensaria.fensaria.ui.main.home.select.Car;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail as read from the server; also the body of an order submit.
 */
public class OrderDetail implements Serializable {
    public int productId;
    public Car product;
    public Order orderInfo;
    public List<ServiceItem> serviceItems;
    public Driver driver;
    public List<Reason> cancelReasons;
    public String hotline;
}
