// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): an ID card recognition request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {

    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    private File mImageFile;
    private boolean mDetectDirection;
    private String mIdCardSide;

    public void setImageFile(File imageFile) {
        mImageFile = imageFile;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public void setDetectDirection(boolean detectDirection) {
        mDetectDirection = detectDirection;
    }

    public void setIdCardSide(String idCardSide) {
        mIdCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return mIdCardSide;
    }
}
