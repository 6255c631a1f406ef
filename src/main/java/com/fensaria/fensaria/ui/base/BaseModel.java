package com.fensaria.fensaria.ui.base;

/**
 * desc : 处理网络数据
 */

public interface BaseModel {
}
