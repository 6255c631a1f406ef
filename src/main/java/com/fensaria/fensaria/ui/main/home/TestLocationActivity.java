/*
 * Lets a tester type a city, city code, latitude and longitude, and on confirm stores them in
 * public static fields before closing. The values therefore last for the whole process and are
 * reachable through the class, not returned as an activity result.
 */
package com.fensaria.fensaria.ui.main.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;

/**
 * 用来设置测试地址的页面
 */
public class TestLocationActivity extends BaseActivity {

    /**
     * 0 is the starting value until a non-empty latitude or longitude is confirmed.
     */
    public static double lat = 0;
    public static double lng = 0;
    public static String citycode;
    public static String city;

    private TextView tv_city;
    private TextView tv_citycode;
    private TextView tv_lat;
    private TextView tv_lng;

    private Button btn_sure;

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        tv_citycode = (TextView) findViewById(R.id.tv_citycode);
        tv_city = (TextView) findViewById(R.id.tv_city);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_lat = (TextView) findViewById(R.id.tv_lat);
        tv_lng = (TextView) findViewById(R.id.tv_lng);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // City and code are always overwritten, even with an empty string, while an empty
                // latitude or longitude keeps the previous value; text that is not a number makes
                // parseDouble throw NumberFormatException.
                citycode = tv_citycode.getText().toString().trim();
                city = tv_city.getText().toString().trim();
                String latText = tv_lat.getText().toString().trim();
                if (!TextUtils.isEmpty(latText)) {
                    lat = Double.parseDouble(latText);
                }
                String lngText = tv_lng.getText().toString().trim();
                if (!TextUtils.isEmpty(lngText)) {
                    lng = Double.parseDouble(lngText);
                }
                finish();
            }
        });
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_test_location;
    }
}
