package com.formconfig.sdk.util

import android.content.Context
import app.util.DensityUtils

/** value dp in pixels at this context's density. */
fun Context.dp(value: Int): Int = DensityUtils.dp(this, value)
