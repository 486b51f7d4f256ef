/*
 * Animates a SplashView between light and dark theme colours as a listener on a ValueAnimator. On
 * each frame, the animator's fraction blends the from-theme and to-theme colours for the
 * background, title, logo and spinner, then redraws the custom views.
 */
package cn.dalvovel.xbundleapp

import android.animation.ValueAnimator
import android.graphics.Color

/**
 * 明暗主题切换时的颜色动画 Updater。
 *  - 背景色、标题文字颜色随进度渐变
 *  - logo 颜色渐变
 *  - spinner track / indicator 颜色渐变
 */
class ThemeColorUpdater(
    private val header: SplashView,
    private val fromDark: Boolean,
    private val goingDark: Boolean,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val t = animation.animatedValue as Float
        val bgColor = SplashView.blendColor(ThemeColors.backgroundColor(fromDark), t, ThemeColors.backgroundColor(goingDark))
        header.setBackgroundColor(bgColor)
        header.titleView.setTextColor(
            SplashView.blendColor(ThemeColors.textColor(fromDark), t, ThemeColors.textColor(goingDark))
        )

        // The logo and the spinner indicator below are blended from the same trackColor pair, so
        // they always match.
        val logoColor = SplashView.blendColor(ThemeColors.trackColor(fromDark), t, ThemeColors.trackColor(goingDark))
        header.logoView.color = logoColor
        header.logoView.invalidate()

        // The spinner track uses fixed literal colours per theme rather than ThemeColors.
        val trackColor = SplashView.blendColor(
            Color.parseColor(if (fromDark) "#262A31" else "#E4E7EC"), t,
            Color.parseColor(if (goingDark) "#262A31" else "#E4E7EC")
        )
        val indicatorColor = SplashView.blendColor(ThemeColors.trackColor(fromDark), t, ThemeColors.trackColor(goingDark))
        header.spinner.trackPaint.color = trackColor
        header.spinner.progressPaint.color = indicatorColor
        header.spinner.invalidate()

    }
}
