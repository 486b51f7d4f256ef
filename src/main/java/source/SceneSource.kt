package source

/** A canvas source document as read from its bundle: "scene", "cells" and "data". */
class SceneSource(val fields: Map<String, Any?>)
