package com.fensaria.fensaria.ui.main;

import java.io.Serializable;

/**
 * Result of an image upload. Serializable because IdCard and Licence carry it in intent extras.
 */
public class ImagePath implements Serializable {
    /** 服务器路径，提交时回传 */
    public String imagePath;
    /** 完整图片地址，用于显示 */
    public String imageUrl;
}
