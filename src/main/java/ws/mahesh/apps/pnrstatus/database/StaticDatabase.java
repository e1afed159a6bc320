/*
 * Holds the database file name and schema version that DatabaseHelper's open helper uses.
 */
package ws.mahesh.apps.pnrstatus.database;

public class StaticDatabase {
    public static final String DATABASE_NAME = "railappinternal"; //Database Name
    public static final int DATABASE_VERSION = 2; //Database Version

}
