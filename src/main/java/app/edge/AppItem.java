/*
 * Holds an app's display name and an enabled flag, both set in the constructor and read through
 * getters.
 */
package app.edge;

public class AppItem {
   public boolean enabled;
   public String name;

   public AppItem(String name, boolean enabled) {
      this.name = name;
      this.enabled = enabled;
   }

   public String getName() {
      return this.name;
   }

   public boolean isEnabled() {
      return this.enabled;
   }
}
