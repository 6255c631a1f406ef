/*
 * Connects the view's requests to the model and turns each response into a LoadingResult state for
 * the view. The page number passed in decides whether the view's onRefresh or onLoadMore receives
 * the answer. Read-marking always ends in the view's onMsgRead, so the order opens even when
 * marking fails.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class MsgPresenter extends MsgContract.Presenter {

    {
        // Instance initializer: the model is set when the presenter is constructed, before any
        // request method can run.
        mModel = new MsgModel();
    }

    private void onResult(int pageNum, MsgData mMsgData, LoadingResult mLoadingResult) {
        // Page 1 means refresh, and any other page means load-more. MsgActivity relies on this
        // split to replace or append rows.
        if (pageNum == 1) {
            mView.get().onRefresh(mMsgData, mLoadingResult);
        } else {
            mView.get().onLoadMore(mMsgData, mLoadingResult);
        }
    }


    @Override
    public void getMessages(final int pageNum, int mPageSize) {
        mModel.getMessages(pageNum, mPageSize, new RetrofitCallback<HttpResult<MsgData>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                // Transport failures carry no data. Their state and message come from the
                // throwable.
                onResult(pageNum, null, new LoadingResult(e.getmLoadingState(), e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<MsgData> msgDataHttpResult) {
                // Only code 200 counts as success. A non-empty page gives STATE_SUCCESS with its
                // data.
                if (msgDataHttpResult.getCode() == 200) {
                    if (msgDataHttpResult.data != null
                            && msgDataHttpResult.data.records != null
                            && msgDataHttpResult.data.records.size() != 0) {
                        onResult(pageNum, msgDataHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    } else {
                        // Only an empty first page shows the empty state
                        onResult(pageNum, msgDataHttpResult.data, new LoadingResult(pageNum == 1 ? LoadingState.STATE_EMPTY : LoadingState.STATE_SUCCESS, "empty"));
                    }

                } else {
                    // A non-200 code becomes STATE_ERROR with the server's message and null data.
                    onResult(pageNum, null, new LoadingResult(LoadingState.STATE_ERROR, msgDataHttpResult.getMsg()));
                }

            }
        });
    }

    @Override
    public void setMsgRead(final Message mMessage) {
        mModel.setMsgRead(mMessage, new RetrofitCallback<HttpResult>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                // Failure is ignored for navigation, so the order still opens.
                mView.get().onMsgRead(mMessage);
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                mView.get().onMsgRead(mMessage);
            }
        });
    }
}
