/*
 * Coroutine body that looks up a BundleRepo rule for the stored host and path and returns it as
 * the result. invoke uses i to build a fresh copy bound to the given continuation, then runs that
 * copy with j; the scope argument is only cast.
 */
package cn.dalvovel.xbundleapp;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class FetchCoroutine extends E4.j_2 implements Function2<Object, Object, Object> {
   public final String host;
   public final String path;

   public FetchCoroutine(String str, String str2, Continuation continuation) {
      super(2, continuation);
      this.host = str;
      this.path = str2;
   }

   @Override // kotlin.jvm.functions.Function2
   public final Object invoke(Object scope, Object continuation) {
      kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
      return ((FetchCoroutine) i((Continuation) continuation, coroutineScope)).j(Unit.INSTANCE);
   }

   @Override
   public final Continuation i(Continuation continuation, Object value) {
      return new FetchCoroutine(this.host, this.path, continuation);
   }

   @Override
   public final Object j(Object result) {
      // A failed resume result is rethrown here, before the lookup runs.
      ResultKt.throwOnFailure(result);
      com.google.gson.Gson gson = BundleRepo.gson;
      return BundleRepo.findRule(this.host, this.path);
   }
}
