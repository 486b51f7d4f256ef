package com.formconfig.sdk.model

/** The keys of a form page's navigation entries, bottom first ("" for the field list). */
data class NavSnapshot(val keys: List<String>)

object NavSnapshots {
    @JvmField
    val empty = NavSnapshot(emptyList())
}
