package cn.dalvovel.xbundleapp

@Suppress("UNCHECKED_CAST")
internal suspend fun renderSlot(activity: SharePreviewActivity, slot: Int, idx: Int): Any? {
    val spec = activity.spec
    // The entries of spec.pages must be SharePage; an out-of-range slot throws.
    val slotSpec = (spec.pages as List<SharePage>)[slot]
    return slotSpec.render.invoke(idx)
}
