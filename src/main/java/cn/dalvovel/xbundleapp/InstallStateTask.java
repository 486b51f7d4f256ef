/*
 * Groups small actions and queries for InstallActivity behind one callback. switchingField, fixed
 * at construction, picks which one a() runs. The side-effect cases return x4.u_2.a, and the others
 * return a Boolean or an Integer.
 */
package cn.dalvovel.xbundleapp;

import android.content.Intent;

import android.view.View;
import java.util.Set;

public final class InstallStateTask implements L4.a_2 {
	public final int switchingField;
	public final InstallActivity activity;

	public InstallStateTask(InstallActivity installActivity, int i) {
		this.switchingField = i;
		this.activity = installActivity;
	}

	@Override
	public final Object a() {
		InstallActivity installActivity = this.activity;
		switch (this.switchingField) {
			case 0:
				// -2 is WRAP_CONTENT, so the box sizes to its content again after having a fixed
				// height, and requestLayout applies the change.
				installActivity.detailBox.getLayoutParams().height = -2;
				installActivity.detailBox.requestLayout();
				return x4.u_2.a;
			case 1:
				installActivity.detailBox.setVisibility(View.GONE);
				installActivity.detailBox.getLayoutParams().height = -2;
				installActivity.detailBox.requestLayout();
				return x4.u_2.a;
			case 2:
				Set set3 = InstallActivity.HIDDEN_CAPS;
				return Boolean.valueOf(U4.z_2.x0(WidgetHelpers.resolveLocaleTag(installActivity), "en", false));
			case 3:
				Set set4 = InstallActivity.HIDDEN_CAPS;
				Intent intent = installActivity.getIntent();
				// Falls back to 0 when there is no intent or the extra is missing.
				return Integer.valueOf(intent != null ? intent.getIntExtra("reviewPos", 0) : 0);
			case 4:
				Set set5 = InstallActivity.HIDDEN_CAPS;
				Intent intent2 = installActivity.getIntent();
				return Integer.valueOf(intent2 != null ? intent2.getIntExtra("reviewTotal", 0) : 0);
			default:
				Set set6 = InstallActivity.HIDDEN_CAPS;
				// Any case number above 4 reports whether the theme mode is "dark".
				return Boolean.valueOf(ThemeSettings.getThemeMode(installActivity).equals("dark"));
		}
	}
}
