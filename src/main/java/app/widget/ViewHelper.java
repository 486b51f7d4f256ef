/*
 * Static helpers for a form UI: resource lookups with fallbacks, TextView metric and style
 * adjustments, and the conversion and validation of form component values. Values flow through
 * normalizeValue, then FieldValidator.validate, then the date and time checks in validateValue.
 * toStringValue turns a ComponentValue into a string, using normalizeUriList and
 * stripDataUriPrefix for image lists. Shared state includes the static drawableCompatEnabled
 * switch, which getDrawableCompat clears after a NoClassDefFoundError, and pooled char arrays
 * borrowed while encoding JSON. The class also holds byte and array range helpers, a thread-pool
 * factory, emoji font provider lookup, camera selection, and abstract hooks for subclasses.
 */
package app.widget;

import formconfig.model.ComponentConfig;
import formconfig.model.ComponentType;
import formconfig.model.ComponentValue;
import formconfig.model.DateRule;
import formconfig.model.FormGroupConfig;
import formconfig.model.FormGroupItemConfig;
import formconfig.model.MultiValue;
import formconfig.model.OptionItem;
import formconfig.model.SingleValue;

import androidx.work.impl.model.WorkSpec;
import formconfig.view.FormViews;
import androidx.work.impl.model.WorkGenerationalId;

import app.contentref.FormFieldDescriptor;
import app.contentref.FormRequestDescriptor;
import app.contentref.LayoutMode;
import app.contentref.FieldValidator;

import app.form.FieldRequest;

import cn.dalvovel.xbundleapp.ExpressionParser;
import cn.dalvovel.xbundleapp.R;

import codec.ItemMapper;
import formconfig.codec.JsonCodec;

import app.util.DensityUtils;

import fetch.Failed;
import fetch.FetchFailed;
import fetch.ParamError;
import fetch.ParamParseError;
import fetch.RuleInvalid;
import fetch.UnexpectedError;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.icu.text.DecimalFormatSymbols;
import android.os.Build;
import android.os.Looper;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import kotlinx.serialization.internal.NullableSerializer;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.util.Preconditions;

public abstract class ViewHelper {

   public static Boolean lazyFlag;

   /**
    * Read by getDrawableCompat on every call; once a NoClassDefFoundError occurs it is set to
    * false, and every later call skips getDrawableWithTheme.
    */
   public static volatile boolean drawableCompatEnabled = true;

   /**
    * Returns the B.f_2.b result for the attribute's resource id when that is non-null. It falls
    * back to TypedArray.getColorStateList when the attribute is absent, its resource id is 0, or
    * the lookup returns null.
    */
   public static ColorStateList getColorStateList(Context ctx, TypedArray type, int index) {
      if (type.hasValue(index)) {
         int resId = type.getResourceId(index, 0);
         if (resId != 0) {
            ColorStateList csl = B.f_2.b(ctx, resId);
            if (csl != null) {
               return csl;
            }
         }
      }

      return type.getColorStateList(index);
   }

   /**
    * Same lookup order as getColorStateList, but the id is read through the wrapped TypedArray and
    * the fallback is the TintTypedArray's own getColorStateList.
    */
   public static ColorStateList getColorStateListFromWrapper(Context ctx, androidx.appcompat.widget.TintTypedArray tw, int index) {
      TypedArray a = tw.getWrappedTypeArray();
      if (a.hasValue(index)) {
         int resId = a.getResourceId(index, 0);
         if (resId != 0) {
            ColorStateList csl = B.f_2.b(ctx, resId);
            if (csl != null) {
               return csl;
            }
         }
      }

      return tw.getColorStateList(index);
   }

   public static int getDimensionPixelSizeCompat(Context ctx, TypedArray type, int index, int defValue) {
      TypedValue tv = new TypedValue();
      // 属性值为主题属性引用时，从当前主题中解析尺寸
      if (type.getValue(index, tv) && tv.type == 2) {
         TypedArray t = ctx.getTheme().obtainStyledAttributes(new int[] { tv.data });
         int val = t.getDimensionPixelSize(0, defValue);
         // The pixel size is read before recycle, since a recycled TypedArray must not be used
         // again.
         t.recycle();
         return val;
      } else {
         return type.getDimensionPixelSize(index, defValue);
      }
   }

