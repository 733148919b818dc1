/* Stand-in for the plug-in framework (the host program that loads the adapter): the host Activity's lifecycle, forwarded to the adapter. */
package com.elravik.framework;

import android.content.Intent;

public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onResume();

    void onStop();

    void onNewIntent(Intent intent);

    void onDestroy();

    void onRestart();
}
