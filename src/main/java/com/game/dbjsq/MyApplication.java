/*
 * At process start, registers AppActivity as the main activity with BeldaFenSDK and calls
 * BotGuard.startUpload with fixed arguments. It then logs the channel id and game id from the
 * manifest meta-data, plus the version name from the package info.
 */
package com.game.dbjsq;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beldafen.sdk.BeldaFenSDK;

import lt.mo.sdk.BotGuard;

import org.cocos2dx.javascript.AppActivity;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BeldaFenSDK.setMainActivity(getApplicationContext(), AppActivity.class);
        BotGuard.startUpload(this, "sp1d1","sp1d1", "sp1d1");
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing CHANNEL_ID or GAME_ID key; a
            // NameNotFoundException is only logged.
            Log.i("fungamelog", "channel:" + info.metaData.getInt("CHANNEL_ID") + ", game:" + info.metaData.getInt("GAME_ID")
                    + ",version:" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fungamelog", "error in get channel", e);
        }
    }
}
