/*
 * Holds row data for PackageDatabase.insertPackage; status starts at 1.
 */
package app.edge;

public class PackageRecord {
   public String name;
   public String packageName;
   public int status = 1;
}
