/*
 * Keeps app package entries in the SQLite table package_list inside database package_db at version
 * 1. Each method gets a database from the helper and runs one statement. The write methods close
 * the database afterward. Lookups match the PACKAGE column exactly and return -1 or null when no
 * row matches.
 */
package app.edge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PackageDatabase extends SQLiteOpenHelper {
   public PackageDatabase(Context context) {
      super(context, "package_db", null, 1);
   }

   public int deletePackage(int id) {
      SQLiteDatabase database = this.getWritableDatabase();
      // SQLite column names ignore case, so "id" matches the ID column. The return value is the
      // number of rows removed, or 0.
      int deleted = database.delete("package_list", "id = ?", new String[]{String.valueOf(id)});
      database.close();
      return deleted;
   }

   /**
    * Returns the ID of the first row whose PACKAGE equals the argument, or -1 when no row matches
    * or the cursor is in a bad state.
    */
   public int getPackageId(String packageName) {
      SQLiteDatabase database = this.getReadableDatabase();
      String[] args = new String[1];
      args[0] = String.valueOf(packageName);
      Cursor cursor = database.query("package_list", new String[]{"ID"}, "PACKAGE=?", args, null, null, null, null);

      int id;
      try {
         if (cursor == null) {
            return -1;
         }

         if (!cursor.moveToFirst()) {
            return -1;
         }

         id = cursor.getInt(cursor.getColumnIndex("ID"));
      } catch (IllegalStateException e) {
         return -1;
      } finally {
         cursor.close();
      }

      return id;
   }

   /**
    * Returns the stored PACKAGE value, which equals the argument, so the result serves as a
    * presence check: non-null means at least one row matches.
    */
   public String findPackageName(String packageName) {
      SQLiteDatabase database = this.getReadableDatabase();
      String[] args = new String[1];
      args[0] = String.valueOf(packageName);
      Cursor cursor = database.query("package_list", new String[]{"PACKAGE"}, "PACKAGE=?", args, null, null, null, null);

      String found;
      try {
         if (cursor == null) {
            return null;
         }

         if (!cursor.moveToFirst()) {
            return null;
         }

         found = cursor.getString(cursor.getColumnIndex("PACKAGE"));
      } catch (IllegalStateException e) {
         return null;
      } finally {
         cursor.close();
      }

      return found;
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      // PACKAGE has no unique constraint, so repeated inserts of one package create separate rows
      // with new IDs.
      database.execSQL("CREATE TABLE package_list(ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME TEXT,PACKAGE TEXT,ICON BLOB,STATUS INTEGER)");
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
   }

   /**
    * Writes NAME, PACKAGE and STATUS and leaves ICON null. Returns the new row id, or -1 if the
    * insert fails.
    */
   public long insertPackage(PackageRecord record) {
      SQLiteDatabase database = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("NAME", record.name);
      values.put("PACKAGE", record.packageName);
      values.put("STATUS", record.status);
      long rowId = database.insert("package_list", null, values);
      database.close();
      return rowId;
   }
}
