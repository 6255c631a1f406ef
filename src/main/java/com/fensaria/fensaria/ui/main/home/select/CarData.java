package com.fensaria.fensaria.ui.main.home.select;

import java.util.List;

/**
 * One page of cars as received, with the paging numbers that came with it.
 */
public class CarData {
    public int current;//当前页
    public int pages;//总页数
    public List<Car> records;//数据
    public int size;//每页条数
    public int total;//数据总数
}
