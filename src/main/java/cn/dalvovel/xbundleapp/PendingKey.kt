package cn.dalvovel.xbundleapp

/** An alert a template asks for, kept until the board is placed: the operation, its job rule, and whether notifications are allowed. */
data class PendingKey(val op: CheckedResult, val rule: JobRule, val granted: Boolean)
