/*
 * Builds the screen for a FormHostActivity. The container type's ordinal picks a shell kind
 * string, and a ShellLayout built from it is stored in host.container and set as the content view.
 * For page containers only, the header gets top padding and layout.content gets a status mask and
 * a floating bar. The form fragment from IntentFactory then goes into R.id.form_compose_layout
 * through a fragment transaction, and a TaskRunnable is posted on the header view.
 */
package cn.dalvovel.xbundleapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FormPageInitializer implements app.contentref.ComponentInstaller {
   public final boolean compact;
   public final FormHostActivity host;
   public final CardStage listener;
   public final formconfig.model.ContainerType pageType;

   public FormPageInitializer(formconfig.model.ContainerType pageType, FormHostActivity host, boolean compact, CardStage listener) {
      this.pageType = pageType;
      this.host = host;
      this.compact = compact;
      this.listener = listener;
   }

   @Override
   public final void install(app.intent.IntentFactory builder) {
      int defaultResult = FormHostActivity.DEFAULT_RESULT;
      formconfig.model.ContainerType pageType = this.pageType;
      int ordinal = pageType.ordinal();
      // Ordinal 0 maps to "page" and ordinal 2 to "dialog"; every other ordinal, such as 1, maps
      // to "sheet".
      String kind = ordinal != 0 ? (ordinal != 2 ? "sheet" : "dialog") : "page";

      FormHostActivity host = this.host;
      FormHostAction action = new FormHostAction(host, 1);
      app.shell.ShellLayout layout = new app.shell.ShellLayout(host, kind, this.compact, this.listener, R.id.form_compose_layout, action);
      host.container = layout;
      // The content view is set before the header bars are added to layout.content.
      host.setContentView(layout.root);
      formconfig.model.ContainerType page = formconfig.model.ContainerType.page;
      View body = layout.header;
      // Only page containers get the status-bar padding and overlays. Dialog and sheet kinds keep
      // the header unpadded.
      if (pageType == page) {
         kotlin.collections.ArrayDeque cardSizes = CardSliderUtil.cardStack;
         int statusBarHeight;
         // Status bar height comes from CardSliderUtil.cornerRadius in card mode. Otherwise it is
         // the system status_bar_height dimension, or 24dp if that resource is missing (72px at
         // density 3.0).
         if (CardSliderUtil.isCardSupported(host)) {
            statusBarHeight = CardSliderUtil.cornerRadius(host);
         } else {
            int identifier = host.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
               statusBarHeight = host.getResources().getDimensionPixelSize(identifier);
            } else {
               statusBarHeight = (int)(24 * host.getResources().getDisplayMetrics().density);
            }
         }

         // Leave room for the status bar and the 48dp top bar
         body.setPadding(0, (int)(48 * host.getResources().getDisplayMetrics().density) + statusBarHeight, 0, 0);
         ViewGroup header = layout.content;
         header.addView(AppHelper.createStatusMask(statusBarHeight, new FormHostAction(host, 2), host, this.compact));
         header.addView(AppHelper.createFloatingBar(host, this.compact, statusBarHeight, new ActivityUiTask(host, this.compact, 0), new FormHostAction(host, 3), true));
      }

      // The page flag and its negation are passed together, so exactly one of the two booleans is
      // true.
      androidx.fragment.app.Fragment fragment = app.intent.IntentFactory.createFragment(builder, pageType == page, new FormHostAction(host, 4), pageType != page);
      a0.T_2 fragmentManager = host.o();
      a0.a_2 transaction = new a0.a_2(fragmentManager);
      transaction.i(R.id.form_compose_layout, fragment);
      transaction.e(true, true);
      // Posted, so the TaskRunnable runs on the UI thread only after install has returned.
      body.post(new TaskRunnable(8, host));
   }
}
