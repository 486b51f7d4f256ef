package app.form

import formconfig.model.ComponentConfig
import formconfig.model.FormGroupConfig

/** Navigation entry of a form page: the list of a page request's fields. */
class ResolveNav(val page: FormGroupConfig)

/** Navigation entry of a form page: one field's editor, its value stored under key. */
class ActionTarget(val key: String, val field: ComponentConfig)
