package com.fensaria.fensaria.ui.main.order.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of orders, with the cancel reasons and hotline that go with the list.
 */
public class OrderData implements Serializable {
    public int current;
    public int pages;
    public List<Order> records;
    public String hotline;
    public List<Reason> cancelReasons;
}
