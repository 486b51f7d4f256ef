/*
 * Continuation that keeps installRows' state across suspensions. On resume it stores the value in
 * result, sets the top bit of suspendFlags and calls TemplateInstallActivity.installRows again
 * with itself.
 */
package cn.dalvovel.xbundleapp;

import java.util.Iterator;
import java.util.List;

public final class TemplateInstallContinuation extends E4.c_2 {
    public TemplateInstallActivity current;

    public Iterator templatesList;

    public List templatesArr;

    public Object result;

    public int suspendFlags;

    public final TemplateInstallActivity activity;

    public TemplateInstallContinuation(
            TemplateInstallActivity dynamicFormActivity, E4.c_2 completion) {
        super(completion);
        this.activity = dynamicFormActivity;
    }

    @Override
    public final Object j(Object value) {
        this.result = value;
        this.suspendFlags |= Integer.MIN_VALUE;
        return TemplateInstallActivity.installRows(this.activity, this);
    }
}
