/*
 * Adapter that turns each Message in the inherited list into a MsgHolder row. It inflates the item
 * layout for each new holder and binds rows by position through the holder's setData. It needs the
 * activity instance because MsgHolder is an inner class of it.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.util.ContextUtils;

public class MsgAdapter extends BaseAdapter<Message, MsgActivity.MsgHolder> {

    private MsgActivity mMsgActivity;

    public MsgAdapter(MsgActivity mMsgActivity) {
        this.mMsgActivity = mMsgActivity;
    }

    @NonNull
    @Override
    public MsgActivity.MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = ContextUtils.inflate(parent.getContext(), R.layout.activity_my_msg_list_item);
        // Inner-class creation syntax: the holder is tied to this activity.
        return mMsgActivity.new MsgHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull MsgActivity.MsgHolder holder, int position) {
        holder.setData(mList.get(position), position);
    }

}
