/*
 * Zero-argument callback for a TemplateScrollView whose kind picks the call: 0 invokes
 * onSelectTemplate, 1 passes true to onComposeAction, and any other kind passes false.
 */
package cn.dalvovel.xbundleapp;

public final class SwitchStateAction implements L4.a_2 {
   public final int kind;
   public final TemplateScrollView owner;

   public SwitchStateAction(TemplateScrollView owner, int kind) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final Object a() {
      switch(this.kind) {
      case 0:
         this.owner.onSelectTemplate.a();
         return x4.u_2.a;
      case 1:
         this.owner.onComposeAction.g(Boolean.TRUE);
         return x4.u_2.a;
      default:
         this.owner.onComposeAction.g(Boolean.FALSE);
         return x4.u_2.a;
      }
   }
}
