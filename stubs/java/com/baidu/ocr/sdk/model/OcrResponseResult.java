// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): a recognition answer as the cloud API's JSON text.
// Non-final with a no-arg constructor: the app parses getJsonRes() into its own subclass with Gson (the
// field is transient so Gson leaves it out).
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {

    private transient String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    @Override
    public String toString() {
        return String.valueOf(jsonRes);
    }
}
