/*
 * Demo screen that starts payments through the UnitePay entry point for three payment types and
 * switches the PayConfig channel with a radio group. onCreate builds a default config with channel
 * "jane" and debug on, and each radio choice builds a new config. Each pay button builds a
 * UnitePay request, attaches a PayCallback and calls pay(). Every callback outcome shows a
 * success, failure or cancel toast posted to the UI thread.
 */
package com.elnenor.datingwalletlib.paydemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnenor.beautypaylibrary.PayType;
import com.elnenor.beautypaylibrary.callback.PayCallback;
import com.elnenor.beautypaylibrary.PayConfig;
import com.elnenor.beautypaylibrary.utils.PayUtils;
import com.elnenor.beautypaylibrary.UnitePay;
import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.utils.ui.ToastUtils;

/**
 * 支付Demo页面
 * 1,调用支付统一入口
 * 2，配置不同appType来进行支付显示
 */
public class PayDemoActivity extends AppCompatActivity {
    private Button mAliPay;
    private Button mNetPay;
    private Button mWechatPay;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dwl_pay_demo_layout);
        initView();
        initListener();

        //测试
        new SingleInner("直接来的");

        //配置默认
        new PayConfig.Builder()
                .setAppChannel("jane")
                .setDebug(true)
                .build();
    }

    private void initView() {
        mAliPay = findViewById(R.id.ali_pay);
        mNetPay = findViewById(R.id.net_pay);
        mWechatPay = findViewById(R.id.wechat_pay);
        mRadioGroup = findViewById(R.id.radio_group_app);
    }

    private void initListener() {
        mAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliPay();
            }
        });

        mNetPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netPay();
            }
        });

        mWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A request is built only when PayUtils.isWXAppInstalled returns true; otherwise
                // only a toast is shown.
                if (PayUtils.isWXAppInstalled(getApplicationContext())) {
                    wechatPay();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "未安装微信");
                }
            }
        });

        // The default button builds the same channel as the jane button, so both leave identical
        // settings.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.radio_button_jane) {
                    new PayConfig.Builder().setAppChannel("jane").setDebug(true).build();
                    Toast.makeText(PayDemoActivity.this, "切换到简拼", Toast.LENGTH_SHORT).show();
                } else if (checkId == R.id.radio_button_bc) {
                    new PayConfig.Builder().setAppChannel("beauty_camera").setDebug(true).build();
                    Toast.makeText(PayDemoActivity.this, "切换到美人相机", Toast.LENGTH_SHORT).show();
                } else if (checkId == R.id.radio_button_default) {
                    new PayConfig.Builder().setAppChannel("jane").setDebug(true).build();
                    Toast.makeText(PayDemoActivity.this, "切换到默认--还是简拼", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void aliPay() {
        // Alipay request: signed param, type and activity are set on the builder and no order id
        // is given, unlike the WeChat request.
        UnitePay build = new UnitePay.Builder().setSignedParam("")
                .setPayType(PayType.ALIPAY)
                .setActivity(this)
                .build();
        // The callback is attached before pay() so it is in place for any result.
        build.setPayCallback(new PayCallback() {
            @Override
            public void success() {
                // runOnUiThread posts the toast to the main thread, so the callback works
                // whichever thread UnitePay calls it on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void failed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        build.pay();
    }

    private void wechatPay() {
        // Logs the result of the same install check already made by the click handler.
        Log.i("PayDemoActivity", "onCreate: "+PayUtils.isWXAppInstalled(getApplicationContext()));
        // The signed param is a JSON string with appid, partnerid, prepayid, packagestr, noncestr,
        // timestamp and sign fields, passed as is; the order id is set to an empty string.
        UnitePay build = new UnitePay.Builder()
                .setSignedParam(" {\n" +
                        "            \"appid\": \"YOUR_WECHAT_APP_ID\",\n" +
                        "            \"partnerid\": \"YOUR_PARTNER_ID\",\n" +
                        "            \"prepayid\": \"YOUR_PREPAY_ID\",\n" +
                        "            \"packagestr\": \"Sign=WXPay\",\n" +
                        "            \"noncestr\": \"6843418338545403655\",\n" +
                        "            \"timestamp\": \"1497954447\",\n" +
                        "            \"sign\": \"YOUR_SIGN\"\n" +
                        "        }\n")
                .setPayType(PayType.WEICAHT)
                .setActivity(PayDemoActivity.this)
                .setOrderId("")
                .build();
        build.setPayCallback(new PayCallback() {
            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void failed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        build.pay();
    }

    private void netPay() {
        // Same shape as aliPay but with type YIWANGTONG and no order id.
        UnitePay build = new UnitePay.Builder()
                .setPayType(PayType.YIWANGTONG)
                .setSignedParam("")
                .setActivity(this)
                .build();
        build.setPayCallback(new PayCallback() {
            @Override
            public void success() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void failed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void cancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PayDemoActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        build.pay();
    }


    /**
     * The first getInstance call loads InnerSingleHandler, which creates and logs the holder
     * instance once; later calls return the same object without logging.
     */
    public void singleTest(View view) {
        SingleInner.getInstance();
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Passes every touch event straight to the default dispatch.
        return super.dispatchTouchEvent(ev);
    }
}
