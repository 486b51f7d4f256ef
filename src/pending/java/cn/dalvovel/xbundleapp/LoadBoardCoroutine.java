package cn.dalvovel.xbundleapp;

/**
 * Coroutine body that returns repo.client's result for boardId. Each call to i creates a fresh
 * instance with the same repo and boardId.
 */
public final class LoadBoardCoroutine extends E4.j_2 implements L4.p_2 {
   public final String boardId;
   public final BundleInfo repo;

   public LoadBoardCoroutine(BundleInfo repo, String boardId, C4.d_2 completion) {
      super(2, completion);
      this.repo = repo;
      this.boardId = boardId;
   }

   @Override
   public final Object e(Object scope, Object completion) {
      X4.y_2 coroutineScope = (X4.y_2)scope;
      return ((LoadBoardCoroutine)this.i((C4.d_2)completion, coroutineScope)).j(x4.u_2.a);
   }

   @Override
   public final C4.d_2 i(C4.d_2 completion, Object value) {
      return new LoadBoardCoroutine(this.repo, this.boardId, completion);
   }

   @Override
   public final Object j(Object result) {
      x4.a_2.d(result);
      return this.repo.client.A(this.boardId);
   }
}
