/*
 * Continuation for ActionDispatcher.dispatch: j saves the resumed result, sets label's top bit and
 * calls dispatch again with null arguments and this object, which carries the saved label and
 * result.
 */
package cn.dalvovel.xbundleapp;

public final class ReadStateContinuation extends E4.c_2 {
   public final ActionDispatcher owner;
   public int label;
   public Object result;

   public ReadStateContinuation(ActionDispatcher owner, E4.c_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object j(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.dispatch(null, null, this);
   }
}
