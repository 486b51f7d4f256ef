/*
 * Continuation that holds the suspended state of JobEvaluator.runExclusive. On resume, j stores
 * the result and sets the sign bit of label to mark re-entry. It then calls runExclusive again,
 * passing itself.
 */
package cn.dalvovel.xbundleapp;

public final class SuspendStateMachine extends E4.c_2 {
   public final JobEvaluator delegate;
   public Object result;
   public int label;

   public SuspendStateMachine(JobEvaluator f, E4.c_2 continuation) {
      super(continuation);
      this.delegate = f;
   }

   @Override
   public final Object j(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.delegate.runExclusive(null, null, null, null, this);
   }
}
