/*
 * Two-button confirmation dialog whose whole layout is built in code. The constructor only stores
 * the message, labels, listeners and cancel flag, and onCreate builds the views on first show
 * before applying them. A button with a non-empty label forwards its click to the matching
 * DialogInterface listener through PositiveClickListener or NegativeClickListener, reporting 1 for
 * right and 0 for left. Without a right label the right button just cancels the dialog, and
 * without a left label the left button is hidden.
 */
package com.brivofen.nfc.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.nfc.config.NfcUtils;
import com.brivofen.nfc.utils.CommonUtils;

public final class ConfirmDialog extends AlertDialog {

    private Context context;
    private String message;
    private boolean cancelable;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private String leftButtonText;
    /**
     * Package-visible so NegativeClickListener can call it. It is used only when leftButtonText is
     * non-empty and must then be non-null.
     */
    DialogInterface.OnClickListener leftListener;
    private String rightButtonText;
    /**
     * Read by PositiveClickListener when the right label is non-empty, and a null listener then
     * throws on click.
     */
    DialogInterface.OnClickListener rightListener;

    /**
     * The arguments give the right text before the left text, and the right listener before the
     * left listener.
     */
    public ConfirmDialog(Context context, String message, String rightButtonText,
            String leftButtonText, DialogInterface.OnClickListener rightListener,
            DialogInterface.OnClickListener leftListener, boolean isCancelable) {

        super(context);

        this.context = context;
        this.message = message;
        this.leftButtonText = leftButtonText;
        this.leftListener = leftListener;
        this.rightButtonText = rightButtonText;
        this.rightListener = rightListener;
        this.cancelable = isCancelable;

    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState){
    	
    	super.onCreate(savedInstanceState);

    	// Touching outside never closes the dialog, while back-key cancellation follows the
    	// cancelable flag applied at the end of onCreate.
    	setCanceledOnTouchOutside(false);
    	 	
 
    	 LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	 LinearLayout root_container = new LinearLayout(context);
    	 root_container.setOrientation(LinearLayout.VERTICAL);
    	 root_container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	 root_container.setLayoutParams(root_params);
    	 
    	// content
    	 LinearLayout contentLayout = new LinearLayout(context);
    	 contentLayout.setOrientation(LinearLayout.VERTICAL);
    	 

  	 	 LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  	 	 // The card is at least 330 by 181 dp, converted to pixels for the device density.
  	 	 contentLayout.setMinimumWidth(CommonUtils.dipToPx(context, 330));
  	 	 contentLayout.setMinimumHeight(CommonUtils.dipToPx(context, 181));
  	 	 contentLayout.setBackgroundDrawable(NfcUtils.loadAssetDrawable(context, 65710, 293));
  	 	 contentLayout.setLayoutParams(contentParam);
  	 
  	 // message
  	 	 messageView = new TextView(context);

   	 	 messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    	 LinearLayout.LayoutParams msg_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	 int padding = CommonUtils.dipToPx(context, 20);
    	 msg_params.gravity = Gravity.CENTER_HORIZONTAL;
    	 // 20 dp on the left, top and right, with the bottom left at 0 because the button row
    	 // brings its own 7 dp top margin.
    	 msg_params.setMargins(padding, padding, padding, 0);
    	 messageView.setLayoutParams(msg_params);
    	 messageView.setMinimumHeight(CommonUtils.dipToPx(context, 84));
    	 messageView.setTextSize(18);
    	 messageView.setTextColor(Color.argb(255, 51, 51, 51));
    	 contentLayout.addView(messageView);
    	 
    // button
    	 LinearLayout btn_container = new LinearLayout(context);
    	 btn_container.setOrientation(LinearLayout.HORIZONTAL);
    	 btn_container.setGravity(Gravity.CENTER_HORIZONTAL);
    	 LinearLayout.LayoutParams btn_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	 btn_params.setMargins(CommonUtils.dipToPx(context, 20), 
    	 						CommonUtils.dipToPx(context, 7), 
    	 						CommonUtils.dipToPx(context, 20), 
    	 						CommonUtils.dipToPx(context, 20));
    	 btn_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; 
    	 btn_container.setLayoutParams(btn_params);
    	 
    	 padding = CommonUtils.dipToPx(context, 20);
    	 
    	 LinearLayout.LayoutParams left_btn_params;
    	 
	    // left button
	    	leftButton = new Button(context);
	    	// Width 0 with weight 1 on both buttons splits the row equally after margins. For a
	    	// 290 dp row, the left button's 20 dp right margin leaves 270 dp, so each button gets
	    	// 135 dp.
	    	left_btn_params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	    	left_btn_params.weight = 1.0f;
	    	left_btn_params.gravity = Gravity.CENTER;
	    	left_btn_params.setMargins(0, 0, padding, 0);
	    	leftButton.setLayoutParams(left_btn_params);
	    	leftButton.setTextColor(Color.argb(255, 85, 85, 85));
	    	leftButton.setTextSize(18);
	    	leftButton.setMinimumHeight(CommonUtils.dipToPx(context, 50));
	    	leftButton.setText("");
	    	leftButton.setBackgroundDrawable(NfcUtils.loadAssetDrawable(context, 986, 394));
	    	btn_container.addView(leftButton);
	    	
	    // right button
	    	rightButton = new Button(context);
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
	    	params.weight = 1.0f;
	    	params.gravity = Gravity.CENTER;
	    	params.setMargins(0, 0, 0, 0);
	        rightButton.setLayoutParams(params);
	        rightButton.setTextColor(Color.argb(255, 255, 255, 255));
	        rightButton.setTextSize(18);
	        rightButton.setMinimumHeight(CommonUtils.dipToPx(context, 50));
	        rightButton.setText("确定");
	        rightButton.setBackgroundDrawable(NfcUtils.loadAssetDrawable(context, 1725, 351));
	        // Default action cancels the dialog, and it is replaced below when a right label is
	        // given.
	        rightButton.setOnClickListener(new CancelClickListener(this));
	        btn_container.addView(rightButton);

	        contentLayout.addView(btn_container);
	        
	    	root_container.addView(contentLayout);
	    	setContentView(root_container);
    	 	
	        setCancelable(cancelable);
	        // The stored message is applied only now because messageView does not exist before
	        // this point.
	        setMessage(message);

	        if (!TextUtils.isEmpty(this.rightButtonText))
	        {
	        	rightButton.setText(this.rightButtonText);
	            rightButton.setOnClickListener(new PositiveClickListener(this));
	        }

	        if (!TextUtils.isEmpty(this.leftButtonText))
	        {
	        	leftButton.setVisibility(View.VISIBLE);
	        	leftButton.setText(this.leftButtonText);
	        	leftButton.setOnClickListener(new NegativeClickListener(this));
	        }
	        else
	        {
	        	// GONE takes the left button out of layout, so the right button's weight alone
	        	// fills the row.
	        	leftButton.setVisibility(View.GONE);
	        }

    }
	
	
    @Override
    public final void setMessage(CharSequence message) {
    	// messageView is created in onCreate, so calling this before the dialog is first shown
    	// throws a NullPointerException.
    	messageView.setText(message);
    }

    
    @Override
    public final void show() {
        super.show();
    }

}
