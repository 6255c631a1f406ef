package com.fensaria.fensaria.network;

import android.util.Log;

import com.google.gson.Gson;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CatchSubscriber<T> implements Observer<T> {

    private Callback<T> mListener;
    public CatchSubscriber(Callback<T> listener){
        mListener=listener;
    }


    /**
     * Turns any failure into a RetrofitThrowable in the error state, so callers only ever receive
     * that type; the loading view is dismissed first.
     */
    @Override
    public void onError(final Throwable e) {
        Log.v("Catch_onError",(e!=null&&e.getMessage()!=null)?e.getMessage():"e = null");
        if(mListener!=null){
            // Exceptions thrown by the callback are logged and swallowed so they never reach the
            // Rx chain.
            try{
                mListener.dismiss();
                mListener.onError(new RetrofitThrowable(LoadingState.STATE_ERROR, e.getMessage()));
            }catch(Exception ex){
                Log.v("Catch_Exception",ex.getMessage());
            }
        }

    }

    @Override
    public void onComplete() {
        Log.v("Catch_onCompleted","onCompleted");
        if(mListener!=null){
            try{
                mListener.dismiss();
                mListener.onCompleted();
            }catch(Exception e){
                Log.v("Catch_Exception",e.getMessage());
            }
        }
    }

    /**
     * onStart may veto the request: a non-null result disposes the subscription and is delivered
     * as the error without showing the loading view.
     */
    @Override
    public void onSubscribe(Disposable d) {
        Log.v("Catch_onStart","onStart");
        if(mListener!=null){
            try{
                RetrofitThrowable result=mListener.onStart();
                //onStart返回null时显示加载视图，否则中止请求并回调错误
                if(result==null){
                    mListener.show();
                }else{
                    d.dispose();
                    mListener.onError(result);
                }
            }catch(Exception e){
                // A throwing onStart also cancels the request, but no error callback is made.
                d.dispose();
                Log.v("Catch_Exception",e.getMessage());
            }
        }

    }

    /**
     * A non-200 business code runs the shared handling, such as a forced re-login, yet the result
     * is still passed to onNext, so callers must check the code too.
     */
    @Override
    public void onNext(final T t) {
        Log.v("Catch_onNext",new Gson().toJson(t));
        if(mListener!=null){
            try{
                mListener.dismiss();
                if(t instanceof HttpResult){
                    if(((HttpResult<T>) t).code!=200){

                        RespException error = new RespException();
                        error.respCode = ((HttpResult) t).code;
                        error.message = ((HttpResult<T>) t).getMsg();
                        error.handleError();
                    }
                }
                mListener.onNext(t);
            }catch(Exception e){
                Log.v("Catch_Exception",e.getMessage());
            }
        }
    }

}
