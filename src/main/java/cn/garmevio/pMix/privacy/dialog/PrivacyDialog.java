/*
 * Builds a full-screen privacy consent dialog in code that cannot be cancelled. It shows a dimmed
 * backdrop with a rounded dark card holding a title, the notice text with a tappable policy link,
 * and disagree and agree buttons. Every tap goes through a forwarding Callback2 made in onCreate,
 * which reads the listener field when called. dismiss clears that field first, so taps after
 * dismissal reach nobody. The dialog never dismisses itself on an event; the listener has to.
 */
package cn.garmevio.pMix.privacy.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.pMix.R;
import cn.garmevio.tianutils.ScreenUtils;

import frame.view.SafeDialog;

public class PrivacyDialog extends SafeDialog {
    private Callback2 listener;

    public PrivacyDialog(@NonNull Context context, Callback2 listener) {
        // The theme depends on ScreenUtils.hasNotch, read when each dialog is built.
        super(context, ScreenUtils.hasNotch ? R.style.Default_MyTheme_Dialog_Transparent_Fullscreen_Notch : R.style.Default_MyTheme_Dialog_Transparent_Fullscreen);
        this.listener = listener;
        // Together with the override below, this keeps the back key and outside taps from closing
        // the dialog, so the user must pick a button.
        setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss, so forwarded callbacks become no-ops even if a tap arrives
        // while the dialog is closing.
        listener = null;
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_clip_anim);
        }

        Context context = getContext();

        // The content view gets this forwarding callback, not listener itself, so clearing
        // listener in dismiss takes effect on later taps.
        View v = new PrivacyContentView(context, new Callback2() {
            @Override
            public void onDisagree(PrivacyDialog dialog) {
                if (listener != null) {
                    listener.onDisagree(dialog);
                }
            }

            @Override
            public void onPrivacyPolicyClick(PrivacyDialog dialog) {
                if (listener != null) {
                    listener.onPrivacyPolicyClick(dialog);
                }
            }

            @Override
            public void onUserAgreementClick(PrivacyDialog dialog) {
                if (listener != null) {
                    listener.onUserAgreementClick(dialog);
                }

            }

            @Override
            public void onAgree(PrivacyDialog dialog) {
                if (listener != null) {
                    listener.onAgree(dialog);
                }

            }
        });

        // Black at alpha 0xb2 (178 of 255, about 70%) dims everything around the card.
        v.setBackgroundColor(0xb2000000);
        // Looked up by the id buildContent gives the card; the lookup runs on v, so it works
        // before setContentView.
        View cacheView = v.findViewById(R.id.privacy_container);
        // Rounded 12 dp corners come from clipping to an outline, set up only when clipping is not
        // already on.
        if (!cacheView.getClipToOutline()) {
            cacheView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is converted from dp on each outline request, and the rectangle
                    // follows the card's current size.
                    int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, view.getContext().getResources().getDisplayMetrics());
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            cacheView.setClipToOutline(true);
        }
        setContentView(v);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean flag) {
        // Ignores flag, so outside taps can never be turned on for this dialog.
        super.setCanceledOnTouchOutside(false);
    }

    /**
     * Events raised by the dialog; each passes the dialog so the receiver can dismiss it.
     */
    public interface Callback2 {
        void onDisagree(PrivacyDialog dialog);

        void onPrivacyPolicyClick(PrivacyDialog dialog);

        void onUserAgreementClick(PrivacyDialog dialog);

        void onAgree(PrivacyDialog dialog);
    }

    /**
     * Non-static inner class, so the span and button handlers can pass PrivacyDialog.this to the
     * callback.
     */
    private class PrivacyContentView extends RelativeLayout {
        public PrivacyContentView(Context context, Callback2 callback) {
            super(context);

            // A clickable root consumes taps on the dimmed area around the card.
            setClickable(true);
            buildContent(callback);
        }


        private void buildContent(Callback2 callback) {
            // Card width is 568 scaled units, with height following its content, centred on
            // screen.
            RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(ScreenUtils.scaleSize(568), ViewGroup.LayoutParams.WRAP_CONTENT);
            containerLP.addRule(CENTER_IN_PARENT);


            LinearLayout container = new LinearLayout(getContext());
            container.setId(R.id.privacy_container);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(0xff424242);
            addView(container, containerLP);

            LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLP.gravity = Gravity.CENTER_HORIZONTAL;
            titleLP.topMargin = ScreenUtils.scaleSize(52);

            TextView title = new TextView(getContext());
            title.getPaint().setFakeBoldText(true);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setTextColor(Color.WHITE);
            title.setText("用户隐私保护");

            container.addView(title, titleLP);


            LinearLayout.LayoutParams agreementLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            agreementLP.topMargin = ScreenUtils.scaleSize(25);
            agreementLP.rightMargin = agreementLP.leftMargin = ScreenUtils.scaleSize(55);

            TextView content = new TextView(getContext());
            content.setId(R.id.privacy_agreement);
            // LinkMovementMethod is what delivers taps to the ClickableSpan below; without it the
            // link does not respond.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            String appTitle = "图片合成器";
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("欢迎您使用" + appTitle + "！我们非常重视您的个人隐私和信息的保护。" +
                    "\n\n为了完整使用" + appTitle + "的功能，请认真阅读");
            String policy = "《用户协议及隐私政策》";
            builder.append(policy);
            builder.append("，详细了解我方收集、存储、使用、披露和保护您的个人信息隐私的举措。" +
                    "如您同意，请点击同意并继续开始接受我们的服务。");

            // Span offsets are fixed character counts of the text above: the first sentence ends
            // at 30, the second part reaches 52, the 11-character bracketed title spans 52 to 63,
            // and the closing text ends at 119. Changing appTitle or any string shifts them, and
            // an end past the length makes setSpan throw.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 119, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the title range blue over the white base span.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#4780e4")), 52, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (callback != null) {
                        callback.onPrivacyPolicyClick(PrivacyDialog.this);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff4780e4);
                    ds.setUnderlineText(false);
                }
            }, 52, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour drawn behind the link while it is pressed.
            content.setHighlightColor(0xffdbd6d4);
            content.setText(builder);
            content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            container.addView(content, agreementLP);


            // One scaled pixel tall divider, with its top margin in dp rather than scaled units.
            LinearLayout.LayoutParams split1LP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(1));
            split1LP.topMargin = ScreenUtils.dpToPx(getContext(), 25);
            View split1 = new View(getContext());
            split1.setBackgroundColor(0xff171717);
            container.addView(split1, split1LP);

            // Button row is 44 dp tall across the card's full width.
            LinearLayout.LayoutParams btnGroupLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 44));
            LinearLayout btnGroup = new LinearLayout(getContext());
            container.addView(btnGroup, btnGroupLP);


            // Zero width with weight 1 splits the row evenly between the two buttons around the
            // 1-unit divider.
            LinearLayout.LayoutParams b1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            b1.weight = 1;
            TextView btn1 = new TextView(getContext());
            // Generated id, unlike the agree button's fixed id.
            btn1.setId(View.generateViewId());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clears any state-list animator, so pressing changes no elevation or animation.
                btn1.setStateListAnimator(null);
            }
            btn1.setTextColor(0xff4780e4);
            btn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btn1.getPaint().setFakeBoldText(true);
            btn1.setGravity(Gravity.CENTER);
            btn1.setText("不同意");
            // Disagree only forwards the event; the dialog stays up.
            btn1.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onDisagree(PrivacyDialog.this);
                }
            });
            btnGroup.addView(btn1, b1);

            LinearLayout.LayoutParams split2LP = new LinearLayout.LayoutParams(ScreenUtils.scaleSize(1), ViewGroup.LayoutParams.MATCH_PARENT);
            View split2 = new View(getContext());
            split2.setBackgroundColor(0xff171717);
            btnGroup.addView(split2, split2LP);

            LinearLayout.LayoutParams b2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            b2.weight = 1;
            TextView btn2 = new TextView(getContext());
            btn2.setId(R.id.privacy_authorize);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                btn2.setStateListAnimator(null);
            }
            btn2.setTextColor(0xff4780e4);
            btn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            btn2.getPaint().setFakeBoldText(true);
            btn2.setGravity(Gravity.CENTER);
            btn2.setText("同意并继续");
            // Agree only forwards as well; closing is left to the listener, as
            // PrivacyAgreementHelper does.
            btn2.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onAgree(PrivacyDialog.this);
                }
            });
            btnGroup.addView(btn2, b2);
        }
    }
}
