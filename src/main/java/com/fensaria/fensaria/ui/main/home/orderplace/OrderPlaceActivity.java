/*
 * Shows the order form for one rental search and submits it. bindView fills the times and
 * locations from the SearchBean extra and asks the presenter for the booking data. onReseveBooks
 * then draws the product, service items, tips and total. Current choices are kept in view tags:
 * Long millis on the two time views, a location string plus a Point on the location views, the
 * edit flag on tv_edit, the uploaded IdCard and Licence on their rows, and the total on
 * tv_total_fee. Times and locations change only in edit mode, and leaving edit mode reloads the
 * booking with the updated search; submitOrder validates and sends an OrderDetail, and
 * onOrderDetail opens the success screen.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.Constant;
import com.fensaria.fensaria.ui.login.LoginActivity;
import com.fensaria.fensaria.ui.main.home.OnTimeListener;
import com.fensaria.fensaria.ui.main.home.idcard.IdCard;
import com.fensaria.fensaria.ui.main.home.idcard.IdCardActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.licence.Licence;
import com.fensaria.fensaria.ui.main.home.licence.LicenceActivity;
import com.fensaria.fensaria.ui.main.home.map.MapActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.select.Car;
import com.fensaria.fensaria.ui.main.home.success.PlaceSuccessActivity;
import com.fensaria.fensaria.ui.main.order.bean.Driver;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;
import com.fensaria.fensaria.ui.main.order.charge.ChargeActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the View of the order-place contract and as the single click listener for every tappable
 * row, so onClick dispatches on view id.
 */
public class OrderPlaceActivity extends BaseActivity<OrderPlaceContract.Presenter> implements OrderPlaceContract.View, View.OnClickListener {

    /**
     * The invite-code row and its divider stay visible only while onQueryOrder reports that the
     * user has no orders yet.
     */
    View v_invite_code;
    View ll_invite_code;
    ImageView iv_car;
    TextView tv_product;
    TextView tv_product_des;
    TextView tv_saleable;
    TextView tv_dailyAvePrice;
    TextView tv_get_time;
    TextView tv_return_time;
    TextView tv_get_location;
    TextView tv_return_location;
    /**
     * Its Boolean tag is the edit-mode flag read by isEnable; it starts false, so times and
     * locations are locked until the user taps it.
     */
    TextView tv_edit;
    private LinearLayout ll_car_ensure;
    private LinearLayout ll_tips;
    TextView tv_total_fee;
    TextView tv_charge;
    private RelativeLayout rl_driver_license;
    TextView tv_license;
    private RelativeLayout rl_driver_idcard;
    TextView tv_idcard;
    private LinearLayout ll_idcard;
    private LinearLayout ll_licence;
    TextView tv_idName;
    TextView tv_idNum;
    TextView tv_firstTime;
    TextView tv_validity;
    TextView tv_submit_order;
    EditText et_invite_code;
    EditText et_driver_phone;
    CheckBox cb_agreement;
    TextView tv_agreement;

    /**
     * Used only as a container; both refresh and load-more are switched off in bindView.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The search the form started from, kept in step with every time and location edit so a reload
     * asks for the current choices.
     */
    private SearchBean mSearchBean;
    /**
     * Booking data from the first successful load; later loads replace only its product, so the
     * service items and their check state persist.
     */
    private BooKData mBooKData;
    /**
     * Request codes that onActivityResult uses to tell the id-card result from the licence result.
     */
    private static final int IMAGE_IDCARD_PICKER = 201;
    private static final int IMAGE_LICENCE_PICKER = 202;
    /**
     * Set once the order count has been queried, so onResume asks only once per activity even if
     * the user returns several times.
     */
    private Boolean isQuery = false;

