package cn.dalvovel.xbundleapp;

public abstract class StateSwitchMaps {
   public static final int[] $SwitchMap$cn$dalvovel$xbundleapp$HapticType;

   static {
      // Switch case numbers are indexed by enum ordinal. HapticType ordinal 0 (TAP) stays 0 and falls to
      // a switch's default branch.
      int[] states = new int[HapticType.values().length];
      try {
         states[1] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         states[2] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         states[5] = 3;
      } catch (NoSuchFieldError e) {}
      try {
         states[3] = 4;
      } catch (NoSuchFieldError e) {}
      try {
         states[4] = 5;
      } catch (NoSuchFieldError e) {}
      $SwitchMap$cn$dalvovel$xbundleapp$HapticType = states;
      // MessageLevel ordinals 0, 1 and 2 map to cases 1, 2 and 3.
      int[] modes = new int[MessageLevel.values().length];
      try {
         modes[0] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         modes[1] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         modes[2] = 3;
      } catch (NoSuchFieldError e) {}
   }
}
