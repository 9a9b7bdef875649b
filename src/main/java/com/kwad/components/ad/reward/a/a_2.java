/*
 * Coupon popup for a reward ad: inflates a dialog layout, fills it from the first coupon in the
 * ad's product info, animates the card in, fades the background, then animates the card out. Entry
 * is a(s), which binds the texts and then posts the scale-in to the root view. When the scale-in
 * ends, it reports to AdReportManager, starts the background fade and hands b() to ax.a along with
 * the configured duration. The exit animation shrinks and fades the card, moving it toward b_3
 * when given; its end calls the listener's b(), while the action button calls the listener's a().
 */
package com.kwad.components.ad.reward.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ad.reward.j.d;
import com.kwad.components.ad.reward.j.s;
import com.kwad.components.core.j.o;
import com.kwad.sdk.R;
import com.kwad.sdk.core.report.AdReportManager;
import com.kwad.sdk.core.response.model.AdProductInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.CouponInfo;
import com.kwad.sdk.utils.ax;

public class a_2 extends d implements View.OnClickListener {
    /**
     * Root of the inflated layout, returned by a() for the caller to attach; inflated with
     * attachToRoot false, so the container only supplies layout params.
     */
    private final ViewGroup a;
    private View c;
    private ImageView d_3;
    private TextView e;
    private TextView f;
    private TextView g;
    private Button h;

    /**
     * Set through a(b); while it is null, button clicks and the end of the exit animation do
     * nothing.
     */
    private b i;
    /**
     * Screen point the card moves toward on exit; used only when it has at least two entries.
     */
    private int[] b_3;

