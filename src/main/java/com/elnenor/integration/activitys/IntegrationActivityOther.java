package com.elnenor.integration.activitys;

import android.os.Bundle;

import base.activity.BaseActivity;

import com.elnenor.integration.R;
import com.elnenor.integration.fragment.MyIntegraitonFragment;

/**
 * The host the points fragments belong to: on its own (IntegrationNavigator) it shows
 * MyIntegraitonFragment in container_integration; IntegraitonActivity builds its tabs on it.
 */
public class IntegrationActivityOther extends BaseActivity {
    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentLayout(R.layout.activity_integration_other);
        replaceFragment(R.id.container_integration, new MyIntegraitonFragment(), true, false);
    }
}
