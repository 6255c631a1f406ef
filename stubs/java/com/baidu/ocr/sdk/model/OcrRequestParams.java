// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): a general recognition request (only the image is used).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class OcrRequestParams {

    private File mImageFile;

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }

    /**
     * Ignored here; the SDK sends the value as a request parameter.
     */
    public void putParam(String key, boolean value) {
    }
}
