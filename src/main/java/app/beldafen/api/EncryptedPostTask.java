/*
 * Sends one encrypted POST and hands the decrypted JSON reply to a callback. run encrypts param
 * with DES under a fixed key, Base64-encodes it, and posts it up to three times. Each non-empty
 * reply is decrypted with the same key, and the loop stops at the first one that yields text.
 * Because run blocks on network calls and 3-second pauses, calling it on the UI thread would stall
 * that thread. It ends by passing the parsed object, or null, to the callback.
 */
package app.beldafen.api;

import app.util.SdkHelper;
import app.util.SdkLog;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the request parameters, posts them with up to three attempts and
 * delivers the parsed JSON response to the supplied {@link ResponseCallback}.
 */
public class EncryptedPostTask implements Runnable {

    public String url;
    public String param;
    public ResponseCallback callback;

    public EncryptedPostTask(String url, String param, ResponseCallback callback) {
        this.url = url;
        this.param = param;
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkLog.logDebug("url->" + url);
        SdkLog.logDebug("param->" + param);
        String result;
        // 加密请求数据
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec takes the first 8 bytes of this string as the key; the decrypt path
            // builds the same key, and the two must stay identical for replies to decode.
            byte[] rawKey = "DES_KEY_PLACEHOLDER".getBytes();
            DESKeySpec dks = new DESKeySpec(rawKey);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);

            byte[] data = param.getBytes("UTF-8");

            byte[] cipherData = cipher.doFinal(data);

            // Base64.DEFAULT inserts line breaks into the encoded text that is posted.
            result = Base64.encodeToString(cipherData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        String response = null;
        // Each pass posts once. An empty reply, a failed decrypt or an IOException leaves response
        // empty and waits 3 seconds before the next pass, so three failures take about 9 seconds.
        for (int i = 0; i < 3; i++) {
            try {
                String data = SdkHelper.postRequest(url, null, result, null);
                if (!TextUtils.isEmpty(data)) {
                    // 解密返回数据
                    try {
                        byte[] encrypted = Base64.decode(data, Base64.DEFAULT);

                        SecureRandom sr = new SecureRandom();
                        byte[] rawKey = "DES_KEY_PLACEHOLDER".getBytes();
                        DESKeySpec dks = new DESKeySpec(rawKey);
                        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                        SecretKey key = keyFactory.generateSecret(dks);

                        Cipher cipher = Cipher.getInstance("DES");
                        cipher.init(Cipher.DECRYPT_MODE, key, sr);
                        byte[] decrypted = cipher.doFinal(encrypted);

                        response = new String(decrypted);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    }
                } else {
                    SdkLog.logWithTag("BeldaFenSDK", "url:" + url + "返回为空");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(response)) {
                break;
            }
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(response)) {
            SdkLog.logWithTag("BeldaFenSDK", "三次网络请求都失败");
        } else {
            SdkLog.logDebug("postSuccess->" + response);
        }
        // A null or unparsable response leaves this null, so the callback receives null rather
        // than an exception.
        JSONObject parsedResponse = null;
        try {
            parsedResponse = JSONObject.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onResult(parsedResponse);
    }
}
