// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): an ID card recognition request (only the image is used).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    private File mImageFile;

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }

    /**
     * Ignored here; the SDK sends this setting with the request.
     */
    public void setDetectDirection(boolean detectDirection) {
    }

    public void setIdCardSide(String idCardSide) {
    }
}
