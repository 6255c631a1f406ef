// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): ID card fields read from the cloud API's
// "words_result" object (keys 姓名 性别 民族 出生 住址 公民身份号码 on the front, 签发日期 失效日期 签发机关
// on the back). A missing key gives a null Word.
package com.baidu.ocr.sdk.model;

import org.json.JSONObject;

public class IDCardResult {

    private final Word mName;
    private final Word mGender;
    private final Word mEthnic;
    private final Word mBirthday;
    private final Word mAddress;
    private final Word mIdNumber;
    private final Word mSignDate;
    private final Word mExpiryDate;
    private final Word mIssueAuthority;

    public IDCardResult(JSONObject wordsResult) {
        mName = word(wordsResult, "姓名");
        mGender = word(wordsResult, "性别");
        mEthnic = word(wordsResult, "民族");
        mBirthday = word(wordsResult, "出生");
        mAddress = word(wordsResult, "住址");
        mIdNumber = word(wordsResult, "公民身份号码");
        mSignDate = word(wordsResult, "签发日期");
        mExpiryDate = word(wordsResult, "失效日期");
        mIssueAuthority = word(wordsResult, "签发机关");
    }

    private static Word word(JSONObject wordsResult, String key) {
        JSONObject item = wordsResult.optJSONObject(key);
        return item == null || !item.has("words") ? null : new Word(item.optString("words"));
    }

    public Word getName() {
        return mName;
    }

    public Word getGender() {
        return mGender;
    }

    public Word getEthnic() {
        return mEthnic;
    }

    public Word getBirthday() {
        return mBirthday;
    }

    public Word getAddress() {
        return mAddress;
    }

    public Word getIdNumber() {
        return mIdNumber;
    }

    public Word getSignDate() {
        return mSignDate;
    }

    public Word getExpiryDate() {
        return mExpiryDate;
    }

    public Word getIssueAuthority() {
        return mIssueAuthority;
    }

    @Override
    public String toString() {
        return "IDCardResult{name=" + mName + ", gender=" + mGender + ", ethnic=" + mEthnic + ", birthday=" + mBirthday
                + ", address=" + mAddress + ", idNumber=" + mIdNumber + ", signDate=" + mSignDate
                + ", expiryDate=" + mExpiryDate + ", issueAuthority=" + mIssueAuthority + "}";
    }
}
