/*
 * Checks SdkHelper's utilities under Robolectric: the device info attached to requests, saving a
 * bitmap to the media gallery, turning views and assets into bitmaps, and dp conversion, plus
 * PrefsStore's handling of empty values, TTToast from a background thread and
 * CircleTransformation. Native graphics mode is used so bitmaps are really drawn, encoded and
 * decoded, which the pixel checks rely on. The tests share only the application and the PrefsStore
 * singleton, which setUp clears.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.util.TTToast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The helpers the screens and requests use. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the singleton so a store left from an earlier test's application is not reused.
        PrefsStore.instance = null;
    }

    /**
     * The qualifiers give the device MCC 460 and MNC 1, which the info reports as 46001 with the
     * MNC padded to two digits.
     */
    @Test
    @Config(qualifiers = "mcc460-mnc1-normal")
    public void deviceInfoJsonSentWithEveryRequest() {
        // The active network is mobile LTE while Wi-Fi is disconnected, the case in which
        // network_type reads 4G.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        // Accessibility is switched on with one service; both settings are copied into the info as
        // text.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.auto.clicker/.ClickService");

        JSONObject info = SdkHelper.collectDeviceInfo(app);
        // channel_id comes from the manifest's CHANNEL_ID, 10014 unless a test rewrites it as
        // InviteTest does.
        assertEquals("10014", info.getString("channel_id"));
        assertEquals("1", info.getString("game_id"));
        assertEquals(app.getPackageName(), info.getString("package_name"));
        assertEquals("46001", info.getString("mccmnc"));
        assertEquals("4G", info.getString("network_type"));
        assertEquals("1", info.getString("accessibilityEnabled"));
        assertEquals("com.auto.clicker/.ClickService", info.getString("accessibilityService"));
        assertEquals("-1", info.getString("first_channelid"));
        assertFalse(info.getBooleanValue("isPad"));
        assertEquals("Android", info.getString("sdk_type"));
    }

    @Test
    public void saveToGallery() throws Exception {
        // A solid red 4×3 bitmap, so any pixel decoded from the saved file must be red.
        Bitmap poster = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        ContentResolver resolver = app.getContentResolver();
        ShadowContentResolver shadow = shadowOf(resolver);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // The first insert into the image collection gets id 1, so the stream registered for that
        // URI receives the PNG bytes.
        shadow.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), file);

        assertTrue(SdkHelper.saveBitmapToGallery(app, poster));
        ContentValues row = shadow.getInsertStatements().get(0).getContentValues();
        // The insert places the image under Pictures/winetalk, names it with a date and time stamp
        // and marks it pending; an update clears IS_PENDING once the bytes are written, so the
        // entry is not shown half written.
        assertEquals("Pictures/winetalk", row.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        assertEquals("image/png", row.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertTrue(row.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME).matches("winetalk_\\d{8}-\\d{6}\\.png"));
        assertEquals(1, (int) row.getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));
        ContentValues done = shadow.getUpdateStatements().get(0).getContentValues();
        assertEquals(0, (int) done.getAsInteger(MediaStore.Images.ImageColumns.IS_PENDING));
        // Decoding the saved bytes checks that size and colour survived the PNG round trip.
        Bitmap saved = BitmapFactory.decodeByteArray(file.toByteArray(), 0, file.size());
        assertEquals(4, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(2, 1));

        // The next file fails as it is closed.
        ShadowLog.setLoggable("BeldaFenSDK", Log.DEBUG);
        // The second insert gets id 2; its stream throws only on close, so the write goes through
        // but finishing it fails.
        shadow.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new ByteArrayOutputStream() {
            @Override
            public void close() throws IOException {
                throw new IOException("disk full");
            }
        });
        // A failure at close makes the save return false and log a message ending with the
        // exception's text.
        assertFalse(SdkHelper.saveBitmapToGallery(app, poster));
        assertTrue(ShadowLog.getLogsForTag("BeldaFenSDK").stream().anyMatch(l -> l.msg.endsWith("disk full")));
    }

    /**
     * At 440 dpi the density is 440 / 160 = 2.75, the factor dpToPx applies.
     */
    @Test
    @Config(qualifiers = "440dpi")
    public void bitmapsOfViewsAndAssetsAndPixelsOfDp() {
        ImageView image = new ImageView(app);
        Bitmap avatar = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.setImageBitmap(avatar);
        // An ImageView holding a bitmap gives back that very instance, not a drawn copy.
        assertSame(avatar, SdkHelper.viewToBitmap(image));

        FrameLayout poster = new FrameLayout(app);
        poster.setBackgroundColor(Color.GREEN);
        // The layout is measured and laid out to 50×40 first, because the drawn bitmap takes the
        // view's laid-out size; its middle pixel shows the background.
        poster.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        poster.layout(0, 0, 50, 40);
        Bitmap drawn = SdkHelper.viewToBitmap(poster);
        assertEquals(50, drawn.getWidth());
        assertEquals(40, drawn.getHeight());
        assertEquals(Color.GREEN, drawn.getPixel(25, 20));

        // The asset keeps its own 360×640 size, and a missing file gives null rather than an
        // exception.
        Bitmap asset = SdkHelper.loadAssetBitmap("image/poster.png", app);
        assertEquals(360, asset.getWidth());
        assertEquals(640, asset.getHeight());
        assertNull(SdkHelper.loadAssetBitmap("image/missing.png", app));

        assertEquals(28, SdkHelper.dpToPx(app, 10)); // 10 * 2.75 rounds up
        // 75 × 2.75 = 206.25, which rounds to 206.
        assertEquals(206, SdkHelper.dpToPx(app, 75));
    }

    @Test
    public void prefsStoreEmptyValues() {
        PrefsStore store = PrefsStore.getInstance(app);
        // A key never set reads as "".
        assertEquals("", store.getString("inviter"));
        // Writing null still stores an entry, read back as "", so later reads do not get null.
        store.setString("code", null);
        assertTrue(PrefsStore.prefs.contains("code"));
        assertEquals("", PrefsStore.prefs.getString("code", null));
        // getInt keeps the caller's default for a missing key.
        assertEquals(-1, store.getInt("redarch", -1));
    }

    @Test
    public void toastFromARequestThread() throws Exception {
        // TTToast is called off the main thread, so the toast is posted to the main looper and
        // none is shown until that looper runs.
        Thread request = new Thread(() -> TTToast.show(app, "提现成功，0.3元"));
        request.start();
        request.join();
        assertEquals(0, ShadowToast.shownToastCount());
        ShadowLooper.idleMainLooper();
        assertEquals("提现成功，0.3元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void circleAvatar() {
        // For a 100×60 photo the result is a 60×60 square, the shorter side; its centre stays blue
        // while a corner outside the circle is transparent.
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        CircleTransformation circle = new CircleTransformation();
        Bitmap avatar = circle.transform(photo);
        assertEquals(60, avatar.getWidth());
        assertEquals(60, avatar.getHeight());
        assertEquals(Color.BLUE, avatar.getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, avatar.getPixel(1, 1));
        // transform recycles its input, so the source bitmap cannot be drawn afterwards.
        assertTrue(photo.isRecycled());
        assertEquals("circle", circle.key());
    }
}