    public a_2(Context context, ViewGroup container, int[] position) {
        this.b_3 = position;
        a = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.ksad_reward_coupon_dialog, container, false);
        a(context, a);
    }

    private Animator a(View target) {
        // Entry animation: the card grows from zero to full scale on both axes over 300 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animatorX, animatorY);
        return set;
    }

    private Animator a(ImageView view, long duration) {
        // Fades from the view's current alpha rather than from 1, so a partly transparent
        // background does not jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0.0f);
        animator.setDuration(duration);
        return animator;
    }

    private void a(Context context, ViewGroup rootView) {
        c = rootView.findViewById(R.id.ksad_coupon_dialog_card);
        d_3 = rootView.findViewById(R.id.ksad_coupon_dialog_bg);
        e = rootView.findViewById(R.id.ksad_coupon_dialog_title);
        f = rootView.findViewById(R.id.ksad_coupon_dialog_content);
        g = rootView.findViewById(R.id.ksad_coupon_dialog_desc);
        h = rootView.findViewById(R.id.ksad_coupon_dialog_btn_action);
        h.setOnClickListener(this);
    }

    private void a(a_3 viewModel) {
        // Null when the ad has no product info or no coupon; the views then keep their layout
        // text.
        if (viewModel == null) {
            return;
        }
        if (e != null) {
            e.setText(viewModel.a());
        }
        if (f != null) {
            f.setText(viewModel.a(a.getContext()));
        }
        if (g != null) {
            g.setText(viewModel.b());
        }
        if (h != null) {
            h.setText(viewModel.c());
        }
    }

    private Animator b(View target) {
        Interpolator interpolator = PathInterpolatorCompat.create(0.89f, 0.02f, 0.72f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1.0f, 0.0f);
        scaleX.setInterpolator(interpolator);
        scaleY.setInterpolator(interpolator);
        ObjectAnimator firstX = null;
        ObjectAnimator firstY = null;
        if (b_3 != null && b_3.length >= 2) {
            // Offsets are b_3 minus the pair o.c returns for the card: b_3 {100, 900} and {300,
            // 500} give translationX -200 and translationY 400.
            int[] originLocationOnScreen = o.c(target);
            if (originLocationOnScreen != null) {
                Interpolator translateInterpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.83f, 1.0f);
                firstX = ObjectAnimator.ofFloat(target, "translationX", b_3[0] - originLocationOnScreen[0]);
                firstY = ObjectAnimator.ofFloat(target, "translationY", b_3[1] - originLocationOnScreen[1]);
                firstX.setInterpolator(translateInterpolator);
                firstY.setInterpolator(translateInterpolator);
            }
        }
        // Alpha holds at 1 and then falls to 0, played in sequence beside the scale and
        // translation.
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 1.0f);
        showAnim.setDuration(200);
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
        hideAnim.setDuration(200);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(showAnim, hideAnim);
        AnimatorSet animatorSet = new AnimatorSet();
        // An AnimatorSet's duration is applied to its child animations, replacing the durations
        // they were given above.
        animatorSet.setDuration(500);
        if (firstX != null) {
            animatorSet.playTogether(scaleX, scaleY, set, firstX, firstY);
        } else {
            animatorSet.playTogether(scaleX, scaleY, set);
        }
        return animatorSet;
    }

    private void b() {
        final Animator set = b(c);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Removing the listener before notifying stops a later restart of the same
                // animator from calling i.b() again.
                set.removeListener(this);
                if (i != null) {
                    i.b();
                }
            }
        });
        set.start();
    }

    @Override
    public ViewGroup a() {
        return a;
    }

    public void a(b listener) {
        this.i = listener;
    }

    @Override
    public void a(final s pageContext) {
        super.a(pageContext);
        // Texts are filled before the post, so the content is in place when the card starts to
        // scale.
        a(a_3.a(pageContext.a()));
        final long duration = com.kwad.components.ad.reward.kwai.b.o();
        // Runs the entry animation from the root view's message queue rather than inline during
        // binding.
        a.post(new Runnable() {
            @Override
            public void run() {
                final Animator set = a(c);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        set.removeListener(this);
                        AdReportManager.c(pageContext.a(), 169, null);
                        // The same duration drives the background fade and is passed to ax.a with
                        // the exit step.
                        a(d_3, duration).start();
                        ax.a(new Runnable() {
                            @Override
                            public void run() {
                                b();
                            }
                        }, null, duration);
                    }
                });
                set.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the action button has this listener, so only it triggers i.a().
        if (v.equals(h)) {
            if (i != null) {
                i.a();
            }
        }
    }

    /**
     * a() answers the action button; b() is called when the exit animation ends.
     */
    public interface b {
        void a();

        void b();
    }

    /**
     * Holds the four texts for the dialog, taken from one CouponInfo.
     */
    private static class a_3 {
        private CharSequence a;
        private CharSequence b;
        private CharSequence c;
        private CharSequence d_3;

        public a_3(CouponInfo model) {
            this.a = model.displayTitle;
            this.b = model.displayValue;
            if (!TextUtils.isEmpty(model.displayBase)) {
                // The condition text puts displayBase into a fixed template and is empty when
                // displayBase is empty or null.
                this.c = String.format("满%s可用", model.displayBase);
            } else {
                this.c = "";
            }
            this.d_3 = model.displayActionWords;
        }

        public static a_3 a(AdTemplate adTemplate) {
            AdProductInfo adProductInfo = com.kwad.sdk.core.response.a.a_2
                    .aW(com.kwad.sdk.core.response.a.d.m(adTemplate));
            if (adProductInfo == null) {
                return null;
            }
            // Only the first coupon is used; a null or empty list gives null.
            if (adProductInfo.couponList != null && adProductInfo.couponList.size() > 0) {
                return a(adProductInfo.couponList.get(0));
            }
            return null;
        }

        public static a_3 a(CouponInfo info) {
            if (info == null) {
                return null;
            }
            return new a_3(info);
        }

        public CharSequence a() {
            return a;
        }

        public CharSequence a(Context context) {
            int textSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.ksad_coupon_dialog_value_prefix_text_size);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
            // Prefixes the value with ¥ and resizes just that first character: value "5" gives
            // "¥5" with only ¥ at the dimension size.
            Spannable spannable = new SpannableString("¥" + b);
            spannable.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        public CharSequence b() {
            return c;
        }

        public CharSequence c() {
            return d_3;
        }
    }
}
