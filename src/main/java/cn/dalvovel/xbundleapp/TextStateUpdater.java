/*
 * Recomputes a form's derived UI state each time a() is called. It checks that every selected
 * field is filled and, when normalizeValues is set, computes trigger times from trimmed values.
 * Both results then drive the past-time hint and the primary button, and the title and body are
 * refreshed from the localized template. All inputs are the objects captured at construction, and
 * values is only read, so each call reflects the map's current contents.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TextStateUpdater implements L4.a_2 {
    /**
     * Keys whose value must be non-blank before the primary button can be enabled.
     */
    public final HashSet selectedKeys;
    public final boolean normalizeValues;
    public final Map limits;
    public final LinkedHashMap values;
    public final String zone;
    public final TextView hintView;
    public final M4.m_2 config;
    public final boolean disabled;
    public final M4.r_2 primaryButton;
    public final JobRule template;
    public final String locale;
    public final TextView titleView;
    public final TextView bodyView;

    public TextStateUpdater(HashSet selectedKeys, boolean normalizeValues, Map limits, LinkedHashMap values, String zone, TextView hintView, M4.m_2 config, boolean disabled, M4.r_2 primaryButton, JobRule template, String locale, TextView titleView, TextView bodyView) {
        this.selectedKeys = selectedKeys;
        this.normalizeValues = normalizeValues;
        this.limits = limits;
        this.values = values;
        this.zone = zone;
        this.hintView = hintView;
        this.config = config;
        this.disabled = disabled;
        this.primaryButton = primaryButton;
        this.template = template;
        this.locale = locale;
        this.titleView = titleView;
        this.bodyView = bodyView;
    }

    @Override
    public final Object a() {
        HashSet selectedKeys = this.selectedKeys;
        LinkedHashMap values = this.values;
        // A selected key whose value is blank counts as missing input
        boolean missing = false;
        for (Object selectedKey : selectedKeys) {
            String value = (String) values.get((String) selectedKey);
            if (value == null) {
                value = "";
            }
            // A missing key and a blank value count the same way, since null is replaced by ""
            // before trimming.
            if (RuleNormalizer.trimWhitespace(value).length() == 0) {
                missing = true;
                break;
            }
        }
        List triggerTimes;
        // Trigger times are built only when normalizeValues is set, from a trimmed copy, so the
        // values map keeps its raw text.
        if (this.normalizeValues) {
            Map normalized = new LinkedHashMap(y4.w_2.F0(values.size()));
            for (Object entryObject : values.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObject;
                normalized.put(entry.getKey(), RuleNormalizer.trimWhitespace((String) entry.getValue()));
            }
            triggerTimes = RuleNormalizer.buildTriggerTimes(this.limits, normalized, this.zone);
        } else {
            triggerTimes = null;
        }
        // True when every computed trigger time already lies in the past
        boolean allPast = false;
        // With no trigger times, allPast stays false; an empty list makes it true, because the
        // loop finds no future time.
        if (triggerTimes != null) {
            allPast = true;
            for (Object time : triggerTimes) {
                if (((Number) time).longValue() > System.currentTimeMillis()) {
                    allPast = false;
                    break;
                }
            }
        }
        // The hint shows only when all times are past and nothing
        // is missing.
        this.hintView.setVisibility(allPast && !missing ? View.VISIBLE : View.GONE);
        // Example: every selected field filled, config.a true, not disabled, one time an hour
        // ahead, so the button is enabled; once that time has passed, the button disables and the
        // hint appears.
        boolean enabled = !missing && this.config.a && !this.disabled && !allPast;
        M4.r_2 primaryButton = this.primaryButton;
        // A null primaryButton.a ends the call with an exception before the button, title or body
        // change.
        if (primaryButton.a == null) {
            M4.j_2.h("primary");
            throw null;
        }
        ((TextView) primaryButton.a).setEnabled(enabled);
        if (primaryButton.a == null) {
            M4.j_2.h("primary");
            throw null;
        }
        ((TextView) primaryButton.a).setAlpha(enabled ? 1.0f : 0.4f);
        String locale = this.locale;
        Map resolveTemplate = AppHelper.resolveTemplate(this.template, locale);
        Object title = resolveTemplate.get("title");
        // A title that is not a String in the template is treated as null before being resolved
        // with the values.
        this.titleView.setText(AppHelper.resolveText(title instanceof String ? (String) title : null, locale, values));
        Object body = resolveTemplate.get("body");
        String resolveText = AppHelper.resolveText(body instanceof String ? (String) body : null, locale, values);
        TextView bodyView = this.bodyView;
        bodyView.setText(resolveText);
        CharSequence text = bodyView.getText();
        // The body view is hidden whenever the resolved body text is null or empty.
        bodyView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
        return x4.u_2.a;
    }
}
