/*
 * A modal yes/no dialog. Its title, message, button labels and listeners are only stored by the
 * setters, and they are applied to the views inside show(). By then super.show() has run onCreate
 * and inflated the layout. Setters called after show() change nothing on screen until show() is
 * called again.
 */
package com.hs.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jr.ysqy.mi.R;

public class ConfirmDialog extends Dialog {
    private String title = null;
    private String message = null;
    private String yesText = null;
    private String noText = null;
    private TextView titleView = null;
    private TextView messageView = null;
    private Button yesButton = null;
    private Button noButton = null;
    private ConfirmListener confirmListener = null;
    private CancelListener cancelListener = null;

    public ConfirmDialog(Context context, String titleText, String message) {
        // The custom dialog style comes from the app resources. The constructor only stores the
        // texts, because no views exist until onCreate.
        super( context, R.style.MyDialog);
        this.setTitleText(titleText);
        this.setMessage(message);
    }

    /**
     * Only non-null fields overwrite the view text, so a null keeps whatever text the inflated
     * layout already shows.
     */
    private void bindTexts(){
        if(title != null){
            titleView.setText(title);
        }
        if(message != null){
            messageView.setText(message);
        }
        if(yesText != null){
            yesButton.setText(yesText);
        }
        if(noText != null){
            noButton.setText(noText);
        }
    }

    /**
     * Lookups need the content view set in onCreate, so this must run only after super.show() has
     * created the dialog.
     */
    private void bindViews(){
        yesButton = this.findViewById(R.id.yes);
        noButton = this.findViewById(R.id.no);
        titleView = this.findViewById(R.id.title);
        messageView = this.findViewById(R.id.message);
    }

    /**
     * A button is made visible only when its listener exists and is never hidden here, so
     * otherwise its visibility comes from the layout. A click calls the listener only and never
     * dismisses the dialog, so the listener must close it.
     */
    private void bindListeners(){
        if(this.confirmListener != null){
            yesButton.setVisibility(View.VISIBLE);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmListener != null){
                    confirmListener.onConfirm();
                }
            }
        });
        if(this.cancelListener != null){
            noButton.setVisibility(View.VISIBLE);
        }
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * A null label keeps the previous label, but the listener is always replaced, even by null.
     */
    public void setNoButton(String noText, CancelListener cancelListener){
        if(noText != null){
            this.noText = noText;
        }
        this.cancelListener = cancelListener;
    }
    public void setTitleText(String title){
        this.title = title;
    }
    /**
     * Same rule as setNoButton: a null label is ignored, while the listener is overwritten.
     */
    public void setYesButton(String yesText, ConfirmListener listener){
        if(yesText != null){
            this.yesText = yesText;
        }
        this.confirmListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hs_dialog);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * The order matters. The views exist only after super.show(), and the texts and listeners need
     * those views.
     */
    @Override
    public void show() {
        super.show();
        this.bindViews();
        this.bindTexts();
        this.bindListeners();
    }

    public interface ConfirmListener{
        public void onConfirm();
    }

    public interface CancelListener{
        public void onCancel();
    }
    public void setMessage(String message){
        this.message = message;
    }
}
