/*
 * Immutable rectangle with double left, top, width and height. Equality uses Double.compare on
 * each field, so NaN equals NaN and 0.0 differs from -0.0. hashCode is built from Double.hashCode
 * values to match that equality.
 */
package cn.dalvovel.xbundleapp;

public final class RectD {
   public final double height;
   public final double left;
   public final double top;
   public final double width;

   public RectD(double left, double top, double width, double height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RectD)) {
         return false;
      } else {
         RectD rect = (RectD)other;
         if (Double.compare(this.left, rect.left) != 0) {
            return false;
         } else if (Double.compare(this.top, rect.top) != 0) {
            return false;
         } else if (Double.compare(this.width, rect.width) != 0) {
            return false;
         } else {
            return Double.compare(this.height, rect.height) == 0;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Left's hash times 31 is passed through A0.t_2.f together with top and then with width, and
      // height's hash is added last.
      return Double.hashCode(this.height)
         + A0.t_2.f(this.width, A0.t_2.f(this.top, Double.hashCode(this.left) * 31, 31), 31);
   }

   @Override
   public final String toString() {
      return "R(x=" + this.left + ", y=" + this.top + ", w=" + this.width + ", h=" + this.height + ")";
   }
}
