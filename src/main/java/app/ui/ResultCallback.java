/*
 * Two-argument Kotlin callback whose behaviour is chosen by `kind`. Kind 0 handles an image-pick
 * request from a `FormEditorView`. It either shows a max-count or error message, or hands an
 * `ImagePickRequest` wrapping a `UriResolver` to the host page and starts picking. Every other
 * kind records a template install outcome in `BundleConfig.statuses`. If the install activity is
 * still alive, it also re-renders the activity and saves the account on success.
 */
package app.ui;

import android.content.Context;

import app.form.FormPageFragment;
import app.form.HostFeedback;
import app.form.ImagePickRequest;
import formconfig.model.ImageSelectProps;

import cn.dalvovel.xbundleapp.AccountInfo2;
import cn.dalvovel.xbundleapp.AppHelper;
import cn.dalvovel.xbundleapp.BundleConfig;
import cn.dalvovel.xbundleapp.R;
import cn.dalvovel.xbundleapp.TemplateInstallActivity;

import formconfig.view.FormViews;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements Function2 {
	/**
	 * Selects the branch in `invoke`: 0 is image picking, any other value is the install result.
	 */
	public final int kind;
	/**
	 * Kind 0 expects a `FormEditorView`; other kinds expect a `BundleConfig`.
	 */
	public final Object target;
	/**
	 * Kind 0 expects an `EditorSessionState`; other kinds expect the `String` key written into the
	 * statuses map.
	 */
	public final Object value;
	/**
	 * Kind 0 expects `ImageSelectProps`; other kinds expect the `TemplateInstallActivity`.
	 */
	public final Object extra;

	public ResultCallback(
			final Object target,
			final Object value,
			final Object extra,
			final int kind
	) {
		this.kind = kind;
		this.target = target;
		this.value = value;
		this.extra = extra;
	}

	@Override
	public Object invoke(final Object arg1, final Object arg2) {
		final Unit unit = Unit.INSTANCE;
		final Object target = this.target;
		final Object value = this.value;
		final Object extra = this.extra;
		switch (kind) {
			case 0:
			{
				final int arg1Int = (int) arg1;
				final Function1<?, Unit> onResult = (Function1<?, Unit>) arg2;
				Intrinsics.checkNotNullParameter(onResult, "onResult");
				final FormEditorView formEditorView1 = (FormEditorView) target;
				// Negative slot counts are clamped to zero, so -3 becomes 0 and shows the
				// max-count message with the session's `imageMaxCount`.
				final int remainingSlots = Math.max(0, arg1Int);
				if (remainingSlots <= 0) {
					final Context ctx = formEditorView1.getContext();
					Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
					formEditorView1.showMessage(FormViews.getLocalizedString(ctx, R.string.form_editor_message_image_max, ((EditorSessionState) value).imageMaxCount));
					return unit;
				}
				// Without host feedback there is no page to launch the picker from, so only an
				// error message is shown.
				final HostFeedback host = formEditorView1.runtime.hostFeedback;
				if (host == null) {
					final Context ctx = formEditorView1.getContext();
					Intrinsics.checkNotNullExpressionValue(ctx, "getContext(...)");
					formEditorView1.showMessage(FormViews.getLocalizedString(ctx, R.string.form_editor_message_image_error));
					return unit;
				}
				final UriResolver onUriSelected =
						new UriResolver(formEditorView1, (ImageSelectProps) extra, remainingSlots, onResult);
				final ImagePickRequest imagePickRequest =
						new ImagePickRequest(remainingSlots, 1, onUriSelected);
				final FormPageFragment page = host.getPage();
				// The request is stored on the page before `pickImages` is called, so it is in
				// place when picking starts.
				page.setContentLauncher(imagePickRequest);
				page.pickImages(remainingSlots);
				return unit;
			}
			default:
			{
				final boolean arg1Boolean = (boolean) arg1;
				final AccountInfo2 accountInfo2 = (AccountInfo2) arg2;
				((BundleConfig) target).statuses.put((String) value, arg1Boolean ? "done" : "failed");
				final TemplateInstallActivity installActivity = (TemplateInstallActivity) extra;
				// The status is already recorded above; the UI steps are skipped once the activity
				// is finishing or destroyed.
				if (installActivity.isFinishing() || installActivity.isDestroyed()) {
					return unit;
				}
				installActivity.renderUnmetWish((String) value);
				// The account is saved only when the outcome flag is true.
				if (arg1Boolean) {
					AppHelper.saveAccount(installActivity, accountInfo2, false, 8);
				}
				return unit;
			}
		}
	}
}
