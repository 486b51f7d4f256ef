/*
 * Hosts one form request, found by an id from the fragment arguments, and shows it either as a
 * list of fields or as a single field editor. The collected values go back through
 * FormRequestRegistry. onViewCreated builds rows and valueMap from the request, then creates a
 * NavigationStack. Its root is a ResolveNav for a list or an ActionTarget for one field. Each
 * depth change runs onNavChanged, which swaps between the row list and a FormRenderer for one
 * field, and saving an editor commits its value back into valueMap and the adapter row. submit
 * validates and may run an async handler that is kept in the registry so it outlives the view;
 * finishWithResult then completes the registry's deferred and closes whatever hosts the fragment.
 */
package app.form

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.dalvovel.xbundleapp.DashboardRow
import cn.dalvovel.xbundleapp.R
import formconfig.model.ComponentConfig as FieldNode
import formconfig.model.ComponentType as FieldType
import formconfig.model.ComponentValue as FieldValue
import formconfig.model.MultiValue
import formconfig.model.SingleValue
import app.databinding.FormPageBinding
import app.widget.ViewHelper.buildConfig as buildDescriptor
import app.widget.ViewHelper.createDefaultValue as defaultValue
import app.widget.ViewHelper.isTrueValue as isHidden
import app.widget.ViewHelper.normalizeValue
import app.widget.ViewHelper.toStringValue as serializeValue
import app.widget.ViewHelper.validateValue as validationError
import app.contentref.ComponentRegistry as FieldTypeRegistry
import app.contentref.FormDynamicOptions
import app.contentref.FormFieldDescriptor
import app.contentref.LayoutMode as FormRenderMode
import app.contentref.FormRequestDescriptor
import com.formconfig.sdk.model.NavSnapshot
import com.formconfig.sdk.model.NavSnapshots
import app.contentref.FieldValidator
import app.contentref.ValidationDefaults.DEFAULT_RULES as defaultDynamicOptions
import app.ui.FormEditorView as FormRenderer
import app.ui.EditorRuntime as FormRuntime
import com.formconfig.sdk.support.NavigationStack
import formconfig.view.FormViews.getLocalizedString as getFormString
import com.formconfig.sdk.support.semiBoldTypeface
import com.formconfig.sdk.support.stylePrimaryButton
import com.formconfig.sdk.support.styleSecondaryButton
import app.theme.ThemeTokenResolver as DarkModeActivityController
import app.theme.ThemePalettes as PaletteThemes
import com.formconfig.sdk.util.dp
import app.compat.ItemLabels.joinLabels as joinValues
import app.compat.ItemLabels.separator as listSeparator
import compat.ViewUtils.Companion.showToast as showMessage
import com.formconfig.sdk.ui.form.FormPageActivity
import app.contentref.TaggedSentinel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import androidx.appcompat.view.ContextThemeWrapper as AppCompatThemeWrapper

/**
 * Needs the arguments request_id and is_page, with shows_built_in_close optional. Most of the
 * fields below are rebuilt by onViewCreated for each new view. The pending handler job is kept in
 * FormRequestRegistry instead, so it survives the view being recreated.
 */
class FormPageFragment : Fragment() {
    /**
     * When set, submit without an editor uses this as the display text of a committed value
     * instead of deriving one from the value. onNavChanged clears it when the list comes back.
     */
    var titleOverride: String? = null
    var dynamicOptions: FormDynamicOptions? = null
    var requestDescriptor: FormRequestDescriptor? = null
    var closeButton: ImageButton? = null
    /**
     * Last insets delivered to the root view's listener.
     */
    var currentToolbarInsets: WindowInsetsCompat? = null
    /**
     * Depth seen by the previous onNavChanged call. Its starting value of 0 turns off the slide
     * animation for the first render.
     */
    var currentStackDepth: Int = 0
    /**
     * Incremented for each animated transition. An animation end action acts only if the count
     * still equals the value it captured, so a stale slide cannot hide views that a newer
     * transition showed.
     */
    var transitionCount: Int = 0
    @JvmField var binding: FormPageBinding? = null
    lateinit var requestId: String
    /**
     * True when shown as a full page; updateEmbeddedLayoutHeights then returns at once.
     */
    var isPage: Boolean = false
    /**
     * Used by closePage when the parent fragment is neither dialog type. Without it, the parent
     * fragment manager's back stack is popped instead.
     */
    var onBackCallback: (() -> Unit)? = null
    /**
     * Submit handler that receives the serialized values. It takes precedence over the handler
     * registered in FormRequestRegistry.actionHandlers, and its return value becomes the request's
     * result.
     */
    var resultProvider: (suspend (Map<String, String>) -> Any?)? = null
    /**
     * Set only through setLoading (and reset in onDestroyView). While true, submit does nothing,
     * back presses are swallowed and cancelRequest is ignored.
     */
    @JvmField var isLoading: Boolean = false
    /**
     * Primary button label kept while the spinner replaces it, and restored when loading ends.
     */
    var savedButtonText: CharSequence? = null
    /**
     * Clickable, focusable view laid over the body while loading so that touches do not reach the
     * fields; null when not loading.
     */
    var loadingOverlay: View? = null
    lateinit var pageAdapter: FormItemAdapter
    /**
     * Set by applyTheme to the parsed or palette color. Before that it is null, and resolveTokens
     * receives null.
     */
    var accentColor: Int? = null
    /**
     * Holds the raw theme color string of the request. updateCloseButton tints with the accent
     * only when this string is non-blank.
     */
    var currentPageTitle: String? = null
    /**
     * Callback that the adapter hands over for the image picker's outcome; it is stored just
     * before pickImages launches.
     */
    var contentLauncher: ((Any?) -> Unit)? = null
    var subtitleText: String? = null
    lateinit var navStack: NavigationStack
    /**
     * Notified with the new depth at the end of every onNavChanged.
     */
    var stackListener: ((Int) -> Any?)? = null
    /**
     * Editor for the field on top of the stack. It is null while the list shows, and submit then
     * validates the stored value directly.
     */
    var activeRenderer: FormRenderer? = null
    var showsCloseButton: Boolean = true
    /**
     * Current value per field key, kept in row order. It is written by the adapter's change
     * callback, by navigation commits and by submit.
     */
    val valueMap = LinkedHashMap<String, FieldValue>()
    val rows = ArrayList<FieldRequest>()
    /**
     * titleText and submitLabel are kept so that onNavChanged can restore the list header after an
     * editor closes.
     */
    var titleText: String = ""
    var submitLabel: String = ""
    /**
     * Messages reported by row editors, keyed by field key. A blank message removes the entry, and
     * any value change for that key clears it too.
     */
    val errorMessages = LinkedHashMap<String, String>()

