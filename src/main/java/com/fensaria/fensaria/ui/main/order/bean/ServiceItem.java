package com.fensaria.fensaria.ui.main.order.bean;

import java.io.Serializable;

/**
 * An extra service of a booking, e.g. an insurance.
 */
public class ServiceItem implements Serializable {
    public String termContent;
    public String termDescription;
    /** 费用，单位（分） */
    public int fee;
    /** 1 按天收费，其他 按次收费 */
    public int unit;
    /** 1 必选 */
    public int requisite;
    /** Client state: chosen by the user (or required). */
    public boolean isCheck;
}
