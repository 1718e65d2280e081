/*
 * A launcher screen that sets its layout and then sends its whole task to the background every
 * time it resumes, so it never stays in front. The other lifecycle callbacks only log.
 */
package com.baidu.iov.dueros.activate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.iov.dueros.activate.util.Logger;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume");
        // Passing true moves the task back even when this activity is not the task's root, and the
        // activity itself is not finished.
        moveTaskToBack(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("onNewIntent");
    }
}
