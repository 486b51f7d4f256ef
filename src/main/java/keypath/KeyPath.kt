package keypath

/**
 * True for a non-empty key that names one map entry: no '.', '[', ']' or '\' that would make it a
 * path (TemplateUtil.toPathOps).
 */
fun isSimpleKey(key: String?): Boolean =
    !key.isNullOrEmpty() && key.none { it == '.' || it == '[' || it == ']' || it == '\\' }
