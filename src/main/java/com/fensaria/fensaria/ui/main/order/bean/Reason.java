package com.fensaria.fensaria.ui.main.order.bean;

import java.io.Serializable;

/**
 * A cancel reason; sent back as the cancel request body with orderNo filled in.
 */
public class Reason implements Serializable {
    public int reasonId;
    public String reasonDescription;
    public String orderNo;
}
