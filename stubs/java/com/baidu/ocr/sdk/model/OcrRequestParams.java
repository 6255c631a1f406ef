// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): a general recognition request (image + options).
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OcrRequestParams {

    private File mImageFile;
    private final Map<String, Object> mParams = new HashMap<>();

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public void putParam(String key, boolean value) {
        mParams.put(key, value);
    }
}
