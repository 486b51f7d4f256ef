/*
 * Holds the suspended state of ExternalNavigator.confirmAndOpenScheme: the context, name, preset
 * and type fields keep values across the suspension. j stores the result, sets label's top bit and
 * re-enters the method with null arguments and this continuation, which carries those saved
 * fields.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;

public final class SaveCredentialContinuation extends E4.c_2 {
   public Context context;
   public String name;
   public String preset;
   public String type;
   public Object result;
   public int label;
   public final ExternalNavigator owner;

   public SaveCredentialContinuation(ExternalNavigator owner, E4.c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object j(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.confirmAndOpenScheme(null, null, null, null, null, false, this);
   }
}