   /**
    * Tries getDrawableWithTheme while drawableCompatEnabled holds, otherwise uses
    * Resources.getDrawable with the theme defaulting to the context's own theme.
    */
   public static Drawable getDrawableCompat(Context callerContext, Context context, int id, Resources.Theme theme) {
      try {
         if (drawableCompatEnabled) {
            return getDrawableWithTheme(context, id, theme);
         }
      } catch (NoClassDefFoundError e) {
         // Disables the compat path for every later call; this call continues to the Resources
         // fallback below.
         drawableCompatEnabled = false;
      } catch (IllegalStateException e) {
         // The exception is rethrown when both contexts share a package name; for another package
         // the drawable is loaded with Context.getDrawable and no theme.
         if (callerContext.getPackageName().equals(context.getPackageName())) {
            throw e;
         }

         return context.getDrawable(id);
      } catch (Resources.NotFoundException e) {
      }

      // A NotFoundException from the compat path also ends up here and is retried through
      // Resources.getDrawable.
      if (theme == null) {
         theme = context.getTheme();
      }

      Resources resources = context.getResources();
      ThreadLocal tempTypedValue = D.m_2.a;
      return resources.getDrawable(id, theme);
   }

   /**
    * Wrapping a non-null theme in a ContextThemeWrapper whose configuration is overridden with the
    * theme's resources lets FormViews.getDrawable resolve attributes against that theme. A null
    * theme uses the context as given.
    */
   public static Drawable getDrawableWithTheme(Context context, int id, Resources.Theme theme) {
      if (theme != null) {
         // 用指定主题包装上下文后再加载
         androidx.appcompat.view.ContextThemeWrapper themedContext = new androidx.appcompat.view.ContextThemeWrapper(context, theme);
         themedContext.applyOverrideConfiguration(theme.getResources().getConfiguration());
         context = themedContext;
      }

      return FormViews.getDrawable(context, id);
   }

   /**
    * Prefers FormViews.getDrawable on the resource id and falls back to TypedArray.getDrawable
    * when there is no value, the id is 0, or the lookup returns null.
    */
   public static Drawable getDrawableFromArray(Context ctx, TypedArray type, int index) {
      if (type.hasValue(index)) {
         int resId = type.getResourceId(index, 0);
         if (resId != 0) {
            Drawable d = FormViews.getDrawable(ctx, resId);
            if (d != null) {
               return d;
            }
         }
      }

      return type.getDrawable(index);
   }

   public static final kotlinx.serialization.KSerializer wrapSource(kotlinx.serialization.KSerializer serializer) {
      // Wraps the serializer in NullableSerializer only when its descriptor is not already
      // nullable, so a nullable serializer is never wrapped twice.
      return !serializer.getDescriptor().isNullable() ? new NullableSerializer(serializer) : serializer;
   }

   public static PrecomputedTextCompat.Params getTextLayoutParams(AppCompatTextView layout) {
      // From API 28 the view supplies its own metrics params. Below that, the params are rebuilt
      // from a paint copy, break strategy, hyphenation frequency and a derived text direction.
      if (Build.VERSION.SDK_INT >= 28) {
         return new PrecomputedTextCompat.Params(layout.getTextMetricsParams());
      } else {
         // A new TextPaint copied from the view's paint, so the params do not share the view's
         // live paint object.
         TextPaint paint = new TextPaint(layout.getPaint());
         TextDirectionHeuristic textDir = TextDirectionHeuristics.FIRSTSTRONG_LTR;
         int breakStrategy = layout.getBreakStrategy();
         int hyphenationFrequency = layout.getHyphenationFrequency();
         // Password fields are always laid out left to right, whatever the view's direction
         // settings.
         if (layout.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDir = TextDirectionHeuristics.LTR;
         } else if (Build.VERSION.SDK_INT >= 28 && (layout.getInputType() & 15) == 3) {
            int firstLetter = Character.getDirectionality(DecimalFormatSymbols.getInstance(layout.getTextLocale()).getDigitStrings()[0].codePointAt(0));

            if (firstLetter != 1 && firstLetter != 2) {
               textDir = TextDirectionHeuristics.LTR;
            } else {
               textDir = TextDirectionHeuristics.RTL;
            }
         } else {
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; it only affects the default branch,
            // where an RTL layout switches first-strong detection to RTL.
            boolean defaultIsRtl = layout.getLayoutDirection() == 1;
            // Cases follow View.TEXT_DIRECTION_* values: 2 ANY_RTL, 3 LTR, 4 RTL, 5 LOCALE, 6
            // FIRST_STRONG_LTR (keeps the initial FIRSTSTRONG_LTR), and 7 FIRST_STRONG_RTL.
            switch (layout.getTextDirection()) {
               case 2:
                  textDir = TextDirectionHeuristics.ANYRTL_LTR;
                  break;
               case 3:
                  textDir = TextDirectionHeuristics.LTR;
                  break;
               case 4:
                  textDir = TextDirectionHeuristics.RTL;
                  break;
               case 5:
                  textDir = TextDirectionHeuristics.LOCALE;
                  break;
               case 6:
                  break;
               case 7:
                  textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                  break;
               default:
                  if (defaultIsRtl) {
                     textDir = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                  }
            }
         }

         return new PrecomputedTextCompat.Params.Builder(paint).setTextDirection(textDir)
                 .setBreakStrategy(breakStrategy).setHyphenationFrequency(hyphenationFrequency).build();
      }
   }

