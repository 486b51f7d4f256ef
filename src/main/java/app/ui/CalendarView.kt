/*
 * Builds a month calendar entirely in code: a header with a tappable month label and arrows, a
 * weekday row, a fixed 6×7 day grid, and a hidden year picker of twelve month cells. All rendering
 * goes through updateMonthView, which reads selectedDate, currentMonth, currentYear and
 * showingYears and either fills the day grid or hands off to updateYearView. Callers that change
 * those public fields must call it again to refresh. minDate and maxDate are inclusive bounds that
 * decide which days, months and arrows are enabled. Clicks are handed to separate listener
 * classes, each given this view and an action code or value.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.theme.ThemeTokenResolver
import app.theme.ThemeTokens
import app.util.DensityUtils
import cn.dalvovel.xbundleapp.LayoutUtils
import formconfig.view.FormViews
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * darkOverride is used only to resolve the theme tokens. selectedDate seeds the selection and also
 * the month and year shown first.
 */
class CalendarView(
    context: Context,
    darkOverride: Int,
    val minDate: LocalDate?,
    val maxDate: LocalDate?,
    selectedDate: LocalDate
) : LinearLayout(context) {

    /**
     * Resolved once in init. Every text color, icon tint and highlight comes from it, so it is
     * assigned before any child view is built.
     */
    val colors: ThemeTokens
    @JvmField
    var selectedDate: LocalDate
    /**
     * Month drawn in the day grid and title; updateYearView also uses it to pick which month cell
     * is highlighted.
     */
    @JvmField var currentMonth: YearMonth
    /**
     * Year browsed in the year picker, kept apart from currentMonth; updateYearView builds every
     * month cell from this year.
     */
    @JvmField var currentYear: Int
    @JvmField var dateChangedListener: ((LocalDate) -> Unit)? = null

    val monthLabel: TextView
    val monthArrow: ImageView
    val prevButton: ImageView
    val nextButton: ImageView
    val weekdayRow: LinearLayout
    val monthGrid: LinearLayout
    val yearPicker: LinearLayout
    val yearLabel: TextView
    val prevYearButton: ImageView
    val nextYearButton: ImageView
    /**
     * 42 cells in row-major order, where index 0 is the top-left cell; updateMonthView maps each
     * index to a day number.
     */
    val dayCells = ArrayList<DayCell>()
    /**
     * Twelve labels in order January to December, each tagged with its month number.
     */
    val monthCells = ArrayList<TextView>()

    val today: LocalDate
    /**
     * Selects which panel is visible; it starts false, so the day grid shows first.
     */
    @JvmField var showingYears: Boolean
    /**
     * Leftmost column. Both the weekday header and the leading-blank count use it, which keeps
     * them aligned.
     */
    val firstDayOfWeek: DayOfWeek
    val locale: Locale
    val monthYearFormatter: DateTimeFormatter
    val monthFormatter: DateTimeFormatter
    val yearFormatter: DateTimeFormatter

    init {
        this.colors = ThemeTokenResolver.resolveTokens(context, darkOverride)
        val tag = DensityUtils.localeTag
        val configLocales = context.resources.configuration.getLocales()
        // A non-empty locale tag from DensityUtils wins; otherwise the first configuration locale
        // is used, then the JVM default.
        val appLocale = if (tag != null && tag.isNotEmpty()) Locale.forLanguageTag(tag) else (configLocales[0] ?: Locale.getDefault())
        this.locale = appLocale
        // Week start falls back to this system locale, not appLocale, so the language and the week
        // layout can come from different locales.
        val sysLocale = configLocales[0] ?: Locale.getDefault()
        val firstDayVal = DensityUtils.firstDayOfWeek
        // Only a stored value of 1..7 is used, with ISO numbering where 1 is Monday and 7 is
        // Sunday. Null or any other value falls back to the locale's week rule.
        this.firstDayOfWeek = if (firstDayVal != null && firstDayVal.toInt() in 1..7)
            DayOfWeek.of(firstDayVal.toInt()) else WeekFields.of(sysLocale).getFirstDayOfWeek()
        val orderedDays = ArrayList<DayOfWeek>(7)
        for (i in 0..6) {
            // plus wraps around the week, so a SUNDAY start gives SUNDAY, MONDAY … SATURDAY.
            orderedDays.add(firstDayOfWeek.plus(i.toLong()))
        }
        // Skeletons are passed through getBestDateTimePattern so field order and wording follow
        // the app locale.
        this.monthYearFormatter = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(appLocale, "yMMMM"), appLocale)
        this.monthFormatter = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(appLocale, "MMM"), appLocale)
        this.yearFormatter = DateTimeFormatter.ofPattern(DateFormat.getBestDateTimePattern(appLocale, "y"), appLocale)
        // Captured once, so a view kept across midnight keeps marking the earlier day as today.
        this.today = LocalDate.now()
        this.showingYears = false
        this.selectedDate = selectedDate
        // Opens on the month of the selected date so that the selection is visible.
        this.currentMonth = YearMonth.from(selectedDate)
        this.currentYear = selectedDate.getYear()

        setOrientation(VERTICAL)
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val header = LinearLayout(context)
        header.setOrientation(HORIZONTAL)
        header.setGravity(Gravity.CENTER_VERTICAL)
        header.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(44)))

        val labelGroup = LinearLayout(context)
        labelGroup.setOrientation(HORIZONTAL)
        labelGroup.setGravity(Gravity.CENTER_VERTICAL)
        labelGroup.setLayoutParams(LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
        labelGroup.setPadding(DensityUtils.dp(4), 0, 0, 0)
        labelGroup.setClickable(true)
        // Tapping anywhere on the label and arrow group goes to the listener with the year-toggle
        // code.
        labelGroup.setOnClickListener(MonthNavClickListener(this, MONTH_NAV_YEAR_TOGGLE))

        monthLabel = TextView(context)
        monthLabel.textSize = 17.0f
        monthLabel.setTypeface(FormViews.getDefaultTypeface())
        monthLabel.setTextColor(colors.textPrimary)
        monthLabel.setIncludeFontPadding(false)

        monthArrow = ImageView(context)
        monthArrow.setImageResource(2131165345)
        monthArrow.setImageTintList(ColorStateList.valueOf(colors.primary))
        val arrowLp = LayoutParams(DensityUtils.dp(12), DensityUtils.dp(12))
        arrowLp.marginStart = DensityUtils.dp(6)
        monthArrow.setLayoutParams(arrowLp)

        labelGroup.addView(monthLabel)
        labelGroup.addView(monthArrow)

        prevButton = createArrowButton()
        nextButton = createArrowButton()
        // One arrow drawable serves both directions by rotating it 180 degrees.
        nextButton.setRotation(180.0f)

        header.addView(labelGroup)
        header.addView(prevButton)
        header.addView(nextButton)
        addView(header)

        weekdayRow = LinearLayout(getContext())
        weekdayRow.setOrientation(HORIZONTAL)
        weekdayRow.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(24)))
        // One header label per column, in the same order as the grid columns.
        for (idxD in orderedDays.indices) {
            val ordered = orderedDays[idxD]
            val tv = TextView(getContext())
            val dayName = ordered.getDisplayName(TextStyle.NARROW_STANDALONE, locale)
            val displayDay = dayName.trim()
            val display: String
            // A narrow standalone name can trim to empty in some locales, which would leave the
            // column header blank.
            if (displayDay.length > 0) {
                display = displayDay
            } else {
                // 独立形式为空时退回到普通窄格式
                val fallback = ordered.getDisplayName(TextStyle.NARROW, locale)
                display = fallback.trim()
            }
            tv.setText(display)
            tv.setGravity(Gravity.CENTER)
            tv.setTextSize(13.0f)
            tv.setTextColor(colors.textTertiary)
            tv.setLayoutParams(LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
            weekdayRow.addView(tv)
        }
        addView(weekdayRow)

        monthGrid = LinearLayout(getContext())
        monthGrid.setOrientation(VERTICAL)
        monthGrid.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // 42 cells always fit a month: at most 6 leading blanks plus 31 days gives 37.
        for (weekRow in 0..5) {
            val row = LinearLayout(getContext())
            row.setOrientation(HORIZONTAL)
            row.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(40)))
            for (dayCol in 0..6) {
                val cellFrame = FrameLayout(getContext())
                cellFrame.setLayoutParams(LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
                val dayText = TextView(getContext())
                dayText.setLayoutParams(FrameLayout.LayoutParams(DensityUtils.dp(36), DensityUtils.dp(36), Gravity.CENTER))
                dayText.setGravity(Gravity.CENTER)
                dayText.setTextSize(17.0f)
                // Tabular figures give every digit the same width, so numbers line up across
                // cells.
                dayText.setFontFeatureSettings("tnum")
                cellFrame.addView(dayText)
                row.addView(cellFrame)
                dayCells.add(DayCell(cellFrame, dayText))
            }
            monthGrid.addView(row)
        }
        addView(monthGrid)

        yearPicker = LinearLayout(context)
        yearPicker.setOrientation(VERTICAL)
        yearPicker.setVisibility(GONE)
        yearPicker.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val navRow = LinearLayout(context)
        navRow.setOrientation(HORIZONTAL)
        navRow.setGravity(Gravity.CENTER)
        navRow.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(48)))
        prevYearButton = createArrowButton()
        nextYearButton = createArrowButton()
        nextYearButton.setRotation(180.0f)
        yearLabel = TextView(context)
        yearLabel.textSize = 17.0f
        yearLabel.setTypeface(FormViews.getDefaultTypeface())
        yearLabel.setGravity(Gravity.CENTER)
        yearLabel.setTextColor(colors.textPrimary)
        yearLabel.setLayoutParams(LayoutParams(DensityUtils.dp(120), LayoutParams.WRAP_CONTENT))
        yearLabel.setFontFeatureSettings("tnum")

        navRow.addView(prevYearButton)
        navRow.addView(yearLabel)
        navRow.addView(nextYearButton)
        yearPicker.addView(navRow)

        val monthsPerRow = 3
        // Ceiling division: (12 + 3 - 1) / 3 = 4 rows of three months.
        val rowCount = (12 + monthsPerRow - 1) / monthsPerRow
        for (row in 0 until rowCount) {
            val monthRow = LinearLayout(context)
            monthRow.setOrientation(HORIZONTAL)
            monthRow.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp(52)))
            for (col in 0 until monthsPerRow) {
                // 按行排列的月份序号（1..12）
                val monthIndex = row * monthsPerRow + col + 1
                val cellFrame = FrameLayout(context)
                cellFrame.setLayoutParams(LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f))
                val monthText = TextView(context)
                monthText.setGravity(Gravity.CENTER)
                monthText.setTextSize(15.0f)
                val monthLp = FrameLayout.LayoutParams(DensityUtils.dp(76), DensityUtils.dp(40), Gravity.CENTER)
                monthText.setLayoutParams(monthLp)
                // updateYearView reads this tag back with an Int cast, so it must stay an Int from
                // 1 to 12.
                monthText.setTag(monthIndex)
                monthText.setOnClickListener(ActionClickListener(this, monthIndex, 0))
                cellFrame.addView(monthText)
                monthRow.addView(cellFrame)
                monthCells.add(monthText)
            }
            yearPicker.addView(monthRow)
        }
        yearPicker.setMinimumHeight(DensityUtils.dp(264))
        addView(yearPicker)

        prevButton.setOnClickListener(MonthNavClickListener(this, MONTH_NAV_PREV))
        nextButton.setOnClickListener(MonthNavClickListener(this, MONTH_NAV_NEXT))
        prevYearButton.setOnClickListener(MonthNavClickListener(this, MONTH_NAV_PREV_YEAR))
        nextYearButton.setOnClickListener(MonthNavClickListener(this, MONTH_NAV_NEXT_YEAR))
        // The first render has to come last, because updateMonthView touches every child view
        // built above.
        updateMonthView()
    }

    /**
     * Makes a 44dp touch target whose icon is scaled to 0.8 and tinted primary. It reads colors,
     * so it must run after colors is set.
     */
    fun createArrowButton(): ImageView {
        val btn = ImageView(getContext())
        btn.setImageResource(2131165344)
        btn.setImageTintList(ColorStateList.valueOf(colors.primary))
        btn.setScaleType(ImageView.ScaleType.CENTER)
        btn.setLayoutParams(LayoutParams(DensityUtils.dp(44), DensityUtils.dp(44)))
        btn.setScaleX(0.8f)
        btn.setScaleY(0.8f)
        return btn
    }

    /**
     * A month counts as selectable if it overlaps the bounds at all. For example, with minDate
     * 2024-03-15, March 2024 ends on 03-31 and passes, though its days before the 15th are
     * disabled one by one.
     */
    fun isMonthSelectable(month: YearMonth): Boolean {
        val min = minDate
        if (min != null && month.atEndOfMonth().isBefore(min)) {
            return false
        }
        val max = maxDate
        return max == null || !month.atDay(1).isAfter(max)
    }

    fun updateMonthView() {
        val titleDate = currentMonth.atDay(1)
        monthLabel.setText(monthYearFormatter.format(titleDate))
        // Primary label color and a 90-degree arrow mark the year picker as open.
        monthLabel.setTextColor(if (showingYears) colors.primary else colors.textPrimary)
        monthArrow.setRotation(if (showingYears) 90.0f else 0.0f)

        // Each arrow is enabled only when the adjacent month has selectable days and the year
        // picker is closed; disabled arrows drop to 0.35 alpha.
        val prevValid = isMonthSelectable(currentMonth.plusMonths(-1))
        val nextValid = isMonthSelectable(currentMonth.plusMonths(1))
        prevButton.setEnabled(prevValid && !showingYears)
        prevButton.setAlpha(if (prevButton.isEnabled()) 1.0f else 0.35f)
        nextButton.setEnabled(nextValid && !showingYears)
        nextButton.setAlpha(if (nextButton.isEnabled()) 1.0f else 0.35f)

        weekdayRow.setVisibility(if (showingYears) View.GONE else View.VISIBLE)
        monthGrid.setVisibility(if (showingYears) View.GONE else View.VISIBLE)
        yearPicker.setVisibility(if (showingYears) View.VISIBLE else View.GONE)
        // In year mode the day grid is not refreshed, so it keeps its old contents while hidden.
        if (showingYears) {
            updateYearView()
            return
        }

        val firstDayOfMonth = currentMonth.atDay(1)
        // 每月 1 日之前需要留空的格子数
        val leadingDays = (firstDayOfMonth.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7
        val daysInMonth = currentMonth.lengthOfMonth()
        for (idx in dayCells.indices) {
            val dayCell = dayCells[idx]
            val text = dayCell.label
            // Index 0 gives 1 - leadingDays. Values below 1 or above the month length fall outside
            // the month and become blanks.
            val dayOfMonth = idx - leadingDays + 1
            val date = if (dayOfMonth in 1..daysInMonth) currentMonth.atDay(dayOfMonth) else null
            // Cells are reused across months, so blanks must lose their text, background and
            // listener from the previous render.
            if (date == null) {
                text.setText("")
                text.setBackground(null)
                dayCell.host.setOnClickListener(null)
                dayCell.host.setEnabled(false)
                continue
            }
            val min = minDate
            val max = maxDate
            // Both bounds are inclusive, and a null bound leaves that side open.
            val enabled = (min == null || !date.isBefore(min)) && (max == null || !date.isAfter(max))
            text.setText(date.getDayOfMonth().toString())
            // The selected date takes precedence over today when they are the same day.
            when {
                date == selectedDate -> {
                    val bg = LayoutUtils.createShapeDrawable(1)
                    val primary = colors.primary
                    // 0.12 × 255 = 30.6, which truncates to an alpha of 30: a faint tint of the
                    // primary color behind the selected day.
                    bg.setColor(Color.argb((0.12f.coerceIn(0.0f, 1.0f) * 255.0f).toInt(), Color.red(primary),
                        Color.green(primary), Color.blue(primary)))
                    text.setBackground(bg)
                    text.setTextColor(colors.primary)
                    text.setTypeface(FormViews.getDefaultTypeface())
                }
                date == today -> {
                    text.setBackground(null)
                    text.setTextColor(colors.primary)
                    text.setTypeface(Typeface.DEFAULT)
                }
                else -> {
                    text.setBackground(null)
                    text.setTextColor(colors.textPrimary)
                    text.setTypeface(Typeface.DEFAULT)
                }
            }
            // Out-of-range days keep their styling and are only faded to 0.3 alpha and made
            // unclickable.
            text.setAlpha(if (enabled) 1.0f else 0.3f)
            dayCell.host.setEnabled(enabled)
            if (enabled) {
                // The listener receives the select-date code, this view and the cell's date.
                dayCell.host.setOnClickListener(ClickDispatcher(CLICK_SELECT_DATE, this, date))
            } else {
                dayCell.host.setOnClickListener(null)
            }
        }
    }

    fun updateYearView() {
        val yearDate = LocalDate.of(currentYear, 1, 1)
        yearLabel.setText(yearFormatter.format(yearDate))
        val min = minDate
        val max = maxDate
        // Only years are compared. With minDate 2020-06-01 and currentYear 2021, 2020 >= 2020, so
        // the previous-year arrow stays enabled.
        val prevYearEnabled = min == null || currentYear - 1 >= min.getYear()
        val nextYearEnabled = max == null || currentYear + 1 <= max.getYear()
        prevYearButton.setEnabled(prevYearEnabled)
        prevYearButton.setAlpha(if (prevYearEnabled) 1.0f else 0.35f)
        nextYearButton.setEnabled(nextYearEnabled)
        nextYearButton.setAlpha(if (nextYearEnabled) 1.0f else 0.35f)

        for (idx in monthCells.indices) {
            val monthCell = monthCells[idx]
            // Depends on the Int tag set in init; any other tag type throws ClassCastException
            // here.
            val monthNumber = monthCell.tag as Int
            val month = YearMonth.of(currentYear, monthNumber)
            val selectable = isMonthSelectable(month)
            // Compares against currentMonth, so a highlight appears only while currentYear equals
            // that month's year.
            val selected = month == currentMonth
            monthCell.setText(monthFormatter.format(month.atDay(1)))
            monthCell.setEnabled(selectable)
            monthCell.setAlpha(if (selectable) 1.0f else 0.35f)
            monthCell.setTypeface(if (selected) FormViews.getDefaultTypeface() else Typeface.DEFAULT)
            monthCell.setTextColor(if (selected) colors.primary else colors.textPrimary)
            // The selected month gets a pill with a 20dp corner radius and the same 30-alpha
            // primary tint as the selected day.
            val bgDrawable = if (selected) {
                GradientDrawable().apply {
                    cornerRadius = DensityUtils.dp(20).toFloat()
                    val primary = this@CalendarView.colors.primary
                    setColor(Color.argb((0.12f.coerceIn(0.0f, 1.0f) * 255.0f).toInt(), Color.red(primary),
                        Color.green(primary), Color.blue(primary)))
                }
            } else null
            monthCell.setBackground(bgDrawable)
        }
    }

    fun getSelectedDate(): LocalDate = selectedDate

    fun setOnDateChangedListener(listener: ((LocalDate) -> Unit)?) {
        dateChangedListener = listener
    }

    /**
     * These action codes go to different listener classes, so CLICK_SELECT_DATE and MONTH_NAV_NEXT
     * can share the value 2.
     */
    companion object {
        private const val CLICK_SELECT_DATE = 2
        private const val MONTH_NAV_YEAR_TOGGLE = 0
        private const val MONTH_NAV_PREV = 1
        private const val MONTH_NAV_NEXT = 2
        private const val MONTH_NAV_PREV_YEAR = 3
        private const val MONTH_NAV_NEXT_YEAR = 4
    }
}