    @Override
    public OrderPlaceContract.Presenter getPresenter() {
        return new OrderPlacePresenter();
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // bindView dereferences mSearchBean directly, so this screen needs a SearchBean extra to
        // be present.
        mSearchBean = (SearchBean) getIntent().getSerializableExtra("SearchBean");
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = findViewById(R.id.iv_back);
        v_invite_code = findViewById(R.id.v_invite_code);
        ll_invite_code = findViewById(R.id.ll_invite_code);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("提交订单");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableRefresh(false);

        iv_car = findViewById(R.id.iv_car);
        tv_product = findViewById(R.id.tv_product);
        tv_product_des = findViewById(R.id.tv_product_des);
        tv_saleable = findViewById(R.id.tv_saleable);
        tv_dailyAvePrice = findViewById(R.id.tv_dailyAvePrice);
        tv_get_time = findViewById(R.id.tv_get_time);
        tv_return_time = findViewById(R.id.tv_return_time);
        tv_get_location = findViewById(R.id.tv_get_location);
        tv_return_location = findViewById(R.id.tv_return_location);

        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        // false means not editing; the edit toggle and isEnable both cast this tag to boolean, so
        // it must always hold a Boolean.
        tv_edit.setTag(false);

        ll_car_ensure = findViewById(R.id.ll_car_ensure);
        ll_tips = findViewById(R.id.ll_tips);

        tv_total_fee = findViewById(R.id.tv_total_fee);
        tv_charge = findViewById(R.id.tv_charge);
        tv_charge.setOnClickListener(this);

        rl_driver_license = findViewById(R.id.rl_driver_license);
        rl_driver_license.setOnClickListener(this);
        tv_license = findViewById(R.id.tv_license);

        rl_driver_idcard = findViewById(R.id.rl_driver_idcard);
        rl_driver_idcard.setOnClickListener(this);

        tv_idcard = findViewById(R.id.tv_idcard);
        ll_idcard = findViewById(R.id.ll_idcard);
        ll_licence = findViewById(R.id.ll_licence);
        tv_idName = findViewById(R.id.tv_idName);
        tv_idNum = findViewById(R.id.tv_idNum);
        tv_firstTime = findViewById(R.id.tv_firstTime);
        tv_validity = findViewById(R.id.tv_validity);

        tv_submit_order =  findViewById(R.id.tv_submit_order);
        tv_submit_order.setOnClickListener(this);
        et_invite_code = findViewById(R.id.et_invite_code);
        et_driver_phone = findViewById(R.id.et_driver_phone);
        cb_agreement = findViewById(R.id.cb_agreement);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setText(Html.fromHtml("我已经阅读并同意<font color='#303F9F'>《星途租车租赁合同》</font>"));
        tv_agreement.setOnClickListener(this);

        // Each time view keeps its epoch millis in its tag, which setTotalFee, the pickers and
        // submitOrder read instead of parsing the displayed text.
        tv_get_time.setText(Html.fromHtml("<font color='#A3A3A3'>取车时间:  </font>" + DateUtils.formatOrderPlace(mSearchBean.getTime)));
        tv_get_time.setTag(mSearchBean.getTime);
        tv_get_time.setOnClickListener(this);
        tv_return_time.setText(Html.fromHtml("<font color='#A3A3A3'>还车时间:  </font>" + DateUtils.formatOrderPlace(mSearchBean.returnTime)));
        tv_return_time.setTag(mSearchBean.returnTime);
        tv_return_time.setOnClickListener(this);
        tv_get_location.setText(Html.fromHtml("<font color='#A3A3A3'>取车地点:  </font>" + mSearchBean.getLocation));
        // The plain tag holds the address string sent with the order, and the keyed tag holds the
        // Point handed to the map picker as lat and lng.
        tv_get_location.setTag(mSearchBean.getLocation);
        tv_get_location.setTag(R.id.tv_get_location, mSearchBean.mGetPoint);
        tv_get_location.setOnClickListener(this);
        tv_return_location.setText(Html.fromHtml("<font color='#A3A3A3'>还车地点:  </font>" + mSearchBean.returnLocation));
        tv_return_location.setTag(mSearchBean.returnLocation);
        tv_return_location.setTag(R.id.tv_return_location, mSearchBean.mReturnPoint);
        tv_return_location.setOnClickListener(this);

        // Starts the first booking load; the response arrives in onReseveBooks, which builds the
        // product, service and tip sections.
        mPresenter.getReseveBooks(mSearchBean, true);
    }

