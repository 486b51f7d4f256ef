/*
 * A single-method interface, so Kotlin and Java callers can pass a lambda.
 */
package cn.dalvovel.xbundleapp

/** 接收页面标题的变化；null 表示页面没有可用的标题。 */
fun interface TitleListener {
    fun onTitleChange(title: String?)
}
