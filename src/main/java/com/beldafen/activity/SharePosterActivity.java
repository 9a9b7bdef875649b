/*
 * Builds a shareable invitation poster on screen and lets the user send it to WeChat or save it to
 * the phone's gallery. onCreate fills the views from the shared RewardData user info, the app name
 * and a poster asset, and draws a QR code for the inviter URL with ZXing. The share buttons and
 * the download button each render the whole bgPhotoLayout to a bitmap at the moment they are
 * pressed, so the output shows whatever the views hold then. Sharing goes through the WeChat API
 * held by WeChatBinder. Saving first checks storage permissions, then writes either a JPEG file or
 * through SdkHelper, depending on the API level.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.util.WeChatBinder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldafen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Every view field is assigned in onCreate, so no field may be used before onCreate has run.
 */
public class SharePosterActivity extends Activity {

    /**
     * Holds the activity itself so the click listeners can pass it as a Context for toasts and
     * SdkHelper calls.
     */
    public Context context = this;

    public ImageView headPortraitImage; //用户头像
    public TextView nicknameText; //用户昵称
    public ImageView posterImage; //海报图片
    public FrameLayout bgPhotoLayout;
    public TextView gameNameText; //游戏名
    public ImageView qrCodeImage; //二维码图片
    public TextView invitationCodeText; //邀请码

    /**
     * Despite its type, this TextView works as the close control: tapping it finishes the
     * activity.
     */
    public TextView sharePosterResultText; //叉号图标
    public ImageButton shareWXButton; //分享微信
    public ImageButton sharePYQButton; //分享朋友圈
    public ImageButton downloadPhotoButton; //下载到相册

    /**
     * Renders the poster layout to a bitmap, wraps it as a WeChat image message and sends it
     * through the shared API instance; scene picks where it goes, and transaction is always the
     * fixed tag "img".
     */
    public static void shareImage(SharePosterActivity activity, final int scene){
        // The snapshot is taken when the button is pressed, so an avatar that Picasso has not yet
        // loaded is not in the shared image.
        Bitmap bmp = SdkHelper.viewToBitmap(activity.bgPhotoLayout);
        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        IWXAPI api = WeChatBinder.getInstance(activity).wxApi;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img";
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_poster);
        invitationCodeText = findViewById(R.id.invitationCode);
        // RewardData's userInfo is dereferenced here without a null check, so it has to be set
        // before this activity starts.
        String invitationCode = RewardData.getInstance().userInfo.invitationCode;
        invitationCodeText.setText(invitationCode);
        sharePosterResultText = findViewById(R.id.sharePosterResult);
        headPortraitImage = findViewById(R.id.headPortrait);
        nicknameText = findViewById(R.id.nickname);
        posterImage = findViewById(R.id.posterImage);
        shareWXButton = findViewById(R.id.shareWX);
        sharePYQButton = findViewById(R.id.sharePYQ);
        downloadPhotoButton = findViewById(R.id.downloadPhoto);
        bgPhotoLayout = findViewById(R.id.bgPhotoSize);
        gameNameText = findViewById(R.id.gameName);

        //设置海报图片
        Bitmap bitmap = SdkHelper.loadAssetBitmap("image/poster.png",SharePosterActivity.this);
        if(bitmap != null){
            posterImage.setImageBitmap(bitmap);
        }
        //设置用户头像
        if(!TextUtils.isEmpty(RewardData.getInstance().userInfo.header)){
            // Picasso loads the header URL asynchronously and sets the image once it arrives.
            Picasso.with(SharePosterActivity.this).load(RewardData.getInstance().userInfo.header).
                    into(headPortraitImage);
        }
        //设置用户昵称
        if(!TextUtils.isEmpty(RewardData.getInstance().userInfo.nickName)){
            // For example, nickName "Amy" is shown as "Hi,我是Amy".
            nicknameText.setText("Hi,我是"+RewardData.getInstance().userInfo.nickName);
        }

        //设置游戏名称
        if(!TextUtils.isEmpty(SdkHelper.getAppName(context))){
            gameNameText.setText(SdkHelper.getAppName(context));
        }

