/*
 * Base type for a form selection, Group or Single, each returning its possibly null runtime
 * options.
 */
package app.form;

import app.contentref.FormDynamicOptions;

public abstract class Selection {
    public abstract FormDynamicOptions getRuntimeOptions();
}