    /**
     * A null product leaves the header as laid out.
     */
    private void setProductInfo(Car mProduct) {
        if (mProduct != null) {
            GlideApp.with(AppApplication.getInstance()).load(mProduct.picture).placeholder(R.mipmap.ic_launcher).into(iv_car);
            tv_product.setText(mProduct.productName);
            tv_product_des.setText(mProduct.description);
            // Prices are in hundredths and this is integer division, so a dailyAvePrice of 12999
            // shows as 129 with the fraction dropped.
            tv_dailyAvePrice.setText(String.valueOf(mProduct.dailyAvePrice / 100));
            setSaleable(mProduct.saleable);
        }
    }

    /**
     * Only the value 1 counts as bookable; any other value shows the sold-out style, and
     * submitOrder uses the same test.
     */
    private void setSaleable(int saleable) {
        if (saleable == 1) {
            tv_saleable.setBackgroundResource(R.drawable.btn_car_green_bg);
            tv_saleable.setTextColor(ContextUtils.getColor(R.color.common_green));
            tv_saleable.setText("可预定");
        } else {
            tv_saleable.setBackgroundResource(R.drawable.btn_car_gray_bg);
            tv_saleable.setTextColor(ContextUtils.getColor(R.color.gray_a3));
            tv_saleable.setText("已租满");
        }
    }

