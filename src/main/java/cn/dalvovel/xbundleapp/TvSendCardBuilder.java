/*
 * Fills one card of the TV send screen, and switchingField, set at construction, decides which
 * one: the board summary, the list of bundles, or the list of skipped items. g receives the card
 * LinearLayout, adds rows built with TvSendActivity.createRow, puts dividers between rows and
 * returns x4.u_2.a. All three cards read the shared board.BoardBundle state and use the activity
 * for strings and sizes.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TvSendCardBuilder implements L4.l_2 {
	public final int switchingField;
	public final board.BoardBundle state;
	public final TvSendActivity activity;

	public TvSendCardBuilder(board.BoardBundle cardState, TvSendActivity tvSendActivity, int i) {
		this.switchingField = i;
		this.state = cardState;
		this.activity = tvSendActivity;
	}

	@Override
	public final Object g(Object obj) {
		x4.f_2 pair;
		int i = 0;
		board.BoardBundle cardState = this.state;
		TvSendActivity tvSendActivity = this.activity;
		switch (this.switchingField) {
			case 0:
				LinearLayout card = (LinearLayout) obj;
				M4.j_2.e(card, "$this$card");
				Board dshBoard = cardState.board;
				// With no board or no board name, the title is empty.
				String boardTitle = dshBoard != null && dshBoard.boardName != null ? BoardName.resolveDisplayName(tvSendActivity, dshBoard.boardName) : "";
				ArrayList widgets = cardState.items;
				// The count line picks its plural template by the number of items, then passes the
				// template, "{n}" and that number to U4.z_2.v0.
				String template = StringResources.getPlural(widgets.size(), tvSendActivity, "tv.send.count");
				String string = U4.z_2.v0(template, "{n}", String.valueOf(widgets.size()));
				BoardLayoutSolver spec = cardState.solver;
				// The theme label key is chosen by checking the spec's theme against "dark"
				// through M4.j_2.a.
				String string2 = M4.j_2.a(spec.spec.theme, "dark") ? "tv.theme.dark" : "tv.theme.light";
				String string3 = StringResources.getString(tvSendActivity, string2);
				String sub = org.bouncycastle.jcajce.provider.digest.a_2.d(string, " · ", string3);
				card.addView(TvSendActivity.createRow(tvSendActivity, boardTitle, "squares-four", sub, null, false, null, null, new ConfigValueSupplier(29), 120));
				// The preview and the edit-layout row appear only when there is at least one
				// widget, so an empty board shows just the summary row.
				if (!widgets.isEmpty()) {
					card.addView(tvSendActivity.createDivider());
					FrameLayout framework = new FrameLayout(tvSendActivity);
					framework.setPadding(tvSendActivity.dp(14), tvSendActivity.dp(12), tvSendActivity.dp(14), tvSendActivity.dp(4));
					// Each entry of items is a pair whose first element is the DashItem, and only
					// those items go to the preview.
					ArrayList items = new ArrayList(y4.m_2.a0(widgets, 10));
					Iterator it = widgets.iterator();
					while (it.hasNext()) {
						pair = (x4.f_2) it.next();
						items.add((DashItem) pair.a);
					}
					BoardPreviewView preview = new BoardPreviewView(tvSendActivity, items, spec.spec, false, new ConfigValueSupplier(28));
					// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and gravity 17 is
					// CENTER.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, 17);
					framework.addView(preview, lp);
					card.addView(framework);
					boolean trailing = true;
					String title = StringResources.getString(tvSendActivity, "tv.send.editLayout");
					String icon = "note-pencil";
					OpenLayoutAction action = new OpenLayoutAction(tvSendActivity, 0);
					View row = TvSendActivity.createRow(tvSendActivity, title, icon, null, null, trailing, null, null, action, 108);
					card.addView(row);
				}
				return x4.u_2.a;
			case 1:
				LinearLayout card2 = (LinearLayout) obj;
				M4.j_2.e(card2, "$this$card");
				Iterator it2 = cardState.bundleIds.iterator();
				while (it2.hasNext()) {
					// idx is computed before the body so that i can advance at the end. i goes
					// negative only after int overflow, and that branch ends in a throw.
					int idx = i + 1;
					if (i < 0) {
						y4.l_2.Z();
						throw null;
					}
					String bundleId = (String) it2.next();
					// A divider goes before every row except the first, so three bundles give row,
					// divider, row, divider, row.
					if (i > 0) {
						card2.addView(tvSendActivity.createDivider());
					}
					String title;
					com.google.gson.Gson resolver = BundleRegistry.gson;
					BundleInfo info = BundleRegistry.findBundle(bundleId);
					// An unknown bundle id is shown as its raw id, with no author line.
					if (info != null) {
						title = AppLabelResolver.resolveLabel(info, tvSendActivity);
					} else {
						title = bundleId;
					}
					String author;
					if (info != null) {
						// Blank or non-string "author" entries count as absent.
						Object value;
						try {
							Map meta = info.manifest;
							Object raw = meta != null ? meta.get("author") : null;
							String text = raw instanceof String ? (String) raw : null;
							value = text;
							if (value == null || U4.r_2.J0(text)) {
								value = null;
							}
						} catch (Throwable e) {
							value = x4.a_2.b(e);
						}
						// Any error while reading the manifest also leaves the author null.
						if (value instanceof kotlin.Result.Failure) {
							value = null;
						}
						author = (String) value;
					} else {
						author = null;
					}
					String icon1 = "stack";
					View row2 = TvSendActivity.createRow(tvSendActivity, title, icon1, author, null, false, null, info, new ConfigValueSupplier(29), 56);
					card2.addView(row2);
					i = idx;
				}
				return x4.u_2.a;
			default:
				LinearLayout card3 = (LinearLayout) obj;
				M4.j_2.e(card3, "$this$card");
				Iterator it3 = cardState.skipped.iterator();
				while (it3.hasNext()) {
					int idx2 = i + 1;
					if (i < 0) {
						y4.l_2.Z();
						throw null;
					}
					DashItem item1 = (DashItem) it3.next();
					if (i > 0) {
						card3.addView(tvSendActivity.createDivider());
					}
					com.google.gson.Gson resolver2 = BundleRegistry.gson;
					WidgetRecord rec = BundleRegistry.findWidget(item1.ref);
					// A skipped item falls back to its raw ref when no widget record matches.
					// Every row gets the same local-skip hint and warning icon.
					String title2 = rec != null ? AppLabelResolver.resolveWidgetLabel(rec, tvSendActivity) : item1.ref;
					boolean trailing2 = false;
					String hint = StringResources.getString(tvSendActivity, "tv.send.skip.local");
					String icon2 = "warning";
					View row3 = TvSendActivity.createRow(tvSendActivity, title2, icon2, hint, null, trailing2, null, null, new ConfigValueSupplier(29), 120);
					card3.addView(row3);
					i = idx2;
				}
				return x4.u_2.a;
		}
	}
}
