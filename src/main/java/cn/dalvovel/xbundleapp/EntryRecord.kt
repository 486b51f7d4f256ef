package cn.dalvovel.xbundleapp

/** 列表条目：条目 id 及其点击时交给 [XPage.runActions] 的参数。 */
class EntryRecord(
    val id: String,
    val actions: Map<String, Any?>,
)
