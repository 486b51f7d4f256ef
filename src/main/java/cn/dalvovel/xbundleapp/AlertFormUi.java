package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.TextView;

import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

/**
 * The alert form's live state, run after every change (AlertFormViews.refreshAll): the preview
 * bubble shows the alert texts with the current params; a timed alert whose fixed times have all
 * passed shows the warning; the primary button takes taps only when every required param is
 * filled, no time has passed and the alert limit is not reached.
 */
public final class AlertFormUi implements Function0 {
    public final Set requiredKeys;
    public final boolean isStatic;
    public final Map refreshMap;
    public final Map params;
    public final String timeZoneId;
    public final TextView timePassedView;
    public final M4.m_2 notifyAllowed;
    public final boolean limitReached;
    public final Ref.ObjectRef primaryButton;
    public final JobRule rule;
    public final String lang;
    public final TextView previewTitle;
    public final TextView previewBody;

    public AlertFormUi(Set requiredKeys, boolean isStatic, Map refreshMap, Map params, String timeZoneId, TextView timePassedView,
                       M4.m_2 notifyAllowed, boolean limitReached, Ref.ObjectRef primaryButton, JobRule rule, String lang,
                       TextView previewTitle, TextView previewBody) {
        this.requiredKeys = requiredKeys;
        this.isStatic = isStatic;
        this.refreshMap = refreshMap;
        this.params = params;
        this.timeZoneId = timeZoneId;
        this.timePassedView = timePassedView;
        this.notifyAllowed = notifyAllowed;
        this.limitReached = limitReached;
        this.primaryButton = primaryButton;
        this.rule = rule;
        this.lang = lang;
        this.previewTitle = previewTitle;
        this.previewBody = previewBody;
    }

    @Override
    public Object invoke() {
        boolean missing = false;
        for (Object key : requiredKeys) {
            Object value = params.get(key);
            if (value == null || value.toString().trim().isEmpty()) {
                missing = true;
            }
        }
        boolean passed = isStatic && allTimesPassed();
        timePassedView.setVisibility(passed ? View.VISIBLE : View.GONE);
        Map texts = AppHelper.localizedTexts(rule, lang);
        previewTitle.setText(AppHelper.renderTemplate((String) texts.get("title"), lang, params));
        String body = AppHelper.renderTemplate((String) texts.get("body"), lang, params);
        previewBody.setText(body);
        previewBody.setVisibility(body.isEmpty() ? View.GONE : View.VISIBLE);
        Object button = primaryButton.element;
        if (button instanceof TextView) {
            FormViewBuilder.setButtonEnabled((TextView) button, !missing && !passed && !limitReached);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Whether the rule's "at" entries are all fixed date-times already past (daily times never pass). */
    private boolean allTimesPassed() {
        if (refreshMap == null) {
            return false;
        }
        List ats = RuleNormalizer.parseAtTimes(refreshMap.get("at"), params);
        if (ats.isEmpty()) {
            return false;
        }
        ZoneId zone;
        try {
            zone = ZoneId.of(timeZoneId);
        } catch (Exception e) {
            zone = ZoneId.systemDefault();
        }
        long now = System.currentTimeMillis();
        for (Object at : ats) {
            if (!(at instanceof LocalTimestamp) || ((LocalTimestamp) at).toEpochMillis(zone) > now) {
                return false;
            }
        }
        return true;
    }
}