   /**
    * On API 28 and above this delegates to TextView; below that it emulates the setting by
    * changing only the top padding.
    */
   public static void setFirstBaselineToTopHeight(TextView view, int firstBaselineToTopHeight) {
      Preconditions.checkArgumentNonnegative(firstBaselineToTopHeight);
      if (Build.VERSION.SDK_INT >= 28) {
         view.setFirstBaselineToTopHeight(firstBaselineToTopHeight);
         return;
      }
      Paint.FontMetricsInt fontMetrics = view.getPaint().getFontMetricsInt();
      // With font padding included, the distance is measured from the font's top, otherwise from
      // its ascent; both values are negative, lying above the baseline.
      int fontMetricsTop = view.getIncludeFontPadding() ? fontMetrics.top : fontMetrics.ascent;
      if (firstBaselineToTopHeight > Math.abs(fontMetricsTop)) {
         // Example: a top of -20 and a request of 30 give a top padding of 10, placing the
         // baseline 30px below the view's top. Requests of 20 or less leave the padding untouched,
         // since the needed padding would be zero or negative.
         view.setPadding(view.getPaddingLeft(), firstBaselineToTopHeight + fontMetricsTop, view.getPaddingRight(), view.getPaddingBottom());
      }
   }

   /**
    * Unlike the top variant, there is no API-level branch here; the bottom padding is always
    * computed from font metrics.
    */
   public static void setLastBaselineToBottomHeight(TextView view, int lastBaselineToBottomHeight) {
      Preconditions.checkArgumentNonnegative(lastBaselineToBottomHeight);
      Paint.FontMetricsInt fontMetrics = view.getPaint().getFontMetricsInt();
      int fontMetricsBottom = view.getIncludeFontPadding() ? fontMetrics.bottom : fontMetrics.descent;
      if (lastBaselineToBottomHeight > Math.abs(fontMetricsBottom)) {
         // Example: a bottom of 8 and a request of 30 give a bottom padding of 22; requests up to
         // 8 leave the padding unchanged.
         view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), lastBaselineToBottomHeight - fontMetricsBottom);
      }
   }

   /**
    * The difference between the requested height and the font's natural line height becomes extra
    * spacing with a multiplier of 1.0. For example, 24 against a font height of 19 adds 5px, while
    * a smaller request adds a negative amount. Equal heights skip the call.
    */
   public static void setLineHeight(TextView view, int lineHeight) {
      Preconditions.checkArgumentNonnegative(lineHeight);
      int fontHeight = view.getPaint().getFontMetricsInt(null);
      if (lineHeight != fontHeight) {
         view.setLineSpacing(lineHeight - fontHeight, 1.0F);
      }
   }

   /**
    * When U4.y_2.p0 gives a non-null number for the first string, that number alone decides the
    * result; the second string is consulted only otherwise, and a missing number counts as 0. If
    * p0 yields 1 for the first string, the result is false even when the second would yield 5.
    */
   public static final boolean isAnyGreaterThanOne(final String hStr, final String vStr) {
      var h = hStr != null ? U4.y_2.p0(hStr) : null;
      if (h != null) return h > 1;
      var v = vStr != null ? U4.y_2.p0(vStr) : null;
      return (v != null ? v : 0) > 1;
   }

   public static boolean isLargeFontScale(Context ctx) {
      // The threshold is inclusive, so a font scale of exactly 1.3 counts as large.
      return (ctx.getResources().getConfiguration().fontScale >= 1.3f);
   }

   // 当组件为多值类型时，返回 MultiValue(emptyList())，其余返回 SingleValue(value=null)
   public static final ComponentValue createDefaultValue(ComponentType type) {
      int ordinal = type.ordinal();
      return (ordinal == 8 || ordinal == 9 || ordinal == 10 || ordinal == 12 || ordinal == 13)
         ? new MultiValue(y4.s_2.a)
         : new SingleValue(null);
   }

   public static final String toStringValue(ComponentType type, ComponentValue value) {
      if (value instanceof SingleValue) {
         String v = ((SingleValue) value).value;
         if (v != null) v = U4.r_2.e1(v).toString();
         // An empty string is treated like null, so an empty single value returns null whatever
         // the component type.
         if (v == null || v.length() == 0) v = null;
         if (v == null) return null;
         // Ordinal 10 goes through normalizeUriList, 6 maps "1" and "0" to "true" and "false", and
         // 1 and 5 go through FieldValidator.normalizeNumber; every other ordinal returns the text
         // as is.
         switch (type.ordinal()) {
            case 10:
               return normalizeUriList(v);
            case 6: {
               // Lower-casing is used only for the comparison; any other input, such as "Yes", is
               // returned with its original case.
               String lower = v.toLowerCase(Locale.ROOT);
               if ("1".equals(lower)) return "true";
               if ("0".equals(lower)) return "false";
               return v;
            }
            case 1: case 5: {
               Set choiceTypes = FieldValidator.CHOICE_TYPES;
               String raw = U4.r_2.e1(v).toString();
               String normalized = FieldValidator.normalizeNumber(raw);
               // When normalizeNumber returns null, the raw text is returned instead of failing.
               return normalized != null ? normalized : raw;
            }
            default:
               return v;
         }
      }
      if (value instanceof MultiValue) {
         var list = ((MultiValue) value).values;
         var vals = new ArrayList<String>();
         for (String s : list) {
            vals.add(U4.r_2.e1(s).toString());
         }
         // Entries that are empty after the e1 step are dropped; if none remain, the result is
         // null rather than an empty list.
         var filtered = new ArrayList<String>();
         for (String s : vals) {
            if (!s.isEmpty()) filtered.add(s);
         }
         if (!filtered.isEmpty()) {
            switch (type) {
               case imageSelect: {
                  // Image selections are joined with "," through y4.k_2.s0; every other
                  // multi-value type is encoded as a JSON string array.
                  return y4.k_2.s0(filtered, ",", null, null, new ItemMapper(3), 30);
               }
               default: {
                  // 使用 kotlinx.serialization 编码 JSON 数组，写入缓冲区取自共享的字符数组池
                  kotlinx.serialization.json.Json encoder = JsonCodec.json;
                  kotlinx.serialization.internal.ArrayListSerializer serializer = new kotlinx.serialization.internal.ArrayListSerializer(kotlinx.serialization.internal.StringSerializer.INSTANCE);
                  ExpressionParser writer = new ExpressionParser();
                  char[] buffer = null;
                  a3.d_2 pool = n5.c_2.c;
                  // The pool stays locked while the last char array is taken from its deque and
                  // the counter field a is lowered by that array's length. An empty deque leaves
                  // buffer null, so a fresh 128-char array is used.
                  synchronized (pool) {
                     kotlin.collections.ArrayDeque arrays = (kotlin.collections.ArrayDeque) pool.b;
                     char[] pooled = (char[]) (arrays.isEmpty() ? null : arrays.removeLast());
                     if (pooled != null) {
                        pool.a -= pooled.length;
                        buffer = pooled;
                     }
                  }
                  writer.sb = buffer == null ? new char[128] : buffer;
                  String json;
                  try {
                     kotlinx.serialization.json.internal.JsonStreamsKt.encodeByWriter(encoder, writer, serializer, filtered);
                     json = writer.toString();
                  } finally {
                     // release runs in finally, so it happens even when encoding throws.
                     writer.release();
                  }
                  return json;
               }
            }
         }
         return null;
      }
      // Any other non-null ComponentValue subtype throws NoWhenBranchMatchedException; only a null
      // value reaches the null return.
      if (value != null) {
         throw new kotlin.NoWhenBranchMatchedException();
      }
      return null;
   }

   /**
    * Rebuilds an image list from the parts U4.r_2.U0 returns for ",", dropping empty parts and
    * data-URI prefixes. A part passing the "data:" and ";base64" checks takes the following part
    * as its payload. Example: parts [data:image/png;base64, AAAA, b] yield AAAA and b, which are
    * joined with "," by y4.k_2.s0.
    */
   public static final String normalizeUriList(String raw) {
      String[] parts = U4.r_2.U0(raw, new String[]{","}, 0, 6).toArray(new String[0]);
      var results = new ArrayList<String>();
      int index = 0;
      while (index < parts.length) {
         String trimmed = U4.r_2.e1(parts[index]).toString();
         if (trimmed.isEmpty()) {
            index++;
            continue;
         }
         // The data URI's payload sits after its comma, so it lands in the next part. If that part
         // is missing or empty nothing is added, yet both parts are still skipped.
         if (U4.z_2.x0(trimmed, "data:", true) && U4.r_2.z0(trimmed, ";base64", true)) {
            // 取下一个分段作为 base64 数据
            String next = (index + 1) < parts.length ? parts[index + 1] : null;
            String nextTrimmed = next != null ? U4.r_2.e1(next).toString() : null;
            if (nextTrimmed != null && !nextTrimmed.isEmpty()) {
               results.add(nextTrimmed);
            }
            // 跳过已处理的 data:...;base64 与下一段
            index += 2;
            continue;
         }
         // 去除 data:*;base64, 前缀
         String stripped = stripDataUriPrefix(trimmed);
         if (!stripped.isEmpty()) {
            results.add(stripped);
         }
         index += 1;
      }
      return y4.k_2.s0(results, ",", null, null, null, 62);
   }

   /**
    * Returns the text after the comma only when the x0 check for "data:" passes, G0 reports a
    * non-negative comma position, and the head before it passes the z0 check for ";base64"; every
    * other path returns v unchanged.
    */
   public static final String stripDataUriPrefix(String value) {
      String v = U4.r_2.e1(value).toString();
      if (!U4.z_2.x0(v, "data:", true)) return v;
      int idx = U4.r_2.G0(v, ',', 0, false, 6);
      if (idx < 0) return v;
      String head = v.substring(0, idx);
      if (!U4.r_2.z0(head, ";base64", true)) return v;
      return v.substring(idx + 1);
   }

   public static final String optionText(OptionItem item) {
      String desc = item.desc;
      // A null desc means no description; a non-null desc counts unless the J0 check on it is
      // true.
      boolean hasDesc = !(desc == null || U4.r_2.J0(desc));
      String label = item.label;
      return app.compat.ItemLabels.formatOption(label, item.value, hasDesc);
   }

   /**
    * The cast truncates toward zero: 3dp at density 2.75 gives 8.25, so 8px.
    */
   public static final int dpToPx(Context context, int dp) {
      return (int) (dp * context.getResources().getDisplayMetrics().density);
   }

   /**
    * Only "1" and "true", in any letter case, give true; null and all other text give false.
    */
   public static final boolean toBoolean(String value) {
      if (value == null) return false;
      String v = U4.r_2.e1(value).toString();
      if (v == null) return false;
      String lower = v.toLowerCase(Locale.ROOT);
      return ("1".equals(lower) || "true".equals(lower));
   }

   /**
    * Applies the same rule as toBoolean.
    */
   public static final boolean isTrueValue(String value) {
      if (value == null) return false;
      String v = U4.r_2.e1(value).toString();
      if (v == null) return false;
      String lower = v.toLowerCase(Locale.ROOT);
      return ("1".equals(lower) || "true".equals(lower));
   }

   /**
    * Null input, empty input and text the formatter rejects all give null, so callers treat
    * unparsable and missing dates alike.
    */
   public static final LocalDate parseDate(String value, DateTimeFormatter fmt) {
      if (value == null) return null;
      String v = U4.r_2.e1(value).toString();
      if (v == null || v.length() == 0) return null;
      try {
         return LocalDate.parse(v, fmt);
      } catch (DateTimeParseException e) {
         return null;
      }
   }

   public static final Integer parsePositiveInt(String value) {
      if (value == null) return null;
      String v = U4.r_2.e1(value).toString();
      if (v == null || v.length() == 0) return null;
      // Zero and negative numbers are mapped to null just like unparsable text; for example, "0"
      // gives null.
      Integer n = U4.y_2.p0(v);
      return (n != null && n > 0) ? n : null;
   }

   /**
    * Each entry of group.form becomes a FormFieldDescriptor named by its map key. The descriptors
    * are wrapped in a GROUP layout request carrying the group's container, texts, confirm text and
    * theme color, with field order following the map's iteration order.
    */
   public static FormRequestDescriptor buildConfig(FormGroupConfig group) {
      var fields = new ArrayList<FormFieldDescriptor>();
      for (var e : group.form.entrySet()) {
         String name = (String) e.getKey();
         FormGroupItemConfig item = (FormGroupItemConfig) e.getValue();
         // A null required flag counts as not required.
         boolean req = Boolean.TRUE.equals(item.required);
         // 将外层的 title/desc 写入组件配置
         ComponentConfig cfg = item.component.withLabelAndDesc(item.title, item.desc);
         fields.add(new FormFieldDescriptor(name, req, cfg, false, 120));
      }
      return new FormRequestDescriptor(LayoutMode.GROUP, group.container, group.title, group.desc, group.confirmTxt, group.themeColor, fields);
   }

   /**
    * Compares length elements of array, starting at offset, with other using Objects.equals, so
    * null matches null. A size mismatch returns false before any element is read; array bounds are
    * left to the caller.
    */
   public static final <T> boolean rangeEquals(T[] array, int offset, int length, List<? extends T> other) {
      if (length != other.size()) return false;
      for (int i = 0; i < length; i++) {
         if (!Objects.equals(array[offset + i], other.get(i))) return false;
      }
      return true;
   }

   public static final <T> String arrayToString(T[] array, int offset, int length, java.util.Collection c) {
      // The capacity of 2 + 3*length allows for the brackets plus a short entry per element. An
      // element that is the collection c itself prints as "(this Collection)", which avoids
      // endless recursion when a collection contains itself.
      var sb = new StringBuilder(2 + 3 * length);
      sb.append("[");
      for (int i = 0; i < length; i++) {
         if (i > 0) {
            sb.append(", ");
         }
         T e = array[offset + i];
         if (e == c) {
            sb.append("(this Collection)");
         } else {
            sb.append(e);
         }
      }
      sb.append("]");
      return sb.toString();
   }

   /**
    * Only the first size slots are checked, and the message names the first null index found.
    */
   public static void checkNotNullElements(int size, Object[] array) {
      for (int i = 0; i < size; i++) {
         if (array[i] == null) {
            throw new NullPointerException("at index " + i);
         }
      }
   }

   /**
    * 验证并规范化值，针对组件类型做特化处理，返回错误提示；校验通过时返回 null。
    */
   public static final String validateValue(Context ctx, FieldRequest req, ComponentValue value) {
      Set choiceTypes = FieldValidator.CHOICE_TYPES;
      var cfg = req.config;
      var type = cfg.type;
      // 单/多值规范化（图片多选类型）
      var normalized = ViewHelper.normalizeValue(type, value);
      var rawRule = cfg.props;
      // 通用校验：统一话术
      var err = FieldValidator.validate(type, rawRule, req.required, normalized);
      // A generic failure is turned into a message by FormViews.getValidationMessage and returned
      // at once, so the date and time checks below only see values that passed.
      if (err != null) {
         return FormViews.getValidationMessage(ctx, err, cfg);
      }
      // 特化校验：日期与时间格式
      switch (cfg.type.ordinal()) {
         case 2: {
            if (value instanceof SingleValue) {
               var v = ((SingleValue) value).value;
               if (v == null || U4.r_2.J0(v)) return null;
               // The props JSON is decoded as a DateRule only when present; without a rule the
               // pattern is "yyyy-MM-dd" and there are no bounds.
               DateRule rule = rawRule != null ? (DateRule) JsonCodec.json.decodeFromJsonElement(DateRule.Companion.serializer(), rawRule) : null;
               String rulePattern = rule != null ? rule.format : null;
               if (rulePattern == null) rulePattern = "yyyy-MM-dd";
               String trimmedPattern = U4.r_2.e1(rulePattern).toString();
               var userFmt = DensityUtils.normalizePattern(trimmedPattern.length() == 0 ? "yyyy-MM-dd" : trimmedPattern);
               DateTimeFormatter f;
               // A pattern that fails to compile falls back to "yyyy-MM-dd" instead of failing
               // validation; Locale.US keeps parsing independent of the device language.
               try { f = DateTimeFormatter.ofPattern(userFmt, Locale.US); } catch (Throwable ignored) { f = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US); }
               var d = parseDate(v, f);
               if (d == null) return FormViews.getLocalizedString(ctx, R.string.invalid_date_format, cfg.label);
               // Bounds are parsed with the same formatter, and a bound that does not parse
               // becomes null and is ignored. A value one day before a parsed min returns the
               // date_earlier_than message.
               var min = parseDate(rule != null ? rule.min : null, f);
               var max = parseDate(rule != null ? rule.max : null, f);
               // min can only be non-null when rule is non-null, so rule.min and rule.max are
               // always read from a present rule.
               if (min != null && d.isBefore(min)) return FormViews.getLocalizedString(ctx, R.string.date_earlier_than, cfg.label, rule.min);
               if (max != null && d.isAfter(max)) return FormViews.getLocalizedString(ctx, R.string.date_later_than, cfg.label, rule.max);
               return null;
            }
            return null;
         }
         case 3: {
            if (value instanceof SingleValue) {
               var v = ((SingleValue) value).value;
               if (v == null || U4.r_2.J0(v)) return null;
               try {
                  // "HH:mm" requires two-digit 24-hour hours and minutes: "09:30" passes, while
                  // "9:30" returns invalid_time_format.
                  LocalTime.parse(v, DateTimeFormatter.ofPattern("HH:mm"));
                  return null;
               } catch (DateTimeParseException e) {
                  return FormViews.getLocalizedString(ctx, R.string.invalid_time_format, cfg.label);
               }
            }
            return null;
         }
         default:
            return null;
      }
   }

   public static androidx.core.view.ViewPropertyAnimatorCompat animate(View view) {
      return androidx.core.view.ViewCompat.animate(view);
   }

   /**
    * setTextSize(float) uses sp units, so all three styles follow the user's font scale. This one
    * is 15sp regular sans-serif in the colorOnSurface attribute color.
    */
   public static final void applyPrimaryTextStyle(TextView view) {
      view.setTextSize(15.0F);
      view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
      view.setTextColor(com.bumptech.glide.d_2.f0(view, R.attr.colorOnSurface));
   }

   /**
    * 13sp regular sans-serif with the colorOnSurfaceVariant attribute color.
    */
   public static final void applySecondaryTextStyle(TextView view) {
      view.setTextSize(13.0F);
      view.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
      view.setTextColor(com.bumptech.glide.d_2.f0(view, R.attr.colorOnSurfaceVariant));
   }

   /**
    * Same size and color as the primary style, but in the sans-serif-medium family.
    */
   public static final void applyMediumTextStyle(TextView view) {
      view.setTextSize(15.0F);
      view.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
      view.setTextColor(com.bumptech.glide.d_2.f0(view, R.attr.colorOnSurface));
   }

   /**
    * 图片选择类型的单值按逗号拆分为多值，其余原样返回。
    */
   public static final ComponentValue normalizeValue(ComponentType type, ComponentValue value) {
      if (type == ComponentType.imageSelect && value instanceof SingleValue) {
         String raw = ((SingleValue) value).value;
         String trimmed = raw != null ? U4.r_2.e1(raw).toString() : null;
         // A null raw becomes "", which after normalizeUriList and the empty filter yields an
         // empty MultiValue. Data-URI prefixes are removed before the final split.
         return new MultiValue(U4.r_2.U0(normalizeUriList(trimmed == null ? "" : trimmed), new String[]{","}, 0, 6)
            .stream()
            .map(it -> U4.r_2.e1(it).toString())
            .filter(it -> !it.isEmpty())
            .collect(Collectors.toCollection(ArrayList::new)));
      }
      // Other types, and values that are not SingleValue, pass through unchanged.
      return value;
   }

   public abstract boolean isSupportedType(Class type);

   /**
    * Compares the main Looper with the calling thread's Looper; a thread without a Looper also
    * fails.
    */
   public static void checkMainThread() {
      if (Looper.getMainLooper() != Looper.myLooper()) {
         throw new IllegalStateException("Must be called from the main thread.");
      }
   }

   public static ActionMode.Callback unwrapActionModeCallback(ActionMode.Callback callback) {
      return androidx.core.widget.TextViewCompat.unwrapCustomSelectionActionModeCallback(callback);
   }

   public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView view) {
      return androidx.core.widget.TextViewCompat.wrapCustomSelectionActionModeCallback(view, callback);
   }

   /**
    * These defaults return 0, and onBind does nothing, so subclasses override only the hooks they
    * need.
    */
   public int getInitialState(View view) {
      return 0;
   }

   public int getDefaultValue() {
      return 0;
   }

   public void onBind(View view, int value) {
   }

   public abstract void onStateChanged(int state);

   public abstract void onAction(View view, int x, int y);

   public abstract void onFling(View view, float xVelocity, float yVelocity);

   public abstract boolean acceptsDrop(View view, int pointerId);

   public abstract String decodeBytes(int start, int end, byte[] bytes);

   public abstract int encodeBytes(int start, int end, byte[] bytes);

   public abstract int indexOfBytes(String text, byte[] bytes, int start, int end);

   /**
    * Tests this object against the error types in a fixed order and builds a Chinese message.
    * Failed and FetchFailed contribute their message, and ParamError its name and detail. An
    * unmatched type throws NoWhenBranchMatchedException.
    */
   public String describeError() {
      Object error = this;
      if (error instanceof Failed) return "失败: " + ((Failed) error).message;
      if (error instanceof FetchFailed) return "抓取失败: " + ((FetchFailed) error).message;
      if (error instanceof RuleInvalid) return "解析规则失效: 程序错误";
      if (error.equals(ParamParseError.INSTANCE)) return "参数解析错误";
      if (error.equals(UnexpectedError.INSTANCE)) return "未知异常";
      if (error instanceof ParamError) {
         ParamError paramError = (ParamError) error;
         return "参数【" + paramError.name + "】解析错误 " + paramError.detail;
      }
      throw new kotlin.NoWhenBranchMatchedException();
   }

   /**
    * Clears the half-open range from start to end, excluding end; when start is not below end
    * nothing changes.
    */
   public static final <T> void clearRange(T[] array, int start, int end) {
      for (int i = start; i < end; i++) {
         array[i] = null;
      }
   }

   public abstract int getRelativeOffset(View view, int offset);

   public abstract int clampOffset(View view, int offset);

   public abstract Method findAccessor(Class type, Field field);

   public abstract String[] getDeclaredNames(Class type);

   public abstract Constructor findConstructor(Class type);

   /**
    * There are no bounds checks: callers must keep both offsets plus byteCount inside their
    * arrays, or ArrayIndexOutOfBoundsException is thrown. A byteCount of 0 returns true.
    */
   public static final boolean rangeEqualsBytes(int aOffset, byte[] a, int bOffset, byte[] b, int byteCount) {
      for(int i = 0; i < byteCount; i++) {
         if (a[i + aOffset] != b[i + bOffset]) return false;
      }
      return true;
   }

   public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
      // The OR of offset and byteCount is negative when either one is. Comparing size - offset
      // with byteCount avoids the overflow that offset + byteCount could cause. Example: size 10,
      // offset 4 and byteCount 7 throw, since 6 < 7.
      if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
         throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
      }
   }

   public static final ExecutorService newThreadPool(boolean daemon) {
      WorkerThreadFactory factory = new WorkerThreadFactory(daemon);
      // Uses the processor count minus one, capped at 4 and never below 2: 8 processors give 4, 4
      // give 3, and 2 give 2.
      int threadCount = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
      ExecutorService service = Executors.newFixedThreadPool(threadCount, factory);
      return service;
   }

   /**
    * Each of the eight 4-bit groups, from high to low, is mapped through the D5.b_2.a table.
    * Masking with 15 isolates each group, so negative values also fill all eight slots. Zero
    * returns early, so the result is never empty.
    */
   public static final String toHexString(int value) {
      if (value == 0) {
         return "0";
      } else {
         int start = 0;
         char[] digits = D5.b_2.a;
         char[] chars = new char[]{digits[value >> 28 & 15], digits[value >> 24 & 15], digits[value >> 20 & 15], digits[value >> 16 & 15], digits[value >> 12 & 15], digits[value >> 8 & 15], digits[value >> 4 & 15], digits[value & 15]};

         // 跳过前导零
         while(start < 8 && chars[start] == 48) {
            ++start;
         }

         J5.c_2.e(start, 8, 8);
         return new String(chars, start, 8 - start);
      }
   }

   /**
    * An int[] is widened into a new long[], a long[] is returned as the same array, and anything
    * else, including null, gives null.
    */
   public static long[] toLongArray(Serializable serializable) {
      if (serializable instanceof int[]) {
         int[] ints = (int[]) serializable;
         long[] longs = new long[ints.length];
         for (int i = 0; i < ints.length; i++) {
            longs[i] = ints[i];
         }
         return longs;
      }
      if (serializable instanceof long[]) {
         return (long[]) serializable;
      }
      return null;
   }

   /**
    * Returns a FontRequestEmojiCompatConfig for a system content provider that handles the
    * LOAD_EMOJI_FONT action, or null when none is usable.
    */
   public static androidx.emoji2.text.FontRequestEmojiCompatConfig findEmojiFontProvider(Context context) {
      // 根据 SDK 版本选择签名获取方式
      h2.f_2 signatureHelper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
              ? new V.c_2(6)
              : new h2.f_2(6);

      PackageManager pm = context.getPackageManager();
      Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider");

      Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
      List<ResolveInfo> resolveInfos = pm.queryIntentContentProviders(fontProviderIntent, 0);

      // 只接受系统应用提供的字体
      ProviderInfo providerInfo = null;
      // The first provider whose application carries FLAG_SYSTEM is chosen; entries without
      // providerInfo are skipped, and with no match the method returns null.
      for (ResolveInfo ri : resolveInfos) {
         ProviderInfo pi = ri.providerInfo;
         if (pi == null) continue;
         if (pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
            providerInfo = pi;
            break;
         }
      }

      androidx.core.provider.FontRequest config = null;
      if (providerInfo != null) {
         try {
            String authority = providerInfo.authority;
            String pkg = providerInfo.packageName;

            // 获取提供者包的签名
            Signature[] signatures = signatureHelper.r(pm, pkg);

            // 转成字节签名集合
            List<byte[]> sigBytes = new ArrayList<>();
            for (Signature s : signatures) {
               sigBytes.add(s.toByteArray());
            }
            // All of the package's signatures go into one certificate set, the only entry of the
            // list FontRequest receives.
            List<List<byte[]>> certs = Collections.singletonList(sigBytes);

            config = new androidx.core.provider.FontRequest(authority, pkg, "emojicompat-emoji-font", certs);
         } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found during the signature lookup, the error is logged with
            // Log.wtf and config stays null, so null is returned.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
         }
      }

      return config != null ? new androidx.emoji2.text.FontRequestEmojiCompatConfig(context, config) : null;
   }

   /**
    * The key pairs the spec's id with its generation.
    */
   public static final WorkGenerationalId toKey(WorkSpec state) {
      return new WorkGenerationalId(state.id, state.getGeneration());
   }

   /**
    * Returns the requested id when that camera exists, -1 when there are no cameras or an explicit
    * id is out of range, and otherwise the first back-facing camera.
    */
   public static int findCameraId(int id) {
      int numberCameras = Camera.getNumberOfCameras();
      if (numberCameras == 0) {
         Log.w("A0.D", "No cameras!");
         return -1;
      } else {
         boolean explicitRequest = id >= 0;
         if (!explicitRequest) {
            // 未指定时选择第一个后置摄像头
            int index = 0;

            while(true) {
               if (index >= numberCameras) {
                  break;
               }

               Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
               Camera.getCameraInfo(index, cameraInfo);
               if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                  break;
               }

               ++index;
            }

            // When no camera faces back, index ends at numberCameras, so the check below returns
            // 0. Example: two front cameras leave index at 2, which is not below 2, so 0 is
            // returned.
            id = index;
         }

         if (id < numberCameras) {
            return id;
         } else {
            return explicitRequest ? -1 : 0;
         }
      }
   }
}
