/*
 * MVP contract for the message screen. The view shows page results and opens an order, the
 * presenter turns requests into view calls, and the model performs the network requests.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface MsgContract {

    interface View extends BaseView {
        /**
         * Gets only page 1 results. Data may be null on errors.
         */
        void onRefresh(MsgData mMsgData, LoadingResult mException);

        /**
         * Gets the results for page 2 and above.
         */
        void onLoadMore(MsgData mMsgData, LoadingResult mException);

        /**
         * Called after the read-mark request finishes.
         */
        void onMsgRead(Message mData);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getMessages(int pageNum, int pageSize);

        public abstract void setMsgRead(Message mMessage);
    }

    interface Model extends BaseModel {
        void getMessages(int pageNo, int pageSize, Callback<HttpResult<MsgData>> mCallback);

        void setMsgRead(Message mMessage, Callback<HttpResult> mCallback);
    }


}