        //设置邀请二维码图片
        if(!TextUtils.isEmpty(RewardData.getInstance().userInfo.inviterUrl)){
            final String inviterUrl = RewardData.getInstance().userInfo.inviterUrl;
            Bitmap qrCodeBitmap = null;
            // This repeats the check on the outer if, so inside this block it always passes.
            if(!TextUtils.isEmpty(inviterUrl)){
                try {
                    //二维码生成器
                    QRCodeWriter writer = new QRCodeWriter();
                    //设置编码格式
                    Hashtable<EncodeHintType,String> hints = new Hashtable<>();
                    //设置字符编码
                    String CHARACTER_SET = "UTF-8";
                    if(!TextUtils.isEmpty(CHARACTER_SET)){
                        // UTF-8 lets non-ASCII characters in the URL be encoded into the QR data.
                        hints.put(EncodeHintType.CHARACTER_SET,CHARACTER_SET);
                    }
                    //设置容错率
                    String ERROR_CORRECTION = "L";
                    if(!TextUtils.isEmpty(ERROR_CORRECTION)){
                        // Level "L" is the lowest error-correction level, which leaves the most
                        // room for data in each module.
                        hints.put(EncodeHintType.ERROR_CORRECTION,"L");
                    }
                    //设置边框间距
                    String MARGIN = "2";
                    if(!TextUtils.isEmpty(MARGIN)){
                        // Sets a quiet zone of 2 modules around the code inside the 360×360 area.
                        hints.put(EncodeHintType.MARGIN,"2");
                    }
                    //创建矩阵对象(设置二维码的内容和尺寸)
                    BitMatrix bitMatrix = writer.encode(inviterUrl, BarcodeFormat.QR_CODE, 360, 360,hints);
                    //设置像素
                    int[] colors = new int[360*360];
                    // Copies the matrix into row-major ARGB pixels, with set cells black and the
                    // rest white; for example, cell x=5, y=2 goes to index 2*360+5 = 725.
                    for(int y = 0; y < 360; y++){
                        for(int x = 0; x < 360; x++){
                            if(bitMatrix.get(x, y)){
                                colors[y*360+x] = Color.BLACK;
                            }else{
                                colors[y*360+x] = Color.WHITE;
                            }
                        }
                    }
                    //根据像素创建图像
                    qrCodeBitmap = Bitmap.createBitmap(360,360, Bitmap.Config.ARGB_8888);
                    // A stride of 360 matches the row-major index used above, so each row of the
                    // array becomes one row of the bitmap.
                    qrCodeBitmap.setPixels(colors, 0, 360, 0, 0, 360, 360);
                } catch (WriterException e) {
                    // When encoding throws, qrCodeBitmap stays null and the QR view gets no image.
                    e.printStackTrace();
                }
            }
            //设置二维码图片
            qrCodeImage = findViewById(R.id.qrCode);
            // qrCodeImage is only looked up inside this branch, so the field stays null when the
            // user has no inviterUrl.
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        }

        /**
         * 不显示分享弹窗
         */
        sharePosterResultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 点击分享微信按钮
         */
        shareWXButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // WXSceneSession sends the poster to a chat session.
                shareImage(SharePosterActivity.this,SendMessageToWX.Req.WXSceneSession);
            }
        });

        /**
         * 点击分享朋友圈按钮
         */
        sharePYQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneTimeline posts the poster to the timeline instead of a chat.
                shareImage(SharePosterActivity.this,SendMessageToWX.Req.WXSceneTimeline);
            }
        });

        /**
         * 点击下载到相册按钮
         */
        downloadPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toast appears on every tap, before the permission check, even when the
                // click ends up only requesting permission.
                Toast.makeText(context, "下载至手机", Toast.LENGTH_SHORT).show();
                final SharePosterActivity activity = SharePosterActivity.this;
                final Bitmap bitmap = SdkHelper.viewToBitmap(bgPhotoLayout);

                // The later broadcast and the result toasts go through SdkHelper.currentActivity,
                // so it must be set before them.
                SdkHelper.currentActivity = activity;

                boolean isSaveSuccess = false;

                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };

                // Below API 23, storage permissions are granted at install time, so hasPermission
                // stays true and the loop is skipped.
                boolean hasPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (String permission : permissions) {
                        boolean granted = (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
                        if (!granted) {
                            hasPermission = false;
                            break;
                        }
                    }
                }
                //没有权限
                if (!hasPermission) {
                    // Asks for both permissions with request code 0, and the click ends here; the
                    // save only happens on a later tap, once both are granted.
                    ActivityCompat.requestPermissions(activity, permissions, 0);
                    return;
                }
                // A null snapshot saves nothing and shows no result toast.
                if (bitmap != null) {
                    // 具有操作卡权限
                    // Below API 29 the file is written straight into a folder on external storage.
                    // From 29 on, saving goes through SdkHelper.saveBitmapToGallery instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String dirName = "dearxy";
                        // The folder is created directly under the external storage root; mkdir
                        // makes only this one level.
                        String dirPath = rootPath + File.separator + dirName;
                        SdkLog.logWithTag("BeldaFenSDK", "dearxy");
                        File fileDir = new File(dirPath);
                        if (!fileDir.exists()) {
                            fileDir.mkdir();
                        }
                        //获取当前毫秒数
                        long time = System.currentTimeMillis();
                        // The name comes from the current time in milliseconds, so each save
                        // becomes a new file such as "<millis>.jpg".
                        String fileName = time + ".jpg";
                        File pictureFile = new File(fileDir, fileName);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(pictureFile)) {
                            // JPEG at quality 60; compress returns false when encoding fails, and
                            // that is reported as a failed save.
                            isSaveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                            //保存图片后发送广播通知更新数据库
                            Uri uri = Uri.fromFile(pictureFile);
                            // The media-scanner broadcast asks the system to index the new file so
                            // that it shows up in the gallery.
                            SdkHelper.currentActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri));
                        } catch (IOException e) {
                            e.printStackTrace();
                            isSaveSuccess = false;
                        }
                    } else {
                        // On API 29 and above the result comes only from
                        // SdkHelper.saveBitmapToGallery.
                        isSaveSuccess = SdkHelper.saveBitmapToGallery(activity, bitmap);
                    }
                    if (isSaveSuccess) {
                        SdkLog.logWithTag("BeldaFenSDK", "保存图片成功");
                        Toast.makeText(SdkHelper.currentActivity, "保存图片成功", Toast.LENGTH_SHORT).show();
                    } else {
                        SdkLog.logWithTag("BeldaFenSDK", "保存图片失败");
                        Toast.makeText(SdkHelper.currentActivity, "保存图片失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
