/*
 * Builds the string keys for bitmaps in a shared O1.h cache and stores bitmaps under them. The key
 * folds in the display style, the config tag and the bundle version, so a change to any of them
 * yields a different key.
 */
package cn.dalvovel.xbundleapp;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapCache {
   public static final O1.h bitmapCache = new O1.h(8388608, 1);

   /**
    * For example, id "w1", dark style, variant "v", tag "t" and bundle version tag "3" give
    * "w1#d.v.t@3"; a light style puts "l" in place of "d".
    */
   public static String cacheKey(Context context, String id) {
      x4.f_2 style = DashImageCache.readStyle(context);
      boolean dark = (Boolean)style.a;
      String variant = (String)style.b;
      String mode = "l";
      if (dark) {
         mode = "d";
      }

      String tag = AppHelper.configTag(context);
      com.google.gson.Gson gson = BundleRepo.gson;
      StringBuilder key = new StringBuilder();
      key.append(id);
      key.append('#');
      key.append(mode);
      key.append('.');
      key.append(variant);
      key.append('.');
      key.append(tag);
      key.append('@');
      key.append(BundleRepo.bundleVersionTag(id));
      return key.toString();
   }

   public static void cacheBitmap(Context ctx, String id, Bitmap bmp) {
      M4.j_2.e(ctx, "ctx");
      M4.j_2.e(bmp, "bmp");
      bitmapCache.put(cacheKey(ctx, id), bmp);
   }
}
