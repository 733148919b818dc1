/*
 * Shared base for the app's activities. onCreate hides the title bar and then calls init, which
 * fetches the NfcManager singleton and builds the loading dialog used by the showLoading and
 * dismissLoading helpers. While dispatchEnabled holds, NFC foreground dispatch is started in
 * onResume and stopped in onPause, so it is active only while the activity is in front.
 */
package com.brivofen.nfc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.Toast;

import com.brivofen.nfc.reader.NfcManager;
import com.brivofen.nfc.ui.widget.LoadingDialog;

public abstract class BaseActivity extends Activity {
    /**
     * The Activity's context.
     */
    protected Context activityContext;
    private LoadingDialog loadingDialog;
    protected AlertDialog alertDialog;
    /**
     * NFC manager that is told when this activity comes to the foreground or leaves it.
     */
    protected NfcManager nfcManager;
    /**
     * Checked in both onResume and onPause, so start and stop stay paired as long as it does not
     * change between the two calls.
     */
    private boolean dispatchEnabled = true;

    /**
     * Does nothing if init has not run or the dialog is already hidden.
     */
    protected final void dismissLoading(){
    	if(loadingDialog != null && loadingDialog.isShowing()) {
    		loadingDialog.dismiss();
    	}
    }
    
    /**
     * Runs from onCreate after the title feature is requested, so subclasses that override it must
     * call super or nfcManager and loadingDialog stay null.
     */
    protected void init(Bundle savedInstanceState) {

    	nfcManager = NfcManager.getInstance();
        PreferenceManager.getDefaultSharedPreferences(getApplication());
        loadingDialog = new LoadingDialog(this);
     
       
    }
    
    protected final void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Needs init to have run, since loadingDialog is created there, and a null isCancelable throws
     * on unboxing. Cancelability is applied after the dialog is already showing.
     */
    protected final void showLoading(String messageString, Boolean isCancelable) {
        loadingDialog.showWithMessage(messageString);
        loadingDialog.setCancelable(isCancelable);
    }
    
    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    protected final void dismissAlert(){
        if(alertDialog != null){
         	   alertDialog.dismiss();
         	   alertDialog=null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        // Android rejects feature requests once content is set, so this comes first and init runs
        // after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dispatchEnabled) {
            nfcManager.stopForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dispatchEnabled) {
            nfcManager.startForegroundDispatch(this);
        }
    }

}
