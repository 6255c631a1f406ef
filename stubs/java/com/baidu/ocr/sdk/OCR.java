// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk): no cloud. The token is always granted; an image is
// "recognised" by reading the JSON file of the same base name beside it (photo.jpg -> photo.json) in the
// cloud API's shape {"words_result":{"<field>":{"words":"..."}},...}. No readable JSON file -> onError.
// Every callback is posted to the main thread.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OCR {

    private static OCR sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        deliver(listener, new AccessToken("stand-in-token"), null);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        try {
            JSONObject json = new JSONObject(readJsonBeside(params.getImageFile()));
            JSONObject wordsResult = json.optJSONObject("words_result");
            if (wordsResult == null) {
                throw new JSONException("no words_result");
            }
            deliver(listener, new IDCardResult(wordsResult), null);
        } catch (IOException | JSONException e) {
            deliver(listener, null, new OCRError("recognition failed: " + e.getMessage(), e));
        }
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        try {
            String text = readJsonBeside(params.getImageFile());
            new JSONObject(text);
            OcrResponseResult result = new OcrResponseResult();
            result.setJsonRes(text);
            deliver(listener, result, null);
        } catch (IOException | JSONException e) {
            deliver(listener, null, new OCRError("recognition failed: " + e.getMessage(), e));
        }
    }

    /**
     * Nothing is held between calls.
     */
    public void release() {
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result, final OCRError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onResult(result);
                }
            }
        });
    }

    private static String readJsonBeside(File image) throws IOException {
        String name = image.getName();
        File json = new File(image.getParentFile(), name.substring(0, name.lastIndexOf('.')) + ".json");
        InputStream in = new FileInputStream(json);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
