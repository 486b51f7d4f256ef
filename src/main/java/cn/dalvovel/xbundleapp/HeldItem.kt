package cn.dalvovel.xbundleapp

/** A pulled record the engine could not apply yet: its type, the handler's reason and its key. */
data class HeldItem(@JvmField val name: String, @JvmField val cause: String, @JvmField val key: String)
