/*
 * Suspending lambda that ignores its argument and yields a LiveResult holding the captured state
 * with a null first value. i creates a fresh copy for each run, and e runs that copy with the unit
 * value.
 */
package cn.dalvovel.xbundleapp;

public final class ProvideWidgetStateCoroutine extends E4.j_2 implements L4.p_2 {
   public final TextProvider state;

   public ProvideWidgetStateCoroutine(TextProvider s, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.state = s;
   }

   @Override
   public final Object e(Object arg, Object completion) {
      return ((ProvideWidgetStateCoroutine)this.i((kotlin.coroutines.Continuation)completion, arg)).j(x4.u_2.a);
   }

   @Override
   public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object arg) {
      return new ProvideWidgetStateCoroutine(this.state, completion);
   }

   @Override
   public final Object j(Object result) {
      x4.a_2.d(result);
      return new LiveResult(null, this.state);
   }
}
