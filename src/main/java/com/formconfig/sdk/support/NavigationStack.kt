package com.formconfig.sdk.support

import app.form.ActionTarget
import app.form.FormFieldCommit
import com.formconfig.sdk.model.NavSnapshot

/**
 * The entries of a form page, the root (the field list or a single field) first and the shown one
 * last. Every change of depth is reported; popping the root reports the stack as emptied instead.
 */
class NavigationStack(root: Any) {
    val entries = ArrayList<Any>().apply { add(root) }
    var onDepthChanged: ((Int) -> Unit)? = null
    var onCommit: ((String, FormFieldCommit) -> Unit)? = null
    var onEmpty: (() -> Unit)? = null

    fun push(entry: Any) {
        entries.add(entry)
        onDepthChanged?.invoke(entries.size)
    }

    fun pop() {
        if (entries.size <= 1) {
            onEmpty?.invoke()
            return
        }
        entries.removeAt(entries.size - 1)
        onDepthChanged?.invoke(entries.size)
    }

    /** The shown field's value goes back to the entry below, which is then shown again. */
    fun commit(commit: FormFieldCommit) {
        val top = entries.last() as? ActionTarget ?: return
        onCommit?.invoke(top.key, commit)
        pop()
    }

    fun snapshot(): NavSnapshot = NavSnapshot(entries.map { (it as? ActionTarget)?.key ?: "" })
}