    // Intercepts back while loading or while a field page is open.
    val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {
        // While loading, the press is consumed and nothing happens; otherwise the top entry is
        // popped. Whether the callback is enabled at all is decided by updateBackCallback.
        override fun handleOnBackPressed() {
            if (!isLoading) {
                navStack.pop()
            }
        }
    }

    /**
     * Registered at construction, because activity result launchers must be registered before the
     * fragment starts. pickImages launches it, and HostFeedback receives the result.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        HostFeedback(this),
    )

    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView. Code that may
     * run later, such as posted runnables and animation end actions, uses binding?. instead.
     */
    private val views: FormPageBinding
        get() = binding!!

    /**
     * Order matters here. The header and theme need the binding, rows and the adapter must exist
     * before the navStack callbacks fire, and the close button is added last so that
     * updateCloseButton can find and tint it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Forces the root to fill its container even when it was inflated with wrapping layout
        // params.
        view.updateLayoutParams<ViewGroup.LayoutParams> {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Every inset dispatch, including the keyboard opening or closing, recomputes the header
        // and footer padding. The insets are returned unconsumed so other views still see them.
        ViewCompat.setOnApplyWindowInsetsListener(views.root) { _, insets ->
            currentToolbarInsets = insets
            applySheetInsets(insets)
            insets
        }
        // Runs the height pass only when the root's bounds really change, not on every layout
        // pass.
        views.root.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                updateEmbeddedLayoutHeights()
            }
        }
        // Registered with the view lifecycle owner, so the callback goes away together with this
        // view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        val request = FormRequestRegistry.requests[requestId]
        // A missing request leaves nothing to show. The registry entry is cancelled, a message is
        // shown and the host is closed before any further view setup.
        if (request == null) {
            FormRequestRegistry.cancel(requestId)
            Toast.makeText(requireContext(), getFormString(requireContext(), 2131755127), Toast.LENGTH_SHORT).show()
            closePage()
            return
        }
        // Per-request runtime options, falling back to the shared defaults.
        dynamicOptions = FormRequestRegistry.requests[requestId]?.runtimeOptions ?: defaultDynamicOptions
        when (request) {
            is Group -> {
                val page = request.config
                val descriptor = buildDescriptor(page)
                requestDescriptor = descriptor
                errorMessages.clear()
                val colorSpec = page.themeColor
                currentPageTitle = colorSpec
                val title = page.title?.trim() ?: ""
                val subtitle = page.desc?.trim()?.takeIf { it.isNotEmpty() }
                val buttonTitle = page.confirmTxt
                setPageHeader(title, subtitle, buttonTitle ?: getFormString(requireContext(), R.string.form_save))
                applyTheme(colorSpec)
                rows.clear()
                valueMap.clear()
                // Entries of other kinds in descriptor.fields produce no row. Because valueMap is
                // keyed by field key, two rows with the same key would share one value.
                for (field in descriptor.fields.filterIsInstance<FormFieldDescriptor>()) {
                    val node = field.component
                    val label = displayText(node)
                    val value = initialValue(node)
                    rows.add(FieldRequest(field.key, field.required, node, label, value))
                    valueMap[field.key] = value
                }
                // Both row callbacks open the field's editor by pushing an ActionTarget. The
                // change callback stores the value and drops any stored error for that key. The
                // image callback keeps the reply target before launching the picker, and the error
                // callback stores or clears a message.
                pageAdapter = FormItemAdapter(
                    rows,
                    { row -> navStack.push(ActionTarget(row.key, row.config)) },
                    { row -> navStack.push(ActionTarget(row.key, row.config)) },
                    { key, value, _ -> valueMap[key] = value; errorMessages.remove(key) },
                    { maxCount: Any?, onPicked: Any? ->
                        @Suppress("UNCHECKED_CAST")
                        contentLauncher = onPicked as (Any?) -> Unit
                        // The adapter passes the count as Any, so it is cast to Int here.
                        pickImages(maxCount as Int)
                    },
                    accentColor,
                    requestDescriptor,
                    dynamicOptions ?: FormDynamicOptions(),
                    { key: Any?, message: Any? ->
                        if ((message as String?).isNullOrBlank()) errorMessages.remove(key) else errorMessages[key as String] = message!!
                    },
                    { updateEmbeddedLayoutHeights() },
                    { submit() },
                )
                views.recycler.layoutManager = LinearLayoutManager(requireContext())
                // With no item animator, row updates after commits redraw in place without
                // animation.
                views.recycler.itemAnimator = null
                views.recycler.adapter = pageAdapter
                // Stack callbacks are attached only after construction, so onNavChanged is called
                // by hand to render the initial depth.
                navStack = NavigationStack(ResolveNav(page))
                bindNavStack()
                onNavChanged(navStack.entries.size)
                // Posted so that the height pass runs after the new content's first layout.
                views.root.post { updateEmbeddedLayoutHeights() }
            }
            is Single -> {
                val config = request.config
                // The field is built from the component together with the request's title and
                // description, and its label becomes the page title.
                val node = config.component.withLabelAndDesc(config.title, config.desc)
                val fields = listOf(FormFieldDescriptor("single", false, node))
                requestDescriptor = FormRequestDescriptor(
                    FormRenderMode.SINGLE,
                    config.container,
                    config.title,
                    config.desc,
                    config.confirmTxt,
                    config.themeColor,
                    fields,
                )
                errorMessages.clear()
                val colorSpec = config.themeColor
                currentPageTitle = colorSpec
                val field = config.component.withLabelAndDesc(config.title, config.desc)
                val title = field.label.trim()
                val subtitle = field.desc?.trim()?.takeIf { it.isNotEmpty() }
                val buttonTitle = config.confirmTxt
                setPageHeader(title, subtitle, buttonTitle ?: getFormString(requireContext(), R.string.form_save))
                applyTheme(colorSpec)
                rows.clear()
                valueMap.clear()
                val value = initialValue(field)
                val label = displayText(field)
                rows.add(FieldRequest("single", false, field, label, value))
                valueMap["single"] = value
                // The header and the footer with the primary button stay visible, while the cancel
                // button is hidden.
                views.header.visibility = View.VISIBLE
                views.cancelButton.visibility = View.GONE
                views.primaryButton.visibility = View.VISIBLE
                views.footer.visibility = View.VISIBLE
                views.recycler.visibility = View.GONE
                navStack = NavigationStack(ActionTarget("single", field))
                bindNavStack()
                onNavChanged(navStack.entries.size)
                views.root.post { updateEmbeddedLayoutHeights() }
            }
        }
        // The toolbar's own navigation icon and menu are cleared; navigation goes through the
        // custom button added below.
        views.toolbar.navigationIcon = null
        views.toolbar.menu.clear()
        // onDestroyView clears closeButton, so each new view gets exactly one button, and the
        // check prevents adding a second one to the same view.
        if (showsCloseButton && closeButton == null) {
            val button = ImageButton(requireContext())
            button.tag = TOOLBAR_CLOSE_TAG
            // A 44dp square at the start. updateToolbarTitle adds a spacer of the same size at the
            // end so that the centered title stays centered.
            button.layoutParams = Toolbar.LayoutParams(
                requireContext().dp(44),
                requireContext().dp(44),
                Gravity.START or Gravity.CENTER_VERTICAL,
            )
            button.background = null
            button.setImageResource(R.drawable.ic_form_close)
            button.scaleType = ImageView.ScaleType.CENTER
            button.contentDescription = getFormString(requireContext(), R.string.form_close)
            button.setPadding(0, 0, 0, 0)
            // With two or more entries it acts as back and pops. At the root it cancels the
            // request, and cancelRequest ignores that while a handler is running.
            button.setOnClickListener {
                if (navStack.entries.size >= 2) navStack.pop() else cancelRequest()
            }
            views.toolbar.addView(button)
            closeButton = button
        }
        if (::navStack.isInitialized) {
            updateCloseButton(navStack.entries.size)
        }
        views.cancelButton.visibility = View.GONE
        styleSecondaryButton(views.cancelButton)
        // The primary button starts without a start margin; onNavChanged adds one only when it
        // sits beside a visible cancel button.
        views.primaryButton.updateLayoutParams<LinearLayout.LayoutParams> {
            marginStart = 0
        }
        views.primaryButton.setOnClickListener { submit() }
        // A handler job started by an earlier view for this request may still be running. The new
        // view shows the spinner and finishes the request when that job completes.
        val pending = FormRequestRegistry.pendingActionRequests[requestId]
        if (pending != null) {
            setLoading(true)
            viewLifecycleOwner.lifecycleScope.launch {
                // A failing job only clears the spinner. The page stays open, so the user can
                // submit again.
                val result = runCatching { pending.await() }
                setLoading(false)
                result.onSuccess { finishWithResult(it) }
            }
        }
    }

    /**
     * Rebuilds the custom title block on each call. The old title and spacer are found by tag and
     * removed first, so repeated calls never stack duplicates.
     */
    fun updateToolbarTitle(title: String, subtitle: String?) {
        val theme = DarkModeActivityController.resolveTokens(requireContext(), accentColor)
        views.toolbar.findViewWithTag<View>(TOOLBAR_TITLE_TAG)?.let {
            views.toolbar.removeView(it)
        }
        views.toolbar.findViewWithTag<View>(TOOLBAR_TITLE_SPACER_TAG)?.let {
            views.toolbar.removeView(it)
        }
        // The end spacer balances the 44dp close button so that the title block centers on the
        // toolbar.
        if (showsCloseButton) {
            val toolbar = views.toolbar
            val spacer = View(requireContext())
            spacer.tag = TOOLBAR_TITLE_SPACER_TAG
            spacer.layoutParams = Toolbar.LayoutParams(
                requireContext().dp(44),
                requireContext().dp(44),
                Gravity.END or Gravity.CENTER_VERTICAL,
            )
            toolbar.addView(spacer)
        }
        val titleContainer = LinearLayout(requireContext()).apply {
            tag = TOOLBAR_TITLE_TAG
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumHeight = requireContext().dp(56)
            layoutParams = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER,
            )
        }
        // Leaves 52dp on each side for the buttons, with a floor of 120dp. For example, a
        // 360dp-wide screen gives 360 − 104 = 256dp.
        val maxTextWidth = (resources.displayMetrics.widthPixels - requireContext().dp(52) * 2)
            .coerceAtLeast(requireContext().dp(120))
        val title2 = TextView(requireContext())
        title2.text = title
        // A blank title hides only the text view and keeps the container, so a subtitle on its own
        // still centers.
        title2.visibility = if (title.isBlank()) View.GONE else View.VISIBLE
        title2.gravity = Gravity.CENTER
        title2.setTextColor(theme.textPrimary)
        title2.textSize = 17f
        title2.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        title2.maxLines = 1
        title2.ellipsize = TextUtils.TruncateAt.END
        title2.maxWidth = maxTextWidth
        titleContainer.addView(title2)
        subtitle?.trim()?.takeIf { it.isNotEmpty() }?.let {
            val subtitle2 = TextView(requireContext())
            subtitle2.text = it
            subtitle2.gravity = Gravity.CENTER
            subtitle2.setTextColor(theme.textSecondary)
            subtitle2.textSize = 13f
            subtitle2.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            subtitle2.maxLines = 1
            subtitle2.ellipsize = TextUtils.TruncateAt.END
            subtitle2.maxWidth = maxTextWidth
            titleContainer.addView(subtitle2)
        }
        // The built-in title and subtitle are cleared so they do not show next to the custom
        // block.
        views.toolbar.title = null
        views.toolbar.subtitle = null
        views.toolbar.addView(titleContainer)
        // Moves the close button to the end of the toolbar's children so that it is drawn above
        // the title block.
        closeButton?.bringToFront()
    }

    /**
     * Pads the header and footer only by the part of each system inset that actually overlaps the
     * root. A sheet that sits below the status bar, or ends above the keyboard, gets no extra
     * space.
     */
    fun applySheetInsets(insets: WindowInsetsCompat) {
        // Insets can arrive after the view is gone or before the fragment is attached; nothing is
        // changed then.
        if (binding == null || !isAdded) {
            return
        }
        val system = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val root = views.root
        // Top of the root view in window coordinates.
        var anchorTop = 0
        // Walks up the parents, adding each view's top and subtracting each parent's scroll, to
        // get the root's offset from the top of the view hierarchy.
        var current: View? = root
        while (current != null) {
            anchorTop += current.top
            current = current.parent as? View
            if (current != null) {
                anchorTop -= current.scrollY
            }
        }
        // Space between the root's bottom edge and the bottom of the whole hierarchy, never
        // negative.
        val margin = (root.rootView.height - (root.height + anchorTop)).coerceAtLeast(0)
        // For example, a 24px status bar with the root at 0 gives 24px of padding, while a sheet
        // whose root starts at 300px gives 0.
        val topInset = (system.top - anchorTop).coerceAtLeast(0)
        // Uses the larger of the navigation bar and the keyboard. For example, an 800px keyboard
        // with the root ending 200px above the bottom gives 600px of bottom padding.
        val bottomInset = (maxOf(system.bottom, imeBottom) - margin).coerceAtLeast(0)
        views.header.updatePadding(top = topInset)
        // The footer keeps its base padding of 16dp on the sides and 14dp vertically, and the
        // bottom inset is added to the bottom padding.
        views.footer.setPadding(
            requireContext().dp(16),
            requireContext().dp(14),
            requireContext().dp(16),
            requireContext().dp(14) + bottomInset,
        )
    }

    /**
     * The color string may hold a light value and a dark value separated by |. Blank parts are
     * dropped before one is chosen.
     */
    fun applyTheme(hexColor: String?) {
        val context = requireContext()
        // An explicit dark override wins; otherwise the system night mode decides.
        val isDarkMode = DarkModeActivityController.darkOverride
            ?: ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
        val colors = (hexColor ?: "")
            .split("|")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // For example, "#3366FF|#88AAFF" gives the first color in light mode and the last one in
        // dark mode. A single value is used in both modes.
        val requestedColor = when {
            colors.isEmpty() -> null
            isDarkMode && colors.size >= 2 -> colors.last()
            else -> colors.first()
        }
        // A color that cannot be parsed is dropped, and the palette primary for the current mode
        // is used instead.
        val resolvedColor = if (requestedColor != null && !requestedColor.isBlank()) {
            runCatching { Color.parseColor(requestedColor.trim()) }.getOrNull()
        } else {
            null
        }
        val finalAccentColor = resolvedColor ?: (if (isDarkMode) PaletteThemes.DARK else PaletteThemes.LIGHT).primary
        val theme = DarkModeActivityController.resolveTokens(requireContext(), finalAccentColor)
        // The accent is stored before updateCloseButton below, which reads it for the tint.
        accentColor = finalAccentColor
        val primaryButton = views.primaryButton
        stylePrimaryButton(
            primaryButton,
            DarkModeActivityController.resolveTokens(primaryButton.context, finalAccentColor).primary,
            Color.WHITE,
            0,
        )
        primaryButton.setTextColor(Color.WHITE)
        primaryButton.typeface = semiBoldTypeface()
        styleSecondaryButton(views.cancelButton)
        views.root.setBackgroundColor(theme.bgBase)
        views.header.setBackgroundColor(theme.bgBase)
        views.bodyContainer.setBackgroundColor(theme.bgBase)
        views.footerDivider.setBackgroundColor(theme.border)
        views.footerDivider.alpha = 0.24f
        views.footer.setBackgroundColor(theme.bgBase)
        views.toolbar.setBackgroundColor(theme.bgBase)
        views.toolbar.setTitleTextColor(theme.textPrimary)
        views.toolbar.setTitleTextAppearance(requireContext(), 2131821020)
        views.toolbar.navigationIcon?.setTint(theme.textSecondary)
        views.toolbar.setSubtitleTextColor(theme.textSecondary)
        // The editor container is flattened to a plain container color, without outline,
        // elevation, state animator or padding.
        views.renderer.apply {
            background = null
            setBackgroundColor(theme.bgContainer)
            clipToOutline = false
            elevation = 0f
            translationZ = 0f
            stateListAnimator = null
            setPadding(0, 0, 0, 0)
        }
        views.root.setTag(2131230905, finalAccentColor)
        // Re-tints the close button with the new accent once the stack exists.
        if (::navStack.isInitialized) {
            updateCloseButton(navStack.entries.size)
        }
        // The status and navigation bars take the page background. Their icons turn dark when that
        // background's luminance is above 0.5, as on a white background.
        val window = activity?.window
        if (window != null) {
            window.statusBarColor = theme.bgBase
            window.navigationBarColor = theme.bgBase
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            val useDarkIcons = ColorUtils.calculateLuminance(theme.bgBase) > 0.5
            controller.isAppearanceLightStatusBars = useDarkIcons
            controller.isAppearanceLightNavigationBars = useDarkIcons
        }
    }

    /**
     * Keeps the texts in titleText, subtitleText and submitLabel so that onNavChanged can restore
     * them when leaving a field editor. The primary button is also re-enabled at full opacity.
     */
    fun setPageHeader(title: String, subtitle: String?, buttonTitle: String) {
        titleText = title
        subtitleText = subtitle
        submitLabel = buttonTitle
        updateToolbarTitle(title, subtitle)
        views.primaryButton.text = buttonTitle
        views.primaryButton.isEnabled = true
        views.primaryButton.alpha = 1f
    }

    /**
     * Chooses how to close by host. A form activity finishes, and a hosting dialog is dismissed
     * while allowing state loss, so this also works after state has been saved. Otherwise
     * onBackCallback runs, or the parent back stack is popped.
     */
    fun closePage() {
        if (activity is FormPageActivity) {
            activity?.finish()
        } else {
            when (val hostedParent = parentFragment) {
                is FormPageDialog -> {
                    val dialog = hostedParent.dialog
                    if (dialog is BottomSheetDialog) {
                        dialog.behavior
                    }
                    hostedParent.dismissAllowingStateLoss()
                }
                is FormDialogFragment -> {
                    hostedParent.dismissAllowingStateLoss()
                }
                else -> {
                    val callback = onBackCallback
                    if (callback != null) {
                        callback()
                    } else {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        }
    }

    /**
     * In single mode a null result stays null, while in list mode it becomes an empty map. The
     * awaiting deferred is removed and completed first, so a second call completes nothing. The
     * request and handler entries are then dropped and the host closes.
     */
    fun finishWithResult(result: Any?) {
        val isSingleEntry = ::navStack.isInitialized && navStack.entries.first() is ActionTarget
        val id = requestId
        val value = result ?: if (isSingleEntry) null else emptyMap<String, String>()
        val deferred = FormRequestRegistry.results.remove(id)
        deferred?.complete(value)
        FormRequestRegistry.requests.remove(id)
        FormRequestRegistry.actionHandlers.remove(id)
        closePage()
    }

    /**
     * Returns the empty snapshot before navStack exists.
     */
    fun currentSnapshot(): NavSnapshot {
        if (!::navStack.isInitialized) {
            return NavSnapshots.empty
        }
        return navStack.snapshot()
    }

    /** LOADING while a submit handler runs for this request, else IDLE. */
    fun currentState(): TaggedSentinel = if (hasActivePageRequest()) TaggedSentinel.LOADING else TaggedSentinel.IDLE

    /**
     * Also true when a job for this request is pending in the registry but this view has not shown
     * the spinner yet.
     */
    fun hasActivePageRequest(): Boolean =
        isLoading || (::requestId.isInitialized && FormRequestRegistry.pendingActionRequests.containsKey(requestId))

    /**
     * Launches the first image intent that some component can handle: the system photo picker on
     * API 33 and later, otherwise OPEN_DOCUMENT. GET_CONTENT is the last resort and is launched
     * without a check.
     */
    fun pickImages(maxCount: Int) {
        // Zero or negative counts are treated as one image, which also means single selection.
        val limit = maxCount.coerceAtLeast(1)
        val single = limit <= 1
        val pickerIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                type = "image/*"
                if (!single) {
                    // The extra may not exceed the system maximum, so the limit is clamped to it;
                    // if reading the maximum throws, the requested limit is used as is. Single
                    // selection leaves the extra out.
                    val maxAllowed = runCatching { MediaStore.getPickImagesMaxLimit() }.getOrDefault(limit)
                    putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, limit.coerceAtMost(maxAllowed).coerceAtLeast(1))
                }
            }
        } else {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
            }
        }
        val fallbackIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
        }
        val finalIntent = if (pickerIntent.resolveActivity(requireContext().packageManager) != null) {
            pickerIntent
        } else if (fallbackIntent.resolveActivity(requireContext().packageManager) != null) {
            fallbackIntent
        } else {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
            }
        }
        resultLauncher.launch(finalIntent)
    }

    /**
     * Used when the page is embedded in a dialog or sheet. It keeps the body filling the space
     * between the header and footer, and lets only the visible one of the list and editor take
     * height.
     */
    fun updateEmbeddedLayoutHeights() {
        if (isPage || !isAdded) return
        val currentBinding = binding ?: return
        val rootParams = currentBinding.root.layoutParams
            ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (rootParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            currentBinding.root.layoutParams = rootParams
        }
        // Height 0 with weight 1 makes the body take all the space that the header and footer
        // leave in the root LinearLayout.
        val content = currentBinding.bodyContainer.layoutParams as LinearLayout.LayoutParams
        if (content.height != 0 || content.weight != 1f) {
            content.height = 0
            content.weight = 1f
            currentBinding.bodyContainer.layoutParams = content
        }
        val recycler = currentBinding.recycler
        // A hidden list or editor gets height 0 so it adds nothing. Each params update happens
        // only on an actual change, which avoids needless layout requests.
        val recyclerHeight = if (recycler.visibility == View.VISIBLE) {
            FrameLayout.LayoutParams.MATCH_PARENT
        } else {
            0
        }
        if (recycler.layoutParams.height != recyclerHeight) {
            recycler.updateLayoutParams<FrameLayout.LayoutParams> { height = recyclerHeight }
        }
        val renderer = currentBinding.renderer
        val rendererHeight = if (renderer.visibility == View.VISIBLE) {
            FrameLayout.LayoutParams.MATCH_PARENT
        } else {
            0
        }
        if (renderer.layoutParams.height != rendererHeight) {
            renderer.updateLayoutParams<FrameLayout.LayoutParams> { height = rendererHeight }
        }
        if (recycler.overScrollMode != View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            recycler.overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
        }
        // On the next pre-draw, asks the bottom sheet or the dialog root to lay out again so that
        // the host adopts the new height.
        when (val hostedParent = parentFragment) {
            is FormPageDialog -> {
                val dialog = hostedParent.dialog
                if (dialog != null) {
                    val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                    if (sheet != null) {
                        val hostRoot = hostedParent.view
                        if (hostRoot != null) {
                            OneShotPreDrawListener.add(hostRoot) { sheet.requestLayout() }
                        }
                    }
                }
            }
            is FormDialogFragment -> {
                val root = hostedParent.view
                if (root != null) {
                    OneShotPreDrawListener.add(root) { root.requestLayout() }
                }
            }
        }
    }

    /**
     * Follows one of two paths. With a field editor on top, it saves or returns that single value;
     * with the list on top, it validates all rows and returns the whole map.
     */
    fun submit() {
        if (isLoading) {
            return
        }
        if (navStack.entries.last() is ActionTarget) {
            val target = navStack.entries.last() as? ActionTarget
            if (target != null) {
                // A single entry means single mode, where saving finishes the request instead of
                // committing back to a list.
                val isRoot = navStack.entries.size == 1
                val renderer = activeRenderer
                val key = target.key
                val field = target.field
                // Without a renderer, the stored value is checked directly. A stored row error
                // wins, then the validation message; otherwise the value finishes the request at
                // the root or is committed back to the list.
                if (renderer == null) {
                    val storedError = errorMessages[key]?.takeUnless { it.isBlank() }
                    if (storedError != null) {
                        showMessage(views.root, storedError)
                    } else {
                        val value = valueMap[key] ?: defaultValue(field.type)
                        // The display text is titleOverride if set, else the trimmed single value,
                        // else the non-empty multi values joined with the shared separator.
                        var text = titleOverride
                        if (text == null) {
                            text = when (value) {
                                is SingleValue -> value.value?.trim()?.takeIf { it.isNotEmpty() }
                                is MultiValue -> value.values
                                    .map { it.trim() }
                                    .filter { it.isNotEmpty() }
                                    .joinToString(listSeparator())
                                    .takeUnless { it.isBlank() }
                                else -> null
                            }
                        }
                        // Validates against a temporary FieldRequest with required set to false,
                        // so only the value rules apply.
                        val message = validationError(
                            requireContext(),
                            FieldRequest(key, false, field, text, value),
                            value,
                        )
                        if (message != null) {
                            showMessage(views.root, message)
                        } else if (isRoot) {
                            finishWithResult(serializeValue(field.type, value))
                        } else {
                            navStack.commit(FormFieldCommit(value, text, null))
                        }
                    }
                } else if (renderer.validate(true).valid) {
                    val value = renderer.value ?: defaultValue(field.type)
                    // Labels from the editor's display provider are preferred. A multi value joins
                    // them and a single value takes the first, otherwise the text falls back to
                    // the raw value.
                    val texts = (renderer.displayValueProvider?.invoke() as? List<*>)?.map { it.toString() } ?: emptyList()
                    val trimmed = texts.map { it.trim() }
                    val text = if (trimmed.isNotEmpty()) {
                        if (value is MultiValue) joinValues(trimmed) else trimmed.firstOrNull()
                    } else if (value is MultiValue) {
                        value.values.joinToString(listSeparator()).takeUnless { it.isBlank() }
                    } else if (value is SingleValue) {
                        value.value
                    } else {
                        null
                    }
                    if (isRoot) {
                        // At the root, the value is also written to valueMap before the request
                        // finishes.
                        valueMap[key] = value
                        finishWithResult(serializeValue(field.type, value))
                    } else {
                        // The optional image summary travels with the commit so the list row can
                        // show it.
                        val summary = (renderer.displayImageProvider?.invoke() as? String)?.trim()?.takeIf { it.isNotEmpty() }
                        navStack.commit(FormFieldCommit(value, text, summary))
                    }
                }
            }
            return
        }
        // numberInput rows keep their live value on the row, so it is copied into valueMap before
        // validation.
        for (row in rows) {
            if (row.config.type == FieldType.numberInput) {
                valueMap[row.key] = row.runtimeValue
            }
        }
        val errors = LinkedHashMap<String, String>()
        var firstErrorIndex: Int? = null
        // First pass: a visible required row whose normalized value is empty gets the required
        // message, formatted with the field label.
        rows.forEachIndexed { index, row ->
            if (!isHidden(row.config.disable) && row.required) {
                val field = row.config
                val type = field.type
                val key = row.key
                val value = valueMap[key]
                if (FieldValidator.isEmptyValue(type, normalizeValue(type, value))) {
                    errors[key] = getFormString(requireContext(), 2131755128, field.label)
                    if (firstErrorIndex == null) {
                        firstErrorIndex = index
                    }
                }
            }
        }
        // Second pass: messages reported by editors, but only for rows that have no required error
        // yet.
        rows.forEachIndexed { index, row ->
            if (!isHidden(row.config.disable)) {
                val key = row.key
                if (!errors.containsKey(key)) {
                    val message = errorMessages[key]?.takeUnless { it.isBlank() }
                    if (message != null) {
                        errors[key] = message
                        if (firstErrorIndex == null) {
                            firstErrorIndex = index
                        }
                    }
                }
            }
        }
        // Third pass: full validation for rows that still have no error. Each key keeps only its
        // first message, so a required error wins over a stored one, which wins over a validation
        // one; hidden rows are never checked.
        rows.forEachIndexed { index, row ->
            if (!isHidden(row.config.disable)) {
                val key = row.key
                if (!errors.containsKey(key)) {
                    val message = validationError(requireContext(), row, valueMap[key])
                    if (message != null) {
                        errors[key] = message
                        if (firstErrorIndex == null) {
                            firstErrorIndex = index
                        }
                    }
                }
            }
        }
        if (errors.isNotEmpty()) {
            // Scrolls to the first row, in list order, that has an error.
            val position = rows.indexOfFirst { errors.containsKey(it.key) }.takeIf { it >= 0 }
            pageAdapter.applyValues(errors)
            views.root.post { updateEmbeddedLayoutHeights() }
            if (position != null) {
                views.recycler.post { binding?.recycler?.smoothScrollToPosition(position) }
            }
            // A single error shows its own message, while several show a count message; three
            // errors, for example, format the count string with 3.
            val message = if (errors.size == 1) {
                errors.values.first()
            } else {
                getFormString(requireContext(), 2131755099, errors.size)
            }
            showMessage(views.root, message)
            return
        }
        // Clears the errors shown on rows before sending.
        pageAdapter.applyValues(emptyMap<String, String>())
        views.root.post { updateEmbeddedLayoutHeights() }
        val values = LinkedHashMap<String, String>()
        // Every row is included, hidden ones too, and a null serialized value is sent as an empty
        // string.
        for (row in rows) {
            values[row.key] = serializeValue(row.config.type, valueMap[row.key]) ?: ""
        }
        val handler = resultProvider ?: FormRequestRegistry.actionHandlers[requestId]
        // With no handler, the values themselves are the result, and the request finishes at once.
        if (handler == null) {
            finishWithResult(values)
            return
        }
        setLoading(true)
        val id = requestId
        val jobs = FormRequestRegistry.pendingActionRequests
        var job = jobs[id]
        // Reuses a job already pending for this id instead of starting a second one. The job runs
        // in the registry's scope so it outlives this view, and it removes itself from the map
        // when it completes.
        if (job == null) {
            val started = FormRequestRegistry.scope.async { handler(values) }
            job = started
            jobs[id] = started
            started.invokeOnCompletion { FormRequestRegistry.pendingActionRequests.remove(id) }
        }
        val pending = job
        // Awaits in the view's scope. If the view is destroyed, only the waiting stops while the
        // job goes on, and a later view picks it up in onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching { pending.await() }
            setLoading(false)
            result.onSuccess { finishWithResult(it) }
        }
    }

    /**
     * Renders the top stack entry. It slides between the list and the editor only when the depth
     * changes after the first render and the body has been measured; for example, going from 1 to
     * 2 with a measured body animates, while the first call, coming from 0, does not.
     */
    fun onNavChanged(depth: Int) {
        val previousDepth = currentStackDepth
        currentStackDepth = depth
        updateCloseButton(depth)
        val shouldAnimate = previousDepth != 0 && previousDepth != depth && views.bodyContainer.width > 0
        when (val entry = navStack.entries.last()) {
            is ResolveNav -> {
                // Returning to the list releases the editor, clears focus and hides the keyboard.
                activeRenderer = null
                titleOverride = null
                binding?.root?.let { root ->
                    root.findFocus()?.clearFocus()
                    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(root.windowToken, 0)
                }
                views.footer.visibility = View.VISIBLE
                views.footerDivider.visibility = View.VISIBLE
                val token = ++transitionCount
                views.recycler.visibility = View.VISIBLE
                // Slides the editor out to the right over 250ms and removes its views at the end,
                // unless a newer transition has started. Without animation they are removed at
                // once.
                if (shouldAnimate && views.renderer.visibility == View.VISIBLE) {
                    views.renderer.animate().cancel()
                    views.renderer.animate()
                        .translationX(views.bodyContainer.width.toFloat())
                        .setDuration(250L)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction {
                            if (transitionCount == token) {
                                binding?.renderer?.removeAllViews()
                                binding?.renderer?.visibility = View.GONE
                                binding?.renderer?.translationX = 0f
                            }
                        }
                        .start()
                } else {
                    views.renderer.animate().cancel()
                    views.renderer.removeAllViews()
                    views.renderer.visibility = View.GONE
                    views.renderer.translationX = 0f
                }
                // Restores the list header and button label that setPageHeader saved.
                updateToolbarTitle(titleText, subtitleText)
                views.primaryButton.text = submitLabel
                views.primaryButton.isEnabled = true
                views.primaryButton.alpha = 1f
                // In the horizontal footer, the primary and cancel buttons share the width 1.35 to
                // 1. The primary button gets a start margin only beside a visible cancel button.
                views.footer.orientation = LinearLayout.HORIZONTAL
                views.primaryButton.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = 0
                    weight = 1.35f
                    marginStart = if (views.cancelButton.visibility == View.VISIBLE) requireContext().dp(12) else 0
                }
                views.cancelButton.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = 0
                    weight = 1f
                    marginStart = 0
                }
                views.root.post { updateEmbeddedLayoutHeights() }
            }
            is ActionTarget -> {
                // At the root (single mode) the request's own button label is used, falling back
                // to the save string when it is blank. Deeper editors always show the save string.
                val buttonTitle = if (navStack.entries.size == 1) {
                    submitLabel.ifBlank { getFormString(requireContext(), R.string.form_save) }
                } else {
                    getFormString(requireContext(), R.string.form_save)
                }
                val key = entry.key
                val field = entry.field
                val nodeTitle = field.label.trim()
                // Only the root editor shows the field description as a subtitle.
                val subtitle = if (navStack.entries.size == 1) {
                    field.desc?.trim()?.takeIf { it.isNotEmpty() }
                } else {
                    null
                }
                FieldTypeRegistry.register(key, field.type)
                // A new editor is created for each entry, given the current value from valueMap
                // and wired to HostFeedback instances for its callbacks.
                val renderer = FormRenderer(requireContext())
                val imageCallbacks = HostFeedback(this)
                val scope = viewLifecycleOwner.lifecycleScope
                renderer.runtime = FormRuntime(
                    imageCallbacks,
                    scope,
                    HostFeedback(this),
                    accentColor,
                    dynamicOptions,
                )
                renderer.listener = HostFeedback(this)
                renderer.bindComponent(field, valueMap[key])
                activeRenderer = renderer
                updateToolbarTitle(nodeTitle, subtitle)
                views.toolbar.navigationIcon = null
                views.primaryButton.text = buttonTitle
                // Inside an editor, the footer stacks the buttons vertically at full width.
                views.footer.orientation = LinearLayout.VERTICAL
                views.primaryButton.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    weight = 0f
                    marginStart = 0
                }
                views.cancelButton.updateLayoutParams<LinearLayout.LayoutParams> {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    weight = 0f
                    marginStart = 0
                }
                views.renderer.removeAllViews()
                views.renderer.addView(renderer)
                views.renderer.visibility = View.VISIBLE
                views.recycler.visibility = View.GONE
                views.root.post { updateEmbeddedLayoutHeights() }
                // For the slide-in, the list stays visible under the editor, which starts one body
                // width to the right. The list is hidden at the end unless a newer transition has
                // started.
                if (shouldAnimate) {
                    val transitionToken = ++transitionCount
                    val width = views.bodyContainer.width.toFloat()
                    views.recycler.visibility = View.VISIBLE
                    views.renderer.translationX = width
                    views.renderer.animate()
                        .translationX(0f)
                        .setDuration(250L)
                        .setInterpolator(DecelerateInterpolator())
                        .withEndAction {
                            if (transitionCount == transitionToken) {
                                binding?.recycler?.visibility = View.GONE
                            }
                        }
                        .start()
                }
            }
        }
        // The back callback is updated for the new depth before the listener hears about it.
        updateBackCallback()
        stackListener?.invoke(depth)
    }

    /**
     * Ignored while a handler runs or the page is loading; otherwise the registry entry is
     * cancelled and the host closed.
     */
    fun cancelRequest() {
        if (hasActivePageRequest()) return
        FormRequestRegistry.cancel(requestId)
        closePage()
    }

    /**
     * Returns early without a view, so the flag changes only while a view exists. Loading swaps
     * the button text for a spinner, blocks the body with an overlay, dims the close button and
     * makes a hosting dialog non-cancelable.
     */
    fun setLoading(loading: Boolean) {
        val currentBinding = binding ?: return
        isLoading = loading
        val button = currentBinding.primaryButton
        if (loading) {
            savedButtonText = button.text
            button.text = ""
            // The spinner takes the button's text color. If it cannot be built, the button shows
            // no icon and empty text.
            val spinner = runCatching {
                val themedContext = ContextThemeWrapper(button.context, 2131821120)
                val spec = CircularProgressIndicatorSpec(themedContext, null, 0, 2131821441)
                spec.indicatorColors = intArrayOf(button.currentTextColor)
                IndeterminateDrawable.createCircularDrawable(themedContext, spec)
            }.getOrNull()
            button.icon = spinner
            button.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        } else {
            button.icon = null
            savedButtonText?.let { button.text = it }
            savedButtonText = null
        }
        val enabled = !loading
        button.isEnabled = enabled
        button.alpha = if (loading) 0.75f else 1f
        // The overlay is added once, when none exists, and removed when loading ends.
        if (!loading) {
            loadingOverlay?.let { views.bodyContainer.removeView(it) }
            loadingOverlay = null
        } else if (loadingOverlay == null) {
            val overlay = View(requireContext())
            overlay.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            )
            overlay.isClickable = true
            overlay.isFocusable = true
            views.bodyContainer.addView(overlay)
            loadingOverlay = overlay
        }
        closeButton?.let {
            it.isEnabled = enabled
            it.alpha = if (loading) 0.45f else 1f
        }
        (parentFragment as? DialogFragment)?.isCancelable = enabled
        updateBackCallback()
    }

    /**
     * Does nothing before navStack exists.
     */
    fun updateBackCallback() {
        if (!::navStack.isInitialized) {
            return
        }
        // Enabled while loading, to swallow back, or at exactly two entries, to pop from an editor
        // to the list; otherwise back goes to the next handler.
        backCallback.isEnabled = isLoading || navStack.entries.size == 2
    }

    /**
     * With two or more entries the button shows a back icon and back description, otherwise close.
     * It is tinted with the accent only when the request gave a theme color, and with the
     * secondary text color otherwise.
     */
    fun updateCloseButton(stackSize: Int) {
        val button = closeButton ?: return
        val theme = DarkModeActivityController.resolveTokens(requireContext(), accentColor)
        val colorSpec = currentPageTitle
        val accent = accentColor
        val tintColor = if (colorSpec != null && !colorSpec.isBlank() && accent != null) accent else theme.textSecondary
        val isBack = stackSize >= 2
        button.setImageResource(if (isBack) R.drawable.ic_form_back else R.drawable.ic_form_close)
        button.imageTintList = ColorStateList.valueOf(tintColor)
        button.contentDescription = getFormString(requireContext(), if (isBack) R.string.form_back else R.string.form_close)
    }

    /**
     * A commit writes the value into valueMap and refreshes that row's text and image in the
     * adapter. onEmpty cancels the request, so popping the root closes the page.
     */
    fun bindNavStack() {
        val stack = navStack
        stack.onDepthChanged = { depth -> onNavChanged(depth) }
        stack.onCommit = { key, commit ->
            valueMap[key] = commit.value
            pageAdapter.updateItem(key, commit.value, commit.display, commit.displayImage)
        }
        stack.onEmpty = { cancelRequest() }
    }

    /**
     * requestId is set here, before onViewCreated reads it; shows_built_in_close defaults to true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestId = requireArguments().getString("request_id") ?: ""
        isPage = requireArguments().getBoolean("is_page")
        showsCloseButton = requireArguments().getBoolean("shows_built_in_close", true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with a themed copy of the inflater so the layout gets the page theme whatever
        // the host's theme is.
        val themedInflater = inflater.cloneInContext(AppCompatThemeWrapper(requireContext(), 2131821154))
        val created = FormPageBinding.inflate(themedInflater, container, false)
        binding = created
        return created.root
    }

    /**
     * Drops view-bound references. isLoading is reset because the spinner belonged to the old
     * view, while the pending job stays in the registry for onViewCreated to pick up again.
     */
    override fun onDestroyView() {
        contentLauncher = null
        stackListener = null
        activeRenderer = null
        titleOverride = null
        loadingOverlay = null
        closeButton = null
        savedButtonText = null
        isLoading = false
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TOOLBAR_CLOSE_TAG = "fc_toolbar_close"
        private const val TOOLBAR_TITLE_TAG = "fc_toolbar_title"
        private const val TOOLBAR_TITLE_SPACER_TAG = "fc_toolbar_title_spacer"

        /**
         * Returns the single value if set, otherwise the option values joined with the separator,
         * and null when there are none.
         */
        fun displayText(field: FieldNode): String? {
            val text = field.singleValue
            if (text != null) {
                return text
            }
            val values = field.optionValues
            return if (values.isNotEmpty()) values.joinToString(listSeparator()) else null
        }

        /**
         * Decides between MultiValue and SingleValue by field type and, for some types, by count
         * limits in the props.
         */
        fun initialValue(field: FieldNode): FieldValue {
            // Field types that may hold several values, depending on their count limits.
            val multiple = when (field.type.ordinal) {
                8, 10 -> true
                // For these types a maxCount above 1 means multiple, and minCount is read only
                // when maxCount is absent or not a number. For example, maxCount "3" gives
                // MultiValue, while maxCount "1" with minCount "2" gives SingleValue because
                // maxCount decides first.
                9, 12, 13 -> {
                    val params = field.props
                    val maxCount = (params?.get("maxCount") as? JsonPrimitive)?.content?.trim()?.toIntOrNull()
                    if (maxCount != null) {
                        maxCount > 1
                    } else {
                        val minCount = (params?.get("minCount") as? JsonPrimitive)?.content?.trim()?.toIntOrNull()
                        (minCount ?: 0) > 1
                    }
                }
                else -> false
            }
            // A multi value starts from the option values turned into strings, and a single value
            // starts from singleValue.
            return if (multiple) MultiValue(field.optionValues.map { it.toString() }) else SingleValue(field.singleValue)
        }
    }
}
