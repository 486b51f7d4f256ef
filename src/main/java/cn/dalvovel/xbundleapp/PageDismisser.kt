/*
 * Being a fun interface, it can be given as a Kotlin lambda.
 */
package cn.dalvovel.xbundleapp

/** 关闭承载页面的容器（弹层或卡片），代替结束 Activity。 */
fun interface PageDismisser {
    fun dismiss()
}
