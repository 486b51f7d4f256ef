package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import kotlin.jvm.functions.Function1;

/**
 * An on/off switch drawn in code: a rounded track that fills with the accent colour and a white
 * thumb. A tap on the switch flips it and tells the listener; setChecked and setCheckedSilently
 * change it from code without telling the listener (the first animates, the second jumps).
 */
public final class ToggleSwitchView extends View {
    public boolean checked;
    /** 0 is fully off and 1 fully on; animated between the two. */
    public float progress;
    public Function1<? super Boolean, ?> onCheckedChange;
    private ValueAnimator animator;
    private final boolean dark;
    private final float density;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public ToggleSwitchView(Context context) {
        super(context);
        this.density = context.getResources().getDisplayMetrics().density;
        this.dark = ThemeColors.themeName(context).equals("dark");
        this.thumbPaint.setColor(Color.WHITE);
        this.thumbPaint.setShadowLayer(1.5f * density, 0f, 0.5f * density, 0x33000000);
        setLayerType(LAYER_TYPE_SOFTWARE, thumbPaint);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleByUser();
            }
        });
    }

    public final void setOnCheckedChange(Function1<? super Boolean, ?> listener) {
        this.onCheckedChange = listener;
    }

    /** Animates to the given state; the listener is not told. */
    public final void setChecked(boolean on) {
        if (this.checked == on) {
            return;
        }
        this.checked = on;
        if (this.animator != null) {
            this.animator.cancel();
        }
        ValueAnimator anim = ValueAnimator.ofFloat(this.progress, on ? 1f : 0f);
        anim.setDuration(180L);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ViewAnimationListener(6, this));
        this.animator = anim;
        anim.start();
    }

    /** Jumps to the given state without animation; the listener is not told. */
    public final void setCheckedSilently(boolean on) {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        this.checked = on;
        this.progress = on ? 1f : 0f;
        invalidate();
    }

    private void toggleByUser() {
        if (!isEnabled()) {
            return;
        }
        setChecked(!this.checked);
        Function1<? super Boolean, ?> listener = this.onCheckedChange;
        if (listener != null) {
            listener.invoke(this.checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2f;
        int off = Color.parseColor(dark ? "#3A3F47" : "#E4E7EC");
        int on = ThemeColors.accentColor(dark);
        trackPaint.setColor(SplashView.blendColor(off, progress, on));
        track.set(0f, 0f, w, h);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        float inset = 2f * density;
        float thumbRadius = radius - inset;
        float cx = radius + (w - 2 * radius) * progress;
        canvas.drawCircle(cx, radius, thumbRadius, thumbPaint);
    }
}
