package cn.dalvovel.xbundleapp

@Suppress("UNCHECKED_CAST")
internal suspend fun renderSlot(activity: SharePreviewActivity, slot: Int, idx: Int): Any? {
    val spec = activity.spec
    // The entries of spec.b must be ShareSlot; an out-of-range slot throws.
    val slotSpec = (spec.b as List<ShareSlot>)[slot]
    return slotSpec.render.invoke(idx)
}
