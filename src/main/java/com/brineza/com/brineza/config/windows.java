/*
 * Screen that leads the user to the system setting allowing this app to draw over other apps; its
 * one button opens that setting for this package and then closes the screen.
 */
package com.brineza.com.brineza.config;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brineza.jianr_mg.R;

/**
 * 悬浮窗权限被拒绝时打开，引导用户去系统设置里允许本应用显示在其他应用的上层
 */
public class windows extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.windows);
        setTitle("悬浮窗权限");
        findViewById(R.id.windowsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 (API 23) the overlay permission has its own settings page;
                // older versions only offer the app's details page, and both are addressed with a
                // package: URI.
                Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()))
                        : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        });
    }
}
