/*
 * Hosts a single BillRecordFragment in container_bill_record and keeps the userId taken from the
 * intent's "data" bundle, which getUserId_2 returns and setUserId can replace. The id is read in
 * onCreate before the fragment is added.
 */
package com.elnenor.datingwalletlib.accountbill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.accountbill.fragment.BillRecordFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;

public class BillRecordActivity extends BaseWalletAppCompatActivity {
    private BillRecordFragment billRecordFragment;
    private String userId;

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_record);
        getIntentParams(getIntent());
        initFragment();
    }

    private void getIntentParams(Intent intent) {
        //得到通过intent传的值
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("data");
            if (bundle != null && bundle.size() > 0) {
                // Left null when the intent has no "data" bundle or the bundle is empty.
                userId = bundle.getString("userId");
            }
        }

    }

    private void initFragment() {
        FragmentManager  fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // a restored fragment is already attached; only add a new one
        if(fragmentManager.findFragmentByTag("BillRecordFragment")==null){
            // When a restored fragment is found, this field is not assigned and stays null.
            billRecordFragment = new BillRecordFragment();
            transaction.add(R.id.container_bill_record,billRecordFragment,"BillRecordFragment");
            // commit() is asynchronous, so the fragment is attached after onCreate returns, not at
            // this line.
            transaction.commit();
        }
    }
}
