package cn.dalvovel.xbundleapp

/** The kind of page a bundle route opens; value is the name used in manifests and logs. */
enum class PageKind(val value: String) {
    XPAGE("xpage"),
    FORM("form"),
    HTML("html")
}
