/*
 * Holds one message's fields as they arrive in a page and appear per row.
 */
package com.fensaria.fensaria.ui.main.my.msg;

public class Message {
    public int msgId;
    public int msgType;
    public String orderStatus;
    public int readStatus;
    public String title;
    public long orderNo;
    public long sendTime;
}
