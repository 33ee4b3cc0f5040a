/*
 * Hosts a single AppointmentFragment in the main container and hands it every activity result and
 * back press, so the fragment alone decides how results are handled and how the screen closes. The
 * fragment reference is assigned in onCreate, which runs before either callback.
 */
package com.elnenor.socialitylib.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.util.StatusBarUtil2;

public class AppointmentActivity extends BaseActivity {
    AppointmentFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_main);
        StatusBarUtil2.setStatusBarTransparent(this);
        fragment = new AppointmentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container,fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the fragment as well as to super, because the fragment may be the one that
        // started the returning activity.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is never called here, so the activity only closes if the fragment's exitPage
        // closes it.
        fragment.exitPage();
    }
}
