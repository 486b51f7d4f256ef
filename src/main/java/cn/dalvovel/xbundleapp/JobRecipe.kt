package cn.dalvovel.xbundleapp

/**
 * All fields are mutable and start null; as a data class, equals and hashCode follow their current
 * values.
 */
class JobRecipe {
    /** 调度任务的可变运行时状态。 */
    data class State(
        var kind: String? = null,
        var prev: List<String>? = null,
        var firedDay: String? = null,
    )
}
