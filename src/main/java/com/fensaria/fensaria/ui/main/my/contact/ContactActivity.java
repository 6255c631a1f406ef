package com.fensaria.fensaria.ui.main.my.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts held by the server for the user, one editable row each; "保存" sends all filled rows.
 * When READ_CONTACTS is granted the phone's contacts are uploaded first, then the list is loaded.
 */
public class ContactActivity extends BaseActivity<ContactContract.Presenter> implements ContactContract.View {

    private LinearLayout ll_contacts;

    @Override
    public ContactContract.Presenter getPresenter() {
        return new ContactPresenter();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_contact;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        tv_title.setText("紧急联系人");
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.saveContacts(readRows());
            }
        });
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRow(null);
            }
        });
        ll_contacts = (LinearLayout) findViewById(R.id.ll_contacts);

        List<Contact> mPhoneContacts = readPhoneContacts();
        if (mPhoneContacts.isEmpty()) {
            mPresenter.getContacts();
        } else {
            mPresenter.uploadContacts(mPhoneContacts);
        }
    }

    /**
     * The phone's contacts with a number; empty without the READ_CONTACTS permission.
     */
    private List<Contact> readPhoneContacts() {
        List<Contact> mList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return mList;
        }
        Cursor mCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (mCursor == null) {
            return mList;
        }
        while (mCursor.moveToNext()) {
            Contact mContact = new Contact();
            mContact.name = mCursor.getString(0);
            mContact.mobile = mCursor.getString(1);
            mList.add(mContact);
        }
        mCursor.close();
        return mList;
    }

    private void addRow(Contact mContact) {
        View mRow = LayoutInflater.from(this).inflate(R.layout.activity_contact_item, ll_contacts, false);
        if (mContact != null) {
            ((EditText) mRow.findViewById(R.id.et_name)).setText(mContact.name);
            ((EditText) mRow.findViewById(R.id.et_mobile)).setText(mContact.mobile);
        }
        ll_contacts.addView(mRow);
    }

    /**
     * Rows missing a name or a mobile are left out, so clearing a row removes that contact.
     */
    private List<Contact> readRows() {
        List<Contact> mList = new ArrayList<>();
        for (int i = 0; i < ll_contacts.getChildCount(); i++) {
            View mRow = ll_contacts.getChildAt(i);
            Contact mContact = new Contact();
            mContact.name = ((EditText) mRow.findViewById(R.id.et_name)).getText().toString().trim();
            mContact.mobile = ((EditText) mRow.findViewById(R.id.et_mobile)).getText().toString().trim();
            if (!TextUtils.isEmpty(mContact.name) && !TextUtils.isEmpty(mContact.mobile)) {
                mList.add(mContact);
            }
        }
        return mList;
    }

    @Override
    public void onUploadContacts() {
        mPresenter.getContacts();
    }

    @Override
    public void onContacts(List<Contact> mContacts, LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState != LoadingState.STATE_SUCCESS) {
            ToastUtils.showSingle(mLoadingResult.getMessage());
            return;
        }
        ll_contacts.removeAllViews();
        if (mContacts != null) {
            for (Contact mContact : mContacts) {
                addRow(mContact);
            }
        }
        // An empty list still gets one blank row to fill in.
        if (ll_contacts.getChildCount() == 0) {
            addRow(null);
        }
    }

    @Override
    public void onSaveContacts(LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            ToastUtils.showSingle("保存成功");
            finish();
        } else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }
}
