// Stand-in for the lzy ImagePicker library (com.lzy.imagepicker): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    /** Absolute file path of the image. */
    public String path;
}
