/*
 * Reads the screen size and an asset JSON of layout ratios into the shared EffectHeadOverlay
 * singleton, and forwards show, hide and refresh calls to that same singleton. The private init
 * method stores the screen dimensions first. It then overwrites only the ratio fields whose keys
 * appear in the file, so every other field keeps the value the overlay already holds. The static
 * helpers keep no state of their own; the last one opens a draw result dialog through
 * DialogManager.
 */
package com.beldafen.util;

import app.effect.EffectHeadOverlay;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.dialog.DialogManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class BannerUtil {
    private static void init(Context context) {

        Resources resources = context.getResources();
        // Missing resources or display metrics skip only the screen size step; asset loading still
        // runs.
        if (resources != null){
            DisplayMetrics dm = resources.getDisplayMetrics();
            if (dm != null){
                // Set before the asset is read, so the screen size is stored even when the config
                // file is missing.
                EffectHeadOverlay.getInstance().screenWidth = dm.widthPixels;
                EffectHeadOverlay.getInstance().screenHeight = dm.heightPixels;
            }
        }

        // A missing or unreadable asset is caught below, leaving sb empty so the JSON step is
        // skipped and every ratio keeps its prior value.
        AssetManager assetManager = context.getAssets();
        InputStream ins = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            ins = assetManager.open("bannerLocationConfig.json");
            inputStreamReader = new InputStreamReader(ins);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = bufferedReader.readLine();
            while (true) {
                sb.append(line);
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are rejoined with a newline between them and none at the end: lines "a"
                // and "b" give "a\nb".
                line = "\n" + line;
            }
            bufferedReader.close();
            inputStreamReader.close();
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the reader chain whether reading succeeded or threw.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        final String configStr = sb.toString();
        if (!TextUtils.isEmpty(configStr)) {
            try {
                // Any parse or type error, such as a non-object value under a location key, is
                // caught by the Throwable handler; fields assigned before the error keep their new
                // values.
                JSONObject js = JSON.parseObject(configStr);
                if (js.containsKey("bannerMarginTop")) {
                    // bannerMarginTop feeds titleYRatio; getFloat converts the JSON number to a
                    // float.
                    EffectHeadOverlay.getInstance().titleYRatio = js.getFloat("bannerMarginTop");
                }

                if (js.containsKey("inviteLocationPer")) {
                    // X and Y are applied independently: {"inviteLocationPer":{"X":0.5}} sets
                    // inviteXRatio to 0.5 and leaves inviteYRatio unchanged.
                    JSONObject locationPer = js.getJSONObject("inviteLocationPer");
                    if (locationPer.containsKey("X")) {
                        EffectHeadOverlay.getInstance().inviteXRatio = locationPer.getFloat("X");
                    }
                    if (locationPer.containsKey("Y")) {
                        EffectHeadOverlay.getInstance().inviteYRatio = locationPer.getFloat("Y");
                    }
                }

                if (js.containsKey("lotteryLocationPer")) {
                    JSONObject locationPer = js.getJSONObject("lotteryLocationPer");
                    if (locationPer.containsKey("X")) {
                        EffectHeadOverlay.getInstance().lotteryXRatio = locationPer.getFloat("X");
                    }
                    if (locationPer.containsKey("Y")) {
                        EffectHeadOverlay.getInstance().lotteryYRatio = locationPer.getFloat("Y");
                    }
                }

                if (js.containsKey("effectLocationPer")) {
                    JSONObject locationPer = js.getJSONObject("effectLocationPer");
                    if (locationPer.containsKey("X")) {
                        EffectHeadOverlay.getInstance().levelRedPackXRatio = locationPer.getFloat("X");
                    }
                    if (locationPer.containsKey("Y")) {
                        EffectHeadOverlay.getInstance().levelRedPackYRatio = locationPer.getFloat("Y");
                    }
                }

                if (js.containsKey("depositLocationPer")) {
                    JSONObject locationPer = js.getJSONObject("depositLocationPer");
                    if (locationPer.containsKey("X")) {
                        EffectHeadOverlay.getInstance().depositXRatio = locationPer.getFloat("X");
                    }
                    if (locationPer.containsKey("Y")) {
                        EffectHeadOverlay.getInstance().depositYRatio = locationPer.getFloat("Y");
                    }
                }

                if (js.containsKey("taskLocationPer")) {
                    JSONObject locationPer = js.getJSONObject("taskLocationPer");
                    if (locationPer.containsKey("X")) {
                        EffectHeadOverlay.getInstance().dailyTaskXRatio = locationPer.getFloat("X");
                    }
                    if (locationPer.containsKey("Y")) {
                        EffectHeadOverlay.getInstance().dailyTaskYRatio = locationPer.getFloat("Y");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * showBanner, dismissBanner and bannerSetText each delegate to the singleton and read no
     * config themselves, so they use whatever values the overlay holds at the time of the call.
     */
    public static void showBanner(Activity activity){
        EffectHeadOverlay.getInstance().show(activity);
    }

    public static void dismissBanner(){
        EffectHeadOverlay.getInstance().hide();
    }

    public static void bannerSetText(){
        EffectHeadOverlay.getInstance().refresh();
    }

    /**
     * walletCount is not used; the dialog always opens with a second argument of 0.
     */
    public static void createFirstLoginDialog(int redArch, int walletCount, Activity activity){

        DialogManager.showDrawResultDialog(redArch, 0, activity);
    }
}
