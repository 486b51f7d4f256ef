/*
 * Deferred action over an XBridgeWebHost, chosen by kind. Kind 0 looks up the host's bundle. If
 * the bundle is found, it returns a PageSession wired with a kind 1 initializer and a callback
 * dispatcher. Otherwise it returns a DataBundleSource for the bundle name. Any other kind calls
 * the host's resultSink and returns Unit.
 */
package cn.dalvovel.xbundleapp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SourceInitializer implements Function0 {
   public final int kind;
   public final XBridgeWebHost request;

   public SourceInitializer(XBridgeWebHost request, int kind) {
      this.kind = kind;
      this.request = request;
   }

   @Override // kotlin.jvm.functions.Function0
   public final Object invoke() {
      XBridgeWebHost host = this.request;
      switch (kind) {
         case 0:
            com.google.gson.Gson gson = BundleRepo.gson;
            BundleInfo bundle = BundleRepo.findBundle(host.bundleName);
            if (bundle != null) {
               // The kind 1 copy handed to the session runs resultSink when invoked.
               SourceInitializer createSource =
                       new SourceInitializer(host, 1);
               CallbackDispatcher callback2 =
                       new CallbackDispatcher(11, host);
               return new PageSession(bundle, host.activity,
                       createSource,
                       callback2);
            }
            String str = host.bundleName;
            return new DataBundleSource(str);
         default:
            host.resultSink.invoke();
            return Unit.INSTANCE;
      }
   }
}
