package app.form;

import formconfig.model.ComponentValue;

/** Told by the inline editors of FormItemAdapter when the value of the row under key changes. */
public interface ItemValueUpdater {
    void update(String key, ComponentValue value, String display);
}
