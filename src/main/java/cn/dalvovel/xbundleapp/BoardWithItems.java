/*
 * Value pair of a Board and its item list, with equality, hashing and a readable string built from
 * both.
 */
package cn.dalvovel.xbundleapp;

import java.util.List;

public final class BoardWithItems {
   public final Board board;
   public final List items;

   public BoardWithItems(Board board, List items) {
      this.board = board;
      this.items = items;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof BoardWithItems)) {
         return false;
      } else {
         BoardWithItems that = (BoardWithItems)other;
         // Both parts are compared through M4.j_2.a, the board first.
         if (!M4.j_2.a(this.board, that.board)) {
            return false;
         } else {
            return M4.j_2.a(this.items, that.items);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Combines the two hashes as board times 31 plus items; for example 2 and 5 give 67.
      int boardHash = this.board.hashCode();
      int itemsHash = this.items.hashCode();
      return boardHash * 31 + itemsHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("BoardWithItems(board=");
      builder.append(this.board);
      builder.append(", items=");
      builder.append(this.items);
      builder.append(')');
      return builder.toString();
   }
}
