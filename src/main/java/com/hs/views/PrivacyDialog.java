/*
 * A consent dialog that the user cannot cancel. It lists why each permission is used and links to
 * a privacy policy page. Tapping the link opens that page in a WebDialog over this dialog.
 * Disagree finishes the host Activity. Agree calls agreeCallback with null and then dismisses.
 * When the context is an Activity, the panel width is set to half of that Activity's content
 * width.
 */
package com.hs.views;

import mimo.ads.core.internal.common.util.ActivityUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jr.ysqy.mi.R;

public class PrivacyDialog extends Dialog {
    private Context context;
    /**
     * This is set by the caller before the user can tap Agree. If it is null, Agree only dismisses
     * the dialog.
     */
    public ValueCallback agreeCallback = null;

    public PrivacyDialog(final Context context){
        super(context);
        this.context = context;
    }

    /**
     * The views come from the layout set in onCreate, so this is called only after setContentView.
     */
    private void setupPrivacyText(){

        SpannableString storageText = new SpannableString("存储：读取和写入游戏数据\n\t\t");
        SpannableString phoneStateText = new SpannableString("手机状态：用于游戏奖励正常发放\n\t\t");
        SpannableString imeiText = new SpannableString("IMEI、IMSI：统计游戏数据\n\t\t");
        SpannableString deviceInfoText = new SpannableString("其他设备信息：（位置、AndroidID、IP、oaid、MAC、安装软件列表、DeviceID）小米账号系统及广告投放\n");

        // Each bold span runs from 0 to the length of the same label literal, for example 0 to 2
        // for "存储". The label part of each line is therefore bold and the reason is plain.
        storageText.setSpan(new StyleSpan(Typeface.BOLD), 0, "存储".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneStateText.setSpan(new StyleSpan(Typeface.BOLD), 0, "手机状态".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        imeiText.setSpan(new StyleSpan(Typeface.BOLD), 0, "IMEI、IMSI".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        deviceInfoText.setSpan(new StyleSpan(Typeface.BOLD), 0, "其他设备信息".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tv = findViewById(R.id.textView);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // setText resets any earlier content; the appends then build the sentence in order.
        tv.setText("本游戏需要获取\n\t\t");
        tv.append(storageText);
        tv.append(phoneStateText);
        tv.append(imeiText);
        tv.append(deviceInfoText);
        tv.append("等权限，上述权限均不会默认开启，只有经过您的同意才会在为实现功能和服务时使用。");

        tv = findViewById(R.id.privacy_url);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString urlLink = new SpannableString("请阅读我们的《隐私协议》。点击“同意”即表示您已阅读完毕并同意上述协议内容。");
        // Offsets 6 to 12 (end exclusive) cover the six characters 《隐私协议》 after the six-character
        // prefix 请阅读我们的. Both spans must change if this text changes.
        urlLink.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        urlLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The policy page opens in a second dialog, so this one stays open underneath.
                WebDialog webDialog = new WebDialog(context, "https://policy.example/yinsi/PrivacyPolicy.html");
                webDialog.show();
            }
        }, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.append(urlLink);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        if(dialogWindow != null){
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);
        }
        // The window feature is requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps cannot close the dialog, so only the two buttons end it.
        this.setCancelable(false);
        this.setContentView(R.layout.privacy_agreement);

        // The width is set only when the context is an Activity. Otherwise the layout's own width
        // applies.
        if(ActivityUtils.isActivity(this.context)){
            View topView = ActivityUtils.getContentView((Activity)this.context);
            int w = topView.getWidth();
            // Half of the Activity's content width, truncated: 1080 gives 540. SplashActivity shows
            // this dialog after that view has been laid out.
            int width = (int)(w * 0.5);
            RelativeLayout rl = findViewById(R.id.privacy_agreement);
            // The cast expects the panel's parent to be a FrameLayout. The params object is edited
            // in place before the dialog is first laid out.
            FrameLayout.LayoutParams rllp = (FrameLayout.LayoutParams)rl.getLayoutParams();
            rllp.width = width;
        }

        this.setupPrivacyText();

        final Button disagreeBtn = findViewById(R.id.btn_disagree);
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This casts the context to Activity without a check. Finishing the host ends the
                // flow without calling agreeCallback.
                Activity activity = (Activity)context;
                activity.finish();
            }
        });

        final Button agreeBtn = findViewById(R.id.btn_agree);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the caller reacts while the dialog is still
                // showing.
                if(agreeCallback != null){
                    agreeCallback.onReceiveValue(null);
                }

                dismiss();
            }
        });

    }
}
