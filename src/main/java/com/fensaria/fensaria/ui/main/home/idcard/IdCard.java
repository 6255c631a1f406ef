/*
 * Serializable record of the two uploaded ID card images and the text read from them, passed
 * between activities as an intent extra. Callers fill the fields. checkOcrResult decides whether
 * the record is complete enough to submit, and getWord turns a recognition Word into plain text.
 */
package com.fensaria.fensaria.ui.main.home.idcard;

import android.text.TextUtils;

import com.baidu.ocr.sdk.model.Word;
import com.fensaria.fensaria.ui.main.ImagePath;

import java.io.Serializable;

/**
 * <pre>
 *     @desc：身份证bean
 * </pre>
 */
public class IdCard implements Serializable {


    public ImagePath front;
    public ImagePath back;

    public String name;
    public String gender;
    public String nation;
    public String address;
    public String birthday;
    public String idNum; //身份证号码
    public String startDay;
    public String endDay;
    public String signOrganization; // 签发机构

    //驾驶证信息
    public String licenceId; //证件号码 可以跟idNum比较，用来确认本人


    //重新上传
    public void claerFront() {
        front = null;
    }

    public void clearBack() {
        back = null;
    }

    //识别结果
    public boolean checkOcrResult() {
        // True only when name has at least two characters, birthday, address, idNum, startDay and
        // endDay are non-empty, both images are set, and licenceId is empty or equal to idNum. For
        // example, licenceId "A" with idNum "B" fails. Gender, nation and signOrganization are not
        // checked.
        if (TextUtils.isEmpty(name) || name.length() < 2
                || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(address)
                || TextUtils.isEmpty(idNum) || TextUtils.isEmpty(startDay)
                || TextUtils.isEmpty(endDay) || front == null || back == null
                || (!(TextUtils.isEmpty(licenceId) || licenceId.equals(idNum)))) {


            return false;
        } else {
            return true;
        }
    }


    //从word转成string
    public static String getWord(Word mWord) {
        // A missing Word becomes null, which TextUtils.isEmpty treats as empty in the checks that
        // follow.
        if (mWord == null) {
            return null;
        } else {
            return mWord.getWords();
        }
    }
}
