/*
 * Network access for the message screen. Each method builds a request from the shared API service
 * and hands it to RetrofitManager.load. The caller's callback is wrapped in a CatchSubscriber, so
 * results and failures reach that callback and not this class.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgModel implements MsgContract.Model {


    @Override
    public void getMessages(int pageNo, int pageSize, Callback<HttpResult<MsgData>> mCallback) {
        Observable<HttpResult<MsgData>> mObservable = RetrofitManager.getInstance().getApiService().getMessages(pageNo, pageSize);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void setMsgRead(Message mMessage, Callback<HttpResult> mCallback) {
        // Request body has the shape {"msgIds": [id]}, always a one-element list holding the
        // tapped message's id.
        Map<String, List<Integer>> mParams = new HashMap<>();

        List<Integer> mList = new ArrayList<>();
        mList.add(mMessage.msgId);
        mParams.put("msgIds",mList);
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().setMessageRead(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }
}