    /**
     * Recomputes the total from the rental days, the daily price, the poundage and the checked
     * service items, and stores the raw sum in the total view's tag for the charge preview and
     * submit. Per-day items (unit 1) are multiplied by the days and others are added once.
     * Example: daily 20000 over 3 days, poundage 2000, a checked per-day item of 1000 and a
     * checked one-off item of 5000 give 60000 + 2000 + 3000 + 5000 = 70000, shown as ¥700.
     */
    private void setTotalFee() {
        if (mBooKData != null && mBooKData.product != null) {
            // The day count comes from DateUtils.getDValue on the two tagged times, so both tags
            // must already hold Long values.
            int dValue = DateUtils.getDValue((Long) tv_get_time.getTag(), (Long) tv_return_time.getTag());
            long mTotalFee = mBooKData.product.dailyAvePrice * dValue;
            mTotalFee += mBooKData.poundage;
            if (mBooKData.serviceItems != null) {
                for (ServiceItem mServiceItem : mBooKData.serviceItems) {
                    if (mServiceItem.isCheck) {
                        if (mServiceItem.unit == 1) {
                            mTotalFee += mServiceItem.fee * dValue;
                        } else {
                            mTotalFee += mServiceItem.fee;
                        }
                    }
                }
            }
            // The displayed total is truncated to whole units, while the tag keeps the exact value
            // in hundredths.
            tv_total_fee.setText("¥" + (mTotalFee / 100));
            tv_total_fee.setTag(mTotalFee);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_car_orderplace;
    }

    /**
     * Adds one row per service item to ll_car_ensure. It is called only on the first successful
     * load, so rows are not duplicated by reloads.
     */
    private void setCarEnsure(List<ServiceItem> mServiceItems) {
        if (mServiceItems != null && !mServiceItems.isEmpty()) {
            // Shared by all rows; tapping a row opens that item's detail dialog using the
            // ServiceItem stored in the row's tag.
            View.OnClickListener mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    if (tag != null) {
                        DialogUtils.showServiceItemDialog(getContext(), (ServiceItem) tag);
                    }
                }
            };
            // Writes the new check state back into the ServiceItem itself, so setTotalFee, the
            // charge preview and submitOrder all see the same selection.
            CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Object tag = compoundButton.getTag();
                    if (tag != null) {
                        ServiceItem mServiceItem = (ServiceItem) tag;
                        mServiceItem.isCheck = b;
                        setTotalFee();
                    }
                }
            };
            for (ServiceItem mServiceItem : mServiceItems) {
                View inflate = ContextUtils.inflate(this, R.layout.activity_orderplace_ensure_item);
                inflate.setTag(mServiceItem);
                inflate.setOnClickListener(mOnClickListener);
                TextView tv_ensure_content = inflate.findViewById(R.id.tv_ensure_content);
                tv_ensure_content.setText(mServiceItem.termContent);
                TextView tv_ensure_charge = inflate.findViewById(R.id.tv_ensure_charge);
                CheckBox cb_service = inflate.findViewById(R.id.cb_service);
                TextView tv_service = inflate.findViewById(R.id.tv_service);
                cb_service.setTag(mServiceItem);
                // A required item (requisite 1) is forced on, and its checkbox is disabled and
                // hidden with tv_service shown in its place so it cannot be unchecked.
                if (mServiceItem.requisite == 1) {
                    mServiceItem.isCheck = true;
                    // setChecked runs before the listener is attached, so no callback fires here;
                    // isCheck is set directly on the line above.
                    cb_service.setChecked(true);
                    cb_service.setEnabled(false);
                    cb_service.setVisibility(View.INVISIBLE);
                    tv_service.setVisibility(View.VISIBLE);
                }
                // The listener is attached after the required-item setup for every row, optional
                // or not.
                cb_service.setOnCheckedChangeListener(mOnCheckedChangeListener);
                if (mServiceItem.unit == 1) {
                    // The fee is divided by 100.0 and formatted with at most two decimals, so 1550
                    // shows as ¥15.5 and 2000 as ¥20.
                    tv_ensure_charge.setText("¥" + new DecimalFormat("0.##").format(mServiceItem.fee / 100.0) + "元/天");
                } else {
                    tv_ensure_charge.setText("¥" + new DecimalFormat("0.##").format(mServiceItem.fee / 100.0) + "元");
                }
                ll_car_ensure.addView(inflate);
            }
        }
    }

    /**
     * Appends one title-and-details row per tip; a null or empty list adds nothing.
     */
    private void setTips(List<Tip> mTips) {
        if (mTips != null && !mTips.isEmpty()) {
            for (Tip mTip : mTips) {
                View inflate = ContextUtils.inflate(this, R.layout.activity_orderplace_tip_item);
                inflate.setTag(mTip);
                TextView tv_title = inflate.findViewById(R.id.tv_title);
                tv_title.setText(mTip.title);
                TextView tv_des = inflate.findViewById(R.id.tv_des);
                tv_des.setText(mTip.details);
                ll_tips.addView(inflate);
            }
        }
    }

    @Override
    public void onReseveBooks(BooKData mBooKData, LoadingResult mException) {
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            if (this.mBooKData == null) {
                this.mBooKData = mBooKData;
                setProductInfo(mBooKData.product);
                setCarEnsure(mBooKData.serviceItems);
                setTips(mBooKData.tips);
                setTotalFee();
            } else {
                this.mBooKData.product = mBooKData.product;
                // Saleable and the total are redrawn on reload, so the total follows the
                // product's dailyAvePrice for the new times.
                setSaleable(this.mBooKData.product.saleable);
                setTotalFee();
            }
        } else {
            // On failure the previous booking data and total stay in place.
            ToastUtils.showSingle(mException.getMessage());
        }
    }

    @Override
    public void onOrderDetail(OrderDetail mOrderDetail, LoadingResult mException) {
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            Intent mIntent = new Intent(this, PlaceSuccessActivity.class);
            mIntent.putExtra("OrderDetail", mOrderDetail);
            startActivity(mIntent);
            onBackPressed();
        } else {
            ToastUtils.showSingle(mException.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the user is logged in, so after a login started from the submit button the
        // count is fetched on return.
        if(UserManager.getInstance().isLogin() && !isQuery)
            mPresenter.queryOrder();
    }

    @Override
    public void onQueryOrder(int mOrderCount) {
        isQuery = true;
        if(mOrderCount == 0){
            ll_invite_code.setVisibility(View.VISIBLE);
            v_invite_code.setVisibility(View.VISIBLE);
        }else{
            et_invite_code.setText("");
            ll_invite_code.setVisibility(View.GONE);
            v_invite_code.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A logged-out user is sent to login and nothing is submitted; the user has to tap
            // submit again afterwards.
            case R.id.tv_submit_order: {
                if (!UserManager.getInstance().isLogin()) {
                    Intent mLoginIntent = new Intent(this, LoginActivity.class);
                    startActivity(mLoginIntent);
                    return;
                } else {
                    submitOrder();
                }
            }
            break;
            case R.id.tv_return_time: {
                // The return picker runs from Constant.HOUR / 2 after the pickup time to three
                // years past that, so the return can never be set before pickup.
                if (isEnable()) {
                    DialogUtils.showChooseTime(getContext(), "还车时间", (Long) view.getTag(), (Long) tv_get_time.getTag() + Constant.HOUR / 2L, (Long) tv_get_time.getTag() + Constant.HOUR / 2L + Constant.YEAR * 3L, new OnOrderTimeSelectListener(view));
                }
            }
            break;
            case R.id.tv_get_time: {
                // The pickup picker starts at two Constant.HOUR from now, the same margin
                // canSelectCar enforces at submit, and ends three years later.
                if (isEnable()) {
                    DialogUtils.showChooseTime(getContext(), "取车时间", (Long) view.getTag(), System.currentTimeMillis() + Constant.HOUR * 2L, System.currentTimeMillis() + Constant.YEAR * 3L + Constant.HOUR * 2L, new OnOrderTimeSelectListener(view));
                }
            }
            break;
            // The last chosen Point is passed so the map opens on it; without one the map gets no
            // coordinates.
            case R.id.tv_get_location: {
                if (isEnable()) {
                    Intent mGetIntent = new Intent (getContext(), MapActivity.class);
                    Object mGetTag = tv_get_location.getTag(R.id.tv_get_location);
                    if (mGetTag != null) {
                        Point mGetPoint = (Point) mGetTag;
                        mGetIntent.putExtra("lat", mGetPoint.lat);
                        mGetIntent.putExtra("lng", mGetPoint.lng);
                    }
                    // The two request codes tell pickup from return in onActivityResult;
                    // MapActivity's success result code is also 1000.
                    startActivityForResult(mGetIntent, Constant.RESUST_GET_LOCTION_CODE);
                }
            }
            break;
            case R.id.tv_return_location: {
                if (isEnable()) {
                    Intent mReturnIntent = new Intent (getContext(), MapActivity.class);
                    Object mReturnTag = tv_return_location.getTag(R.id.tv_return_location);
                    if (mReturnTag != null) {
                        Point mReturnPoint = (Point) mReturnTag;
                        mReturnIntent.putExtra("lat", mReturnPoint.lat);
                        mReturnIntent.putExtra("lng", mReturnPoint.lng);
                    }
                    startActivityForResult(mReturnIntent, Constant.RESUST_RETURN_LOCTION_CODE);
                }
            }
            break;
            case R.id.tv_edit: {
                // When editing, this tap finishes the edit and reloads the booking with
                // mSearchBean, which already carries every time and location change; the first tap
                // only enters edit mode.
                boolean mEnable = (boolean) tv_edit.getTag();
                tv_edit.setTag(!mEnable);
                if (mEnable) {
                    tv_edit.setText("修改");
                    mPresenter.getReseveBooks(mSearchBean, true);
                } else {
                    tv_edit.setText("完成");
                }
            }
            break;
            // Builds a fee-breakdown preview from the current form without submitting anything;
            // nothing happens before booking data has loaded.
            case R.id.tv_charge: {
                if (mBooKData != null && mBooKData.product != null) {
                    OrderDetail mOrderDetail = new OrderDetail();
                    // The booking's orderInfo is cloned so the overrides below do not change the
                    // stored booking data.
                    mOrderDetail.orderInfo = mBooKData.orderInfo.clone();
                    mOrderDetail.orderInfo.poundage = mBooKData.poundage;
                    mOrderDetail.orderInfo.returnTime = (Long) tv_return_time.getTag();
                    mOrderDetail.orderInfo.getTime = (Long) tv_get_time.getTag();
                    mOrderDetail.orderInfo.returnLocation = (String) tv_return_location.getTag();
                    mOrderDetail.orderInfo.getLocation = (String) tv_get_location.getTag();
                    Object totalFee = tv_total_fee.getTag();
                    // Falls back to 0 if setTotalFee has never stored a total.
                    mOrderDetail.orderInfo.totalFee = totalFee == null ? 0 : (long) tv_total_fee.getTag();
                    mOrderDetail.orderInfo.dailyAvePrice = mBooKData.product.dailyAvePrice;
                    List<ServiceItem> mServiceItems = new ArrayList<>();
                    if (mBooKData.serviceItems != null) {
                        for (ServiceItem mServiceItem : mBooKData.serviceItems) {
                            if (mServiceItem.isCheck) {
                                mServiceItems.add(mServiceItem);
                            }
                        }
                    }
                    mOrderDetail.serviceItems = mServiceItems;
                    Intent mIntent = new Intent(this, ChargeActivity.class);
                    mIntent.putExtra("orderDetail", mOrderDetail);
                    startActivity(mIntent);
                }
            }
            break;
            // Opens the licence editor with any licence already uploaded, the id number from the
            // id card and the return time, so the two documents and the rental dates can be
            // checked against each other there.
            case R.id.rl_driver_license: {
                Intent mLicenceIntent = new Intent(this, LicenceActivity.class);
                Licence mLicence = (Licence) rl_driver_license.getTag();
                if (mLicence == null) {
                    mLicence = new Licence();
                }
                IdCard mIdCard = (IdCard) rl_driver_idcard.getTag();
                if (mIdCard != null) {
                    mLicence.idNum = mIdCard.idNum;
                }
                mLicence.returnTime = (Long) tv_return_time.getTag();
                mLicenceIntent.putExtra("licence", mLicence);
                startActivityForResult(mLicenceIntent, IMAGE_LICENCE_PICKER);
            }
            break;
            // Opens the id-card editor with any card already uploaded and, if a licence exists,
            // its licence id.
            case R.id.rl_driver_idcard: {
                Intent mIdCardIntent = new Intent(this, IdCardActivity.class);
                IdCard mIdCard = (IdCard) rl_driver_idcard.getTag();
                if (mIdCard == null) {
                    mIdCard = new IdCard();
                }
                Licence mLicenceTag = (Licence) rl_driver_license.getTag();
                if (mLicenceTag != null) {
                    mIdCard.licenceId = mLicenceTag.licenceId;
                }
                mIdCardIntent.putExtra("idcard", mIdCard);
                startActivityForResult(mIdCardIntent, IMAGE_IDCARD_PICKER);
            }
            break;
            case R.id.tv_agreement: {
                Intent mWebIntent = new Intent(this, WebActivity.class);
                // The timestamp query value makes the URL different on each open.
                mWebIntent.putExtra("url","https://h5.carhire.example/lease.html?v=" + System.currentTimeMillis());
                startActivity(mWebIntent);
            }
            break;
        }
    }

    /**
     * Handles a choice from either time picker; mView is the time view the picker was opened for.
     */
    private class OnOrderTimeSelectListener extends OnTimeListener {
        public OnOrderTimeSelectListener(View mView) {
            super(mView);
        }

        @Override
        public void onTimeSelect(Calendar mCalendar) {
            long timeInMillis = mCalendar.getTimeInMillis();
            // The chosen millis go into the view's tag, which is what the pricing and submit code
            // read.
            mView.setTag(timeInMillis);
            if (mView == tv_get_time) {
                mSearchBean.getTime = timeInMillis;
                tv_get_time.setText(Html.fromHtml("<font color='#A3A3A3'>取车时间:  </font>" + DateUtils.formatOrderPlace(timeInMillis)));
                // A new pickup time moves the return time to one day later and opens its picker
                mCalendar.setTime(new Date(DateUtils.DAY + timeInMillis));
                // The same Calendar is reused, so timeInMillis now holds the new return time.
                // Example: pickup at 10:00 on one day gives a return at 10:00 on the next.
                timeInMillis = mCalendar.getTimeInMillis();
                mSearchBean.returnTime = timeInMillis;
                tv_return_time.setTag(timeInMillis);
                tv_return_time.setText(Html.fromHtml("<font color='#A3A3A3'>还车时间:  </font>" + DateUtils.formatOrderPlace(timeInMillis)));
                // Opens the return picker right away; isEnable is still true because the pickup
                // picker could only open in edit mode.
                OrderPlaceActivity.this.onClick(tv_return_time);
            } else {
                // For a return choice only the return side changes; the pickup time is left as it
                // was.
                mSearchBean.returnTime = timeInMillis;
                tv_return_time.setText(Html.fromHtml("<font color='#A3A3A3'>还车时间:  </font>" + DateUtils.formatOrderPlace(timeInMillis)));
            }
            // Both branches change the rental length, so the total is recomputed with the current
            // product and checked items.
            setTotalFee();
        }
    }

    /**
     * True while the edit toggle is on; the time and location rows respond only then, and
     * submitOrder refuses to run.
     */
    private boolean isEnable() {
        return (boolean) tv_edit.getTag();
    }

    /**
     * Measured at submit time against the current clock, so a pickup that met the
     * two-Constant.HOUR margin when it was picked can fail it later.
     */
    private boolean canSelectCar() {
        long mDValue = (Long) tv_get_time.getTag() - System.currentTimeMillis();
        return mDValue >= Constant.HOUR * 2L;
    }

    /**
     * Checks run in a fixed order and each failure shows one toast and stops: booking loaded, not
     * editing, pickup far enough ahead, product bookable, contract accepted, then phone, id card,
     * licence and licence expiry.
     */
    private void submitOrder() {
        if (mBooKData == null || mBooKData.product == null) return;
        if (isEnable()) {
            ToastUtils.showSingle("请完成修改后,再提交");
            return;
        }
        if (!canSelectCar()) {
            ToastUtils.showSingle("取车时间须在两小时后,请修改后重试");
            return;
        }
        if (mBooKData.product.saleable != 1) {
            ToastUtils.showSingle("该产品当前时间不可租");
            return;
        }
        if (!cb_agreement.isChecked()) {
            ToastUtils.showSingle("请先阅读《星途租车租赁合同》并同意");
            return;
        }

        OrderDetail mOrderDetail = new OrderDetail();
        mOrderDetail.productId = mBooKData.product.productId;
        Order mOrder = new Order();
        mOrder.getTime = (Long)tv_get_time.getTag();
        mOrder.returnTime = (Long)tv_return_time.getTag();
        mOrder.getLocation = (String)tv_get_location.getTag();
        mOrder.returnLocation = (String)tv_return_location.getTag();
        // The tag is set by setTotalFee, which onReseveBooks has already run for the loaded
        // product.
        mOrder.totalFee = (Long)tv_total_fee.getTag();
        mOrder.poundage = mBooKData.poundage;
        // Empty when the invite field was hidden, because onQueryOrder clears it before hiding.
        mOrder.firstOrderInvitationCode = et_invite_code.getText().toString().trim();
        mOrderDetail.orderInfo = mOrder;
        Driver mDriver = new Driver();
        String mPhone = et_driver_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showSingle("请输入驾驶员手机号");
            return;
        }
        // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9; a number
        // starting 12, or one with ten digits, is rejected.
        if (!mPhone.matches("^(1[3-9])\\d{9}$")) {
            ToastUtils.showSingle("请输入正确的手机号");
            return;
        }
        mDriver.mobile = mPhone;
        // The card comes from the IdCard stored on the row by onActivityResult; both image paths
        // and all text fields are copied into the driver.
        Object mIdcardTags = rl_driver_idcard.getTag();
        if (mIdcardTags == null) {
            ToastUtils.showSingle("请上传驾驶员身份证");
            return;
        }
        IdCard mIdcard = (IdCard) mIdcardTags;
        mDriver.name = mIdcard.name;
        mDriver.idFrontImage = mIdcard.front.imagePath;
        mDriver.idBackImage = mIdcard.back.imagePath;
        mDriver.idNumber = mIdcard.idNum;
        mDriver.idName  = mIdcard.name;
        // Date fields arrive as strings and are turned into millis with DateUtils.parseLicence
        // before being sent.
        mDriver.idBirthDate  = DateUtils.parseLicence(mIdcard.birthday);
        mDriver.idGender  = mIdcard.gender;
        mDriver.idAddress  = mIdcard.address;
        mDriver.idNation  = mIdcard.nation;
        mDriver.idExpirationDate  = DateUtils.parseLicence(mIdcard.endDay);
        mDriver.idSignDate  = DateUtils.parseLicence(mIdcard.startDay);
        mDriver.idSignOrganization  = mIdcard.signOrganization;
        Object mLicenceTag = rl_driver_license.getTag();
        if (mLicenceTag == null) {
            ToastUtils.showSingle("请上传驾驶员驾驶证");
            return;
        }
        Licence mLicence = (Licence) mLicenceTag;
        mDriver.licenseImage = mLicence.mLicenceImg.imagePath;
        mDriver.licenseName = mLicence.name;
        mDriver.licenseGender = mLicence.gender;
        mDriver.licenseNumber = mLicence.licenceId;
        mDriver.licenseFirstReceiveDate = DateUtils.parseLicence(mLicence.firstTime);
        mDriver.licenseStartDate = DateUtils.parseLicence(mLicence.signDate);
        mDriver.licenseEndDate = DateUtils.parseLicence(mLicence.expiryDate);
        // A return time later than the licence end date is rejected, so the licence has to cover
        // the whole rental.
        if (mOrder.returnTime > mDriver.licenseEndDate) {
            ToastUtils.showSingle("您选择的还车时间超过驾驶证有效期");
            return;
        }
        mDriver.licenseNationality = mLicence.country;
        mDriver.licenseBirthDate = DateUtils.parseLicence(mLicence.birthday);
        mDriver.licenseVehicleType = mLicence.carType;
        mDriver.licenseAddress = mLicence.address;

        mOrderDetail.driver = mDriver;

        // Only checked items are sent; required items are always among them because setCarEnsure
        // forced them on.
        if (mBooKData.serviceItems != null) {
            List<ServiceItem> mServiceItems = new ArrayList<>();
            for (ServiceItem mServiceItem : mBooKData.serviceItems) {
                if (mServiceItem.isCheck) {
                    mServiceItems.add(mServiceItem);
                }
            }
            mOrderDetail.serviceItems = mServiceItems;
        }

        // The result comes back through onOrderDetail.
        mPresenter.submitOrder(mOrderDetail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch needs both its own request code and result code 1000; any other result, such
        // as a cancel, leaves the form unchanged.
        if (requestCode == Constant.RESUST_GET_LOCTION_CODE && resultCode == 1000) {
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                // The address string is the snippet followed by the title, used both for the
                // submitted order and for the displayed label.
                tv_get_location.setTag(mPoint.snippet + mPoint.title);
                tv_get_location.setTag(R.id.tv_get_location, mPoint);
                tv_get_location.setText(Html.fromHtml("<font color='#A3A3A3'>取车地点:  </font>" + mPoint.snippet + mPoint.title));
                // The search is what the booking reloads with when edit mode ends.
                mSearchBean.mGetPoint = mPoint;
                mSearchBean.getLocation = mPoint.snippet + mPoint.title;
            }
        } else if (requestCode == Constant.RESUST_RETURN_LOCTION_CODE && resultCode == 1000) {
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                tv_return_location.setTag(mPoint.snippet + mPoint.title);
                tv_return_location.setTag(R.id.tv_return_location, mPoint);
                tv_return_location.setText(Html.fromHtml("<font color='#A3A3A3'>还车地点:  </font>" + mPoint.snippet + mPoint.title));
                mSearchBean.mReturnPoint = mPoint;
                mSearchBean.returnLocation = mPoint.snippet + mPoint.title;
            }
        } else if (requestCode == IMAGE_IDCARD_PICKER && resultCode == 1000) {
            // Storing the card in the row's tag is what makes submitOrder and the licence editor
            // see it; only the name and number are displayed.
            IdCard mIdCard = (IdCard) data.getSerializableExtra("idcard");
            if (mIdCard != null) {
                rl_driver_idcard.setTag(mIdCard);
                tv_idcard.setVisibility(View.VISIBLE);
                ll_idcard.setVisibility(View.VISIBLE);
                tv_idName.setText(mIdCard.name);
                tv_idNum.setText(mIdCard.idNum);
            }
        } else if (requestCode == IMAGE_LICENCE_PICKER && resultCode == 1000) {
            // The first-receive date and the validity range are displayed after parsing the
            // licence's date strings with parseLicence and formatting them with formatSchedules.
            Licence mLicence = (Licence) data.getSerializableExtra("licence");
            if (mLicence != null) {
                rl_driver_license.setTag(mLicence);
                tv_license.setVisibility(View.VISIBLE);
                ll_licence.setVisibility(View.VISIBLE);
                tv_firstTime.setText(DateUtils.formatSchedules(DateUtils.parseLicence(mLicence.firstTime)));
                long signTime = DateUtils.parseLicence(mLicence.signDate);
                long expiryTime = DateUtils.parseLicence(mLicence.expiryDate);
                tv_validity.setText(DateUtils.formatSchedules(signTime) + "—" + DateUtils.formatSchedules(expiryTime));
            }
        }
    }
}
