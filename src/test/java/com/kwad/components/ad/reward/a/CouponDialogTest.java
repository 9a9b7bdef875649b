/*
 * Drives the coupon dialog on a Robolectric activity and checks it through the views it produces.
 * The first test attaches the dialog's view to the activity content, gives it a listener and an ad
 * with two coupons, then steps the paused main looper in 16 ms ticks to check the texts, the size
 * span, the click callback, the report log and the timed scale, fade and move. The second test
 * only reads texts, for an ad with no coupon and for a coupon with no threshold. The calls list
 * records listener callbacks in order, so the first test can check that the action callback comes
 * before the gone one.
 */
package com.kwad.components.ad.reward.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.dbjsq.Host;
import com.kwad.components.ad.reward.j.s;
import com.kwad.sdk.R;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reward page shows its ad's coupon in the coupon dialog. */
@RunWith(RobolectricTestRunner.class)
public class CouponDialogTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty every time; only
     * the listener built by listener() adds to it.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void theFirstCouponIsShownAnimatedReportedAndCalledBack() {
        ShadowChoreographer.setPaused(true); // frames follow the clock instead of running at once
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        a_2 dialog = new a_2(page, content, new int[]{20, 30});
        content.addView(dialog.a());
        dialog.a(listener());
        // Two coupons are passed, but every expected text comes from the first, so the second one
        // must not show.
        dialog.a(new s(ad(coupon("满减券", "5", "50", "去使用"), coupon("other", "9", "", "x"))));

        View root = dialog.a();
        // The value 5 is expected with a ¥ prefix, and the base 50 as a threshold line; the list
        // must match in this exact order.
        assertEquals(Arrays.asList("满减券", "¥5", "满50可用", "去使用"), Host.texts(root));
        Spanned value = (Spanned) ((TextView) root.findViewById(R.id.ksad_coupon_dialog_content)).getText();
        // Exactly one size span is expected, running from index 0 to 1 of "¥5", so only the
        // currency sign is resized, to the prefix dimension.
        AbsoluteSizeSpan[] spans = value.getSpans(0, value.length(), AbsoluteSizeSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, value.getSpanStart(spans[0]));
        assertEquals(1, value.getSpanEnd(spans[0]));
        assertEquals(page.getResources().getDimensionPixelSize(R.dimen.ksad_coupon_dialog_value_prefix_text_size),
                spans[0].getSize());

        // The click comes before any animation time passes and must produce exactly one "action"
        // callback.
        root.findViewById(R.id.ksad_coupon_dialog_btn_action).performClick();
        assertEquals(Arrays.asList("action"), calls);

        View card = root.findViewById(R.id.ksad_coupon_dialog_card);
        View bg = root.findViewById(R.id.ksad_coupon_dialog_bg);
        run(400); // the card scales in, then the entrance is reported
        assertEquals(1f, card.getScaleX(), 0.001f);
        // Counts log lines under the AdReportManager tag that start with "report action 169";
        // exactly one is expected once the scale-in is done.
        assertEquals(1, ShadowLog.getLogsForTag("AdReportManager").stream()
                .filter(l -> l.msg.startsWith("report action 169")).count());
        // The card's screen position is read after the scale-in and before the card moves, so the
        // final translation can be checked against the target point (20, 30).
        int[] origin = new int[2];
        card.getLocationOnScreen(origin);
        run(2800); // the background fades while the card stays
        assertTrue(bg.getAlpha() < 0.2f);
        assertEquals(1f, card.getScaleX(), 0.001f);
        // After 3200 ms in all, the gone callback must not have fired yet.
        assertFalse(calls.contains("gone"));
        run(1500); // then the card shrinks toward the given point and fades
        // By about 4704 ms in all, the gone callback follows the earlier action callback.
        assertEquals(Arrays.asList("action", "gone"), calls);
        assertEquals(0f, card.getScaleX(), 0.001f);
        assertEquals(0f, card.getAlpha(), 0.001f);
        // The expected translation is the target minus the origin; for example, an origin of (0,
        // 100) would give translationX 20 and translationY -70. The 0.5 px tolerance absorbs
        // rounding.
        assertEquals(20 - origin[0], card.getTranslationX(), 0.5f);
        assertEquals(30 - origin[1], card.getTranslationY(), 0.5f);
    }

    @Test
    public void anAdWithoutCouponKeepsTheLayoutTextsAndNoBaseLeavesTheThresholdEmpty() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // A null container and a null target point are enough here, because this test never
        // advances the clock and only reads texts.
        a_2 plain = new a_2(page, null, null);
        plain.a(new s(ad()));
        // With an empty coupon list, the layout's own two texts are expected to stay unchanged.
        assertEquals(Arrays.asList("优惠券", "立即领取"), Host.texts(plain.a()));

        a_2 noBase = new a_2(page, null, null);
        // A null base is expected to drop the threshold line, which leaves three texts instead of
        // four.
        noBase.a(new s(ad(coupon("立减券", "3", null, "领取"))));
        assertEquals(Arrays.asList("立减券", "¥3", "领取"), Host.texts(noBase.a()));
    }

    /**
     * Each callback appends a fixed word to calls, so the assertions can check both which
     * callbacks fired and their order.
     */
    private a_2.b listener() {
        return new a_2.b() {
            @Override
            public void a() {
                calls.add("action");
            }

            @Override
            public void b() {
                calls.add("gone");
            }
        };
    }

    /**
     * Advances the main looper one roughly frame-sized 16 ms step at a time, so animations see
     * every frame. A length that is not a multiple of 16 rounds up: 400 gives 25 steps (400 ms),
     * 2800 gives 175, and 1500 gives 94 steps (1504 ms).
     */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Builds the minimal template chain adInfo, then adProductInfo, then couponList; with no
     * arguments the list is empty rather than null.
     */
    private static AdTemplate ad(CouponInfo... coupons) {
        AdTemplate template = new AdTemplate();
        template.adInfo = new AdInfo();
        template.adInfo.adProductInfo = new AdProductInfo();
        template.adInfo.adProductInfo.couponList = Arrays.asList(coupons);
        return template;
    }

    /**
     * Fills only the four display fields the dialog's texts are checked against; a null base is
     * passed through unchanged.
     */
    private static CouponInfo coupon(String title, String value, String base, String action) {
        CouponInfo info = new CouponInfo();
        info.displayTitle = title;
        info.displayValue = value;
        info.displayBase = base;
        info.displayActionWords = action;
        return info;
    }
}
