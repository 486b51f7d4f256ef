/*
 * Coroutine body that reads one board through the repo's client. e makes a fresh copy for the new
 * completion with i and then runs j, where the read happens.
 */
package cn.dalvovel.xbundleapp;

public final class LoadBoardCoroutine extends E4.j_2 implements L4.p_2 {
   public final String boardId;
   public final BundleInfo repo;

   public LoadBoardCoroutine(BundleInfo repo, String boardId, kotlin.coroutines.Continuation completion) {
      super(2, completion);
      this.repo = repo;
      this.boardId = boardId;
   }

   @Override
   public final Object e(Object scope, Object completion) {
      kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope)scope;
      return ((LoadBoardCoroutine)this.i((kotlin.coroutines.Continuation)completion, coroutineScope)).j(x4.u_2.a);
   }

   @Override
   public final kotlin.coroutines.Continuation i(kotlin.coroutines.Continuation completion, Object value) {
      return new LoadBoardCoroutine(this.repo, this.boardId, completion);
   }

   @Override
   public final Object j(Object result) {
      x4.a_2.d(result);
      // The board is read on whatever dispatcher runs this coroutine, and its value becomes the
      // coroutine result.
      return this.repo.getClient().read(this.boardId);
   }
}
