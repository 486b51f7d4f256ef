/*
 * Four adoption states, each with a camel-case label string kept in the public label field.
 */
package cn.dalvovel.xbundleapp;

public enum AdoptionPolicy {
   NOT_APPLICABLE("notApplicable"),
   OTHER_SOURCE("otherSource"),
   STORE_OLDER("storeOlder"),
   ADOPT("adopt");

   public final String label;

   AdoptionPolicy(String label) {
      this.label = label;
   }
}
