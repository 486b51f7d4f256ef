package cn.dalvovel.xbundleapp

/** A credential bound to a bundle's input slot (credentials.json binding "bundleId|slot" -> credId). */
data class CredBinding(val bundleId: String, val slot: String, val credId: String)
