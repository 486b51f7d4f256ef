package action

/** A page context that belongs to one bundle: ActionDispatcher's widget refresh reads the bundle's id from it. */
interface BundleScoped {
    fun bundleId(): String?
}
