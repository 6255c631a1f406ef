/*
 * Driving licence details read by text recognition, plus the licence image, kept serializable so
 * they can travel between screens.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import android.text.TextUtils;

import com.fensaria.fensaria.ui.main.ImagePath;

import java.io.Serializable;

/**
 * 驾照识别信息
 */
public class Licence implements Serializable{

    public String address;
    public String expiryDate;//过期日
    public String birthday;
    public String signDate;//发证日期
    public String gender;
    public String firstTime;//初次领证日期
    public String carType;//准驾车型（C1）
    public String licenceId;//档案编号
    public String name;
    public String idNum;//身份证
    public String country;
    public ImagePath mLicenceImg;//驾照图片
    public long returnTime;//还车时间

    /**
     * True only when licenceId, signDate, expiryDate, carType, address, name and firstTime are
     * non-empty and the image is set; birthday, gender, idNum and country are not checked.
     */
    public boolean checkOcrResult() {
        return !TextUtils.isEmpty(licenceId)
                && !TextUtils.isEmpty(signDate)
                && !TextUtils.isEmpty(expiryDate)
                && !TextUtils.isEmpty(carType)
                && !TextUtils.isEmpty(address)
                && !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(firstTime)
                && mLicenceImg != null;
    }
}
