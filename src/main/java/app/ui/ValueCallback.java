/*
 * One-argument callback that writes a picked value into an `EditorSessionState` according to
 * `kind` and then calls `refreshState` on the owning `FormEditorView`. Image lists, single
 * strings, first-of-list, multi-select lists and booleans each map onto `imageValues`,
 * `currentSingle` or `currentMulti`.
 */
package app.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ValueCallback implements Function1 {
	public final int kind;
	public final EditorSessionState state;
	public final FormEditorView owner;

	public ValueCallback(final EditorSessionState state, final FormEditorView owner, final int kind) {
		this.kind = kind;
		this.state = state;
		this.owner = owner;
	}

	@Override
	public Object invoke(final Object arg) {
		switch (kind) {
			// Replaces the image list and mirrors it as a comma-joined string. For example, ["a",
			// "b"] gives "a,b", and an empty list leaves `currentSingle` null.
			case 0:
				final List<String> selected = (List<String>) arg;
				Intrinsics.checkNotNullParameter(selected, "selected");
				final EditorSessionState editorSessionState = this.state;
				editorSessionState.imageValues.clear();
				editorSessionState.imageValues.addAll(selected);
				final String value = CollectionsKt.joinToString(editorSessionState.imageValues, ",", "", "", -1, "...", null);
				editorSessionState.currentSingle = editorSessionState.imageValues.isEmpty() ? null : value;
				this.owner.refreshState();
				return Unit.INSTANCE;
			case 1:
				final String value1 = (String) arg;
				this.state.currentSingle = value1;
				this.owner.refreshState();
				return Unit.INSTANCE;
			case 2:
				final String value2 = (String) arg;
				this.state.currentSingle = value2;
				this.owner.refreshState();
				return Unit.INSTANCE;
			case 3:
				final List<String> list = (List<String>) arg;
				Intrinsics.checkNotNullParameter(list, "it");
				// Only the first element is kept; an empty list gives null.
				final String first = CollectionsKt.firstOrNull(list);
				this.state.currentSingle = first;
				this.owner.refreshState();
				return Unit.INSTANCE;
			case 4:
				final List<String> list1 = (List<String>) arg;
				Intrinsics.checkNotNullParameter(list1, "it");
				final EditorSessionState editorSessionState1 = this.state;
				// The given list object itself is stored; no copy is made here.
				editorSessionState1.currentMulti = list1;
				this.owner.refreshState();
				return Unit.INSTANCE;
			// Any other kind treats the argument as a boolean and stores it as the text "true" or
			// "false".
			default:
				final String value3 = ((boolean) arg)
						? "true"
						: "false";
				this.state.currentSingle = value3;
				this.owner.refreshState();
				return Unit.INSTANCE;
		}
	}
}
