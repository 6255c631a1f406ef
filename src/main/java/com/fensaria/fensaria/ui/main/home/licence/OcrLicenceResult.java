/*
 * Gson target for the driving-licence OCR JSON: words_result maps each field label to a Word
 * holding its recognised text, and each getter looks up one label, returning null when the map or
 * the entry is absent. getSignDate falls back from the start-date label to the duration label.
 * getExpiryDate falls back to computing an end date from the start date plus the duration in
 * years.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.fensaria.fensaria.util.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class OcrLicenceResult extends OcrResponseResult{

    /**
     * Top-level JSON fields that Gson fills by name; only words_result is read by the getters.
     */
    public String log_id;
    public Map<String,Word> words_result;
    public int words_result_num;
    public int direction;

    /**
     * Inner class that Gson fills from each entry's words field.
     */
    public class Word{
        public String words;
    }

    /**
     * The value ocrLicense stores as licenceId and compares with the caller's idNum.
     */
    public String getLicenceNum(){
        if(words_result != null){
            Word mLicenceNum = words_result.get("证号");
            if(mLicenceNum != null){
                return mLicenceNum.words;
            }
        }
        return null;
    }

    /**
     * 有效起始日期
     */
    public String getSignDate(){
        if(words_result != null){
            Word mSignDate = words_result.get("有效起始日期");
            if(mSignDate != null){
                return mSignDate.words;
            }else{
                mSignDate = words_result.get("有效期限");
                if(mSignDate != null){
                    return mSignDate.words;
                }else{
                    return null;
                }
            }

        }
        return null;
    }

    /**
     * 至
     */
    public String getExpiryDate(){
        if(words_result != null){
            Word mExpiryDate = words_result.get("至");
            if(mExpiryDate != null){
                return mExpiryDate.words;
            }else{
                // The duration counts from the start-date label itself; getSignDate would give
                // the duration text when that label is missing.
                Word signDate = words_result.get("有效起始日期");
                Word duration = words_result.get("有效期限");
                // The end date is computed only when both the start-date and duration labels
                // exist, otherwise the method returns null.
                if(signDate != null && duration != null){

                    // Example: a start date that parseLicence turns into some day, with duration
                    // text "6年", gives 6 once 年 is removed, so the result is that day six years
                    // later, formatted by formatLicence.
                    long signTimeMillis = DateUtils.parseLicence(signDate.words);
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(new Date(signTimeMillis));
                    // The duration text must be a whole number once the year character is removed,
                    // or parseInt throws.
                    int year = Integer.parseInt(duration.words.replace("年",""));
                    mCalendar.add(Calendar.YEAR,year);
                    return DateUtils.formatLicence(mCalendar.getTimeInMillis());
                }
            }

        }
        return null;
    }

    public String getCarType(){
        if(words_result != null){
            Word mCarType = words_result.get("准驾车型");
            if(mCarType != null){
                return mCarType.words;
            }
        }
        return null;
    }

    public String getAddress(){
        if(words_result != null){
            Word mAddress = words_result.get("住址");
            if(mAddress != null){
                return mAddress.words;
            }
        }
        return null;
    }

    /**
     * ocrLicense accepts a result only if this returns at least two characters.
     */
    public String getName(){
        if(words_result != null){
            Word mName = words_result.get("姓名");
            if(mName != null){
                return mName.words;
            }
        }
        return null;
    }

    public String getCountry(){
        if(words_result != null){
            Word mCountry = words_result.get("国籍");
            if(mCountry != null){
                return mCountry.words;
            }
        }
        return null;
    }

    public String getBirthday(){
        if(words_result != null){
            Word mBirthday = words_result.get("出生日期");
            if(mBirthday != null){
                return mBirthday.words;
            }
        }
        return null;
    }


    public String getGender(){
        if(words_result != null){
            Word mGender = words_result.get("性别");
            if(mGender != null){
                return mGender.words;
            }
        }
        return null;
    }

    /**
     * Copied unchanged into the licence's firstTime field.
     */
    public String getFirstTime(){
        if(words_result != null){
            Word mFirstTime = words_result.get("初次领证日期");
            if(mFirstTime != null){
                return mFirstTime.words;
            }
        }
        return null;
    }

}
