/*
 * Dismissal action that runs at most once, because the guard flag is checked and set first. It
 * unregisters the host's back callback and animates an ARGB value to 0, which is transparent, over
 * 220 ms into a listener on the scrim. In compact mode the panel shrinks to 0.92 and fades in 220
 * ms; otherwise it slides down by its own height in 280 ms. When the panel animation ends, a
 * ProxyUpdateTask built from the navigator, state and both overlays runs.
 */
package cn.dalvovel.xbundleapp;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import app.alarm.ProxyUpdateTask;

public final class ScrimFadeAction implements L4.a_2 {
	public final M4.m_2 guard;
	public final BackCallbackAttachListener host;
	public final FrameLayout panel;
	public final boolean compact;
	public final View scrim;
	public final BundleNavigator listenerCallbacks;
	public final M4.r_2 state;
	public final FrameLayout overlayA;
	public final FrameLayout overlayB;

	public ScrimFadeAction(M4.m_2 guard, BackCallbackAttachListener host, FrameLayout panel, boolean compact, View scrim, BundleNavigator listenerCallbacks, M4.r_2 state, FrameLayout overlayA, FrameLayout overlayB) {
		this.guard = guard;
		this.host = host;
		this.panel = panel;
		this.compact = compact;
		this.scrim = scrim;
		this.listenerCallbacks = listenerCallbacks;
		this.state = state;
		this.overlayA = overlayA;
		this.overlayB = overlayB;
	}

	@Override
	public final Object a() {
		M4.m_2 boolRef = this.guard;
		if (boolRef.a) {
			return x4.u_2.a;
		}
		boolRef.a = true;
		BackCallbackAttachListener host = this.host;
		host.unregister();
		Integer startColor = Integer.valueOf(1795162112);
		Integer endColor = Integer.valueOf(0);
		ValueAnimator anim = ValueAnimator.ofArgb(startColor, endColor);
		anim.setDuration(220L);
		View scrim = this.scrim;
		ValueAnimator.AnimatorUpdateListener listener = new ColorAnimatorListener(scrim, 0);
		anim.addUpdateListener(listener);
		anim.start();
		ViewPropertyAnimator flipAnim = this.panel.animate();
		long dur = (this.compact) ? 220L : 280L;
		ViewPropertyAnimator interpolated = flipAnim.setDuration(dur).setInterpolator(new AccelerateInterpolator());
		if (this.compact) {
			interpolated.scaleX(0.92f).scaleY(0.92f).alpha(0.0f);
		} else {
			// The height is read now, so the panel moves down by its full height as laid out at
			// this moment.
			float yTrans = panel.getHeight();
			interpolated.translationY((float) yTrans);
		}
		interpolated.withEndAction(new ProxyUpdateTask(this.listenerCallbacks, this.state, this.overlayA, this.overlayB, 5)).start();
		return x4.u_2.a;
	}
}
