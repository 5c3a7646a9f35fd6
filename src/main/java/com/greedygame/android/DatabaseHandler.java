/*
 * Keeps a local SQLite cache in database "cacheManager" with three tables: themes with the time
 * each was made current, play sessions with start, end and location, and requirement items. Each
 * public method opens the writable database, does its work and closes it again. setCurrentTheme
 * stamps a theme with the current time and then prunes all but the two newest, deleting their
 * local files first. A session is written by setStartTime, completed by setEndTime using the
 * returned row id, read back by getUnsyncSessions and removed with cleanSessionData once synced.
 */
package com.greedygame.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DATABASE_VERSION = 4;
 
    // Database Name
    private static final String DATABASE_NAME = "cacheManager";
 
    // Table names
    private static final String TABLE_THEME = "theme";
    private static final String TABLE_SESSION = "theme_session";
    private static final String TABLE_REQUIREMENT = "theme_requirement";
 
    // Column names
    private static final String THEME_ID = "theme_id";
    private static final String THEME_TIMESTAMP = "timestamp";
    
    private static final String ID = "id";
    private static final String RANDOM = "random";
	private static final String START_TIME = "start";	
	private static final String END_TIME = "end";
	private static final String LOCATION = "location";
    
    private static final String REQUIREMENT_KEY = "requirement_key";
    private static final String REQUIREMENT_VALUE = "requirement_value";
    private static final String REQUIREMENT_TYPE = "requirement_type";
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	// Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_THEME_TABLE = "CREATE TABLE " + TABLE_THEME + "("
                + THEME_ID + " TEXT PRIMARY KEY, " + THEME_TIMESTAMP + " TEXT "
                + " )";
        db.execSQL(CREATE_THEME_TABLE);
        
        // The AUTOINCREMENT id is the row id that setStartTime returns and that setEndTime and
        // cleanSessionData match on.
        String CREATE_SESSION_TABLE = "CREATE TABLE " + TABLE_SESSION + "("
        		 + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 	
        		+ RANDOM + " TEXT, " + THEME_ID + " TEXT, "
                + START_TIME + " TEXT, " + END_TIME + " TEXT, " + LOCATION + " TEXT "
                + " )";
        db.execSQL(CREATE_SESSION_TABLE);

        // This table has no key, so duplicate rows are possible; setRequirement clears it before
        // inserting.
        String CREATE_REQUIREMENT_TABLE = "CREATE TABLE " + TABLE_REQUIREMENT + "("
                + REQUIREMENT_KEY + " TEXT, " +  REQUIREMENT_VALUE + " TEXT, "
                + REQUIREMENT_TYPE + " TEXT "
                + " )";
        db.execSQL(CREATE_REQUIREMENT_TABLE);
        
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THEME);
        // Any version change drops all three tables and recreates them, so cached themes, sessions
        // and requirements are discarded, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUIREMENT);
        
        // Create tables again
        onCreate(db);
    }
    
    /**
     * A null or empty array returns early and keeps the existing rows. Otherwise the table is
     * wholly replaced by the items, inserted in array order.
     */
    public void setRequirement(RequirementItem[] req) {
    	if (req == null || req.length == 0) {
    		return;
    	}

    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	// Delete all rows first
    	db.delete(TABLE_REQUIREMENT, null, null);
    	
        for (int i = 0; i < req.length; i++) {
        	
        	RequirementItem item = req[i];
        	String key = item.getKey();
        	String value = item.getValue();
        	String type = item.getType();
        	
            ContentValues values = new ContentValues();
            
            values.put(REQUIREMENT_KEY, key);
            values.put(REQUIREMENT_VALUE, value); 
            values.put(REQUIREMENT_TYPE, type);
            
            db.insert(TABLE_REQUIREMENT, null, values);
        }
        
        db.close(); 
    }
    
    
    public RequirementItem[] getRequirement() {
        String selectQuery = "SELECT  * FROM " + TABLE_REQUIREMENT;
     
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        // The array is sized to the row count, so an empty table yields a zero-length array, not
        // null. Columns are read by position in creation order: key, value, type.
        RequirementItem[] items = new RequirementItem[cursor.getCount()];
        
        int i = 0;
        if (cursor.getCount() > 0) {
	        while (cursor.moveToNext()) {
	        	String key = cursor.getString(0);
	        	String value = cursor.getString(1);
	        	String type = cursor.getString(2);
	        	items[i] = new RequirementItem(key, value, type);
	        	i = i+1;
	        }
        }
        
        cursor.close();
        db.close();

        return items;
    }
	
	/*
	 * Set a Theme as current
	 */
	public void setCurrentTheme(String theme_id) {
		SQLiteDatabase db = this.getWritableDatabase();
		 
        ContentValues values = new ContentValues();
        // Seconds since the epoch, stored in a TEXT column. Two calls within the same second get
        // equal timestamps.
        long unixTime = System.currentTimeMillis() / 1000L;
        
        values.put(THEME_ID, theme_id);
        values.put(THEME_TIMESTAMP, unixTime);
        
        // Inserting Row
        db.delete(TABLE_THEME, THEME_ID + " = ?", new String[] { theme_id });
        // Deleting first means a theme appears at most once, and making it current again only
        // refreshes its timestamp.
        db.insert(TABLE_THEME, null,values);
        db.close(); // Closing database connection
        
        // cleanData opens the database afresh, so it must run after the close above.
        cleanData();
	}
	
	public String getCurrentTheme() {
		// The first row after sorting by timestamp descending is the most recently set theme. An
		// empty table returns null.
		String selectQuery = "SELECT  * FROM " + TABLE_THEME + " ORDER BY " + THEME_TIMESTAMP + " DESC";
		String theme_id = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // newest theme comes first
        if (cursor.moveToFirst()) {
            theme_id = cursor.getString(0);
        }
        
        cursor.close();
        db.close();
        return theme_id;
	}

	// Recursively deletes a file or directory
	void delete(File f) throws IOException {
	  // Works depth first, removing children before their directory. It stops with
	  // FileNotFoundException at the first entry that cannot be deleted, leaving the rest in
	  // place.
	  if (f.isDirectory()) {
	    for (File c : f.listFiles())
	      delete(c);
	  }
	  if (!f.delete())
	    throw new FileNotFoundException("Failed to delete file: " + f);
	}
	
	/**
	 * With rows sorted newest first, positions 0 and 1 are kept and every later row is a removal
	 * candidate. For example, 5 rows give positions 2, 3 and 4 and a themes array of length 3. A
	 * theme's row is deleted only if its local files were removed without error, so failures stay
	 * listed and are tried again on the next call.
	 */
	private void cleanData() {
		String selectQuery = "SELECT  * FROM " + TABLE_THEME + " ORDER BY " + THEME_TIMESTAMP + " DESC";
		
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        int numrows = cursor.getCount() ;
        String[] themes = null;
        
        // we need to remove the old data
        if (numrows > 2) {
           
            themes = new String[numrows-2];
            
            int position = 2; // keep the two newest themes and remove the rest
            
            Utilities.LogD("data more than 2");
            
            int nTh = 0;
            if (cursor.moveToPosition(position)) {
            	do {
            		String theme_id = cursor.getString(0);
            		
            		boolean isRemoved = false;
            		
            		// delete the local files of this theme
            		File extFile = new File( GreedyGlobals.getThemeLocalPath(theme_id) );
            		
            		Utilities.LogD("Attempt delete " + extFile + " | " + theme_id );
            		
            		try {
						delete( extFile );
					    isRemoved = true;
					} catch (IOException e) {
						// cant delete this, do not remove from db
						e.printStackTrace();
					}
            		
            		// nTh counts only successful file deletions, so only the first nTh slots of
            		// themes are filled and later deleted from the table.
            		if ( isRemoved ) {
            			themes[nTh] = theme_id;
            			nTh = nTh + 1;
            		}
            	} while (cursor.moveToNext());
            }
            
            if ( Utilities.isDebug() ) {
            	for(int i=0;i<themes.length;i++) {
                    Utilities.LogD("Removing theme with id " + themes[i]);
                }
            }
                  
            // remove all the rest from db
            for (int i = 0; i < nTh; i++) {
            	db.delete(TABLE_THEME, THEME_ID + " = ?", new String[] { themes[i] });
            }
        }
        
        cursor.close();
        db.close();
	}
	
	public void emptyThemeTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_THEME, null, null);
	    db.close();
	}
	
	/**
	 * Inserts a session with no end time yet, taking the location from GreedyGlobals at insert
	 * time. It returns the id from insert, which SQLiteDatabase.insert gives as -1 on failure.
	 */
	public long setStartTime(String random, String theme_id, String start_time) {
		SQLiteDatabase db = this.getWritableDatabase();
       
        ContentValues values = new ContentValues();
        
        values.put(RANDOM, random);
        values.put(THEME_ID, theme_id);
        values.put(START_TIME, start_time); 
        values.put(LOCATION, GreedyGlobals.getLocation());
        
        long rowId = db.insert(TABLE_SESSION, null, values);
         
        db.close();
        
        return rowId;
	}
	
	public void setEndTime(long row_id, String end_time) {
		SQLiteDatabase db = this.getWritableDatabase();
		// end_time and row_id are bound as parameters rather than concatenated into the SQL.
		String upQuery = "UPDATE " + TABLE_SESSION + " SET " + END_TIME + " = ? WHERE " + ID + " = ?";
		
		Utilities.LogD("Update Query is " + upQuery);
		
		db.execSQL(upQuery, new Object[] { end_time, row_id });
        db.close(); // Closing database connection
	}
	
	/**
	 * Returns null, not an empty array, when the table is empty, and callers test for null. Every
	 * row is returned, including sessions whose end time was never set.
	 */
	public GameSession[] getUnsyncSessions() {
		String selectQuery = "SELECT  * FROM " + TABLE_SESSION;
		GameSession[] _sessions = null;
		
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        int nRows = cursor.getCount();
        
        if (nRows > 0) {
        	_sessions = new GameSession[nRows];
        	
        	int nRow = 0;
        	
        	while (cursor.moveToNext()) {
	        	long id = cursor.getLong(0);
	        	String random = cursor.getString(1);
	        	String theme_id = cursor.getString(2);
	        	String start_time = cursor.getString(3);
	        	String end_time = cursor.getString(4);
	        	String location = cursor.getString(5);
	        	
	        	_sessions[nRow] = new GameSession(id, random, theme_id, start_time, end_time, location);
	        	
	        	nRow = nRow + 1;
	        }
        }
        
        cursor.close();
        db.close(); // Closing database connection
        
        return _sessions;
	}
	
	/**
	 * Removes a single session by its id and is used once the server has accepted that session.
	 */
	public void cleanSessionData(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		String upQuery = "DELETE FROM " + TABLE_SESSION + " WHERE " + ID + " = " + id;
		
		db.execSQL(upQuery);
		
		db.close();
	}

}
