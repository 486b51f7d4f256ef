package com.formconfig.sdk.support

import android.content.res.ColorStateList
import android.graphics.Typeface
import app.theme.ThemeTokenResolver
import app.util.DensityUtils
import com.google.android.material.button.MaterialButton

/** The typeface of the form page's primary button text. */
fun semiBoldTypeface(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

/** A filled button: background and text colours as given, an outline of strokeWidth px in the text colour. */
fun stylePrimaryButton(button: MaterialButton, background: Int, textColor: Int, strokeWidth: Int) {
    button.backgroundTintList = ColorStateList.valueOf(background)
    button.setTextColor(textColor)
    button.strokeWidth = strokeWidth
    button.strokeColor = ColorStateList.valueOf(textColor)
    button.cornerRadius = DensityUtils.dp(button.context, 8)
    button.insetTop = 0
    button.insetBottom = 0
}

/** An outlined button in the current palette's fill, border and text colours. */
fun styleSecondaryButton(button: MaterialButton) {
    val tokens = ThemeTokenResolver.resolveTokens(button.context, null)
    button.backgroundTintList = ColorStateList.valueOf(tokens.fill)
    button.setTextColor(tokens.textPrimary)
    button.strokeWidth = DensityUtils.dp(button.context, 1)
    button.strokeColor = ColorStateList.valueOf(tokens.border)
    button.cornerRadius = DensityUtils.dp(button.context, 8)
    button.insetTop = 0
    button.insetBottom = 0
}
