package cn.dalvovel.xbundleapp

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The wish sheet's submit button: sends the wish text with the optional details (source,
 * frequency, place) through ThemeSettings.submitWish; [expanded] is the details section's state. The button stays disabled while the send
 * runs; the result callback dismisses the sheet or enables the button again.
 */
class WishSubmitAction(
    private val input: EditText,
    private val submitting: M4.m_2,
    private val lastSubmitted: ObjectRef<Any?>,
    private val expanded: BooleanRef,
    private val activity: Activity,
    private val builder: FormViewBuilder,
    private val submitBtnRef: M4.r_2,
    private val sourceInput: EditText,
    private val frequency: ObjectRef<Any?>,
    private val place: ObjectRef<Any?>,
    private val onDone: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val text = input.text.toString().trim()
        if (text.isEmpty() || submitting.a) return
        submitting.a = true
        (submitBtnRef.a as? TextView)?.let { FormViewBuilder.setButtonEnabled(it, false) }
        lastSubmitted.element = text
        // The chosen details travel in the holders submitWish reads; blank ones are left out there.
        val freqRef = M4.r_2().apply { a = frequency.element }
        val placeRef = M4.r_2().apply { a = place.element }
        ThemeSettings.submitWish(
            activity, text, null, sourceInput, freqRef, placeRef, builder, false,
            L4.a_2 { onDone() }, submitting, submitBtnRef, input, null,
        )
    }
}
