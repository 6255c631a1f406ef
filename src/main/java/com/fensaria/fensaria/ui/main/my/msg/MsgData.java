/*
 * One page of messages with its paging counters: the current page and the page count.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import java.util.List;

public class MsgData {
    public Integer total;
    public Integer size;
    public int pages;
    public int current;

    public List<Message> records;
}
