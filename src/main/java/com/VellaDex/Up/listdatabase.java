/*
 * Persists named numeric values in SQLite through a private SQLiteOpenHelper, which creates the
 * table on first open and drops and recreates it when the version rises. The public wrappers catch
 * every exception and print it instead of passing it on. retrieveData copies stored names into
 * ChooseBaseItem.ListviewContent, and getRowDetails copies one value into
 * STU_Constants.DataBaseStringItem. Callers therefore see results through those shared fields, not
 * through return values.
 */
package com.VellaDex.Up;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stores item names with a numeric value in table List1 of ListUser1.db. Each public wrapper opens
 * its own helper and writable connection. insertRow, deleteRow, getAllRows and getItemValue need
 * sqlitedatabase already open.
 */
public class listdatabase  {


	  public static final String KEY_ROWID = "_id";
	    public static final String KEY_ItemName = "ItemName";
	    public static final String KEY_ItemValue = "ItemValue";
	    
	    
	    /**
	     * Cursor shared by getRowDetails, retrieveData and closeDBHelper; closeDBHelper closes it
	     * and sets it to null.
	     */
	    Cursor c;
	    long id;  

	    private static final String DATABASE_NAME = "ListUser1.db";
	    private static final String DATABASE_TABLE = "List1"; 
	    /**
	     * Raising this number makes onUpgrade drop List1 on the next open, and the table comes
	     * back empty.
	     */
	    private static final int DATABASE_VERSION = 2;

	    /**
	     * ItemValue is declared "number", which SQLite gives NUMERIC affinity. ItemName has no
	     * unique constraint, so the same name can be stored many times.
	     */
	    private static final String DATABASE_CREATE =
	            "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement,"
	                  + "ItemName text not null," + "ItemValue number not null);";

	    private final Context context;
	  
	    private DatabaseHelper DBHelper;
	    /**
	     * Replaced by each wrapper call; the low-level methods use whichever connection was opened
	     * last.
	     */
	    private SQLiteDatabase sqlitedatabase; 
	  
	    public listdatabase(Context context) 
	    {
	        this.context = context;
	        
	    }
	    
	    /**
	     * isuserexists stays false, so every call adds a new row, and repeated names give separate
	     * rows. The row id from insertRow is not passed back.
	     */
	    public void insertUserDetails(String itemName, double lengthInMM)
	    {
	    	  boolean isuserexists = false;
	    	  
	    	  
	    	  try 
	    	  {                	  
	    		  System.out.println("UserName:"+ itemName + "Email: "+ lengthInMM );
	    		  
	    		  DBHelper = new DatabaseHelper(context);
	    		  
	    	      sqlitedatabase = DBHelper.getWritableDatabase();   
	    	      
	    	      if(!isuserexists)
	    	      {
	    	      insertRow(itemName, lengthInMM);
	    	      }
	    	   
	    	      sqlitedatabase.close(); 
	    	      
	    	  }
	    	  catch(Exception e)
	    	  {                 

	    		  System.out.println("Error from user details insterting->"+e.toString());

	    	  }
	    
	    	  
	    }    
	    
	    /**
	     * Removes every row whose ItemName equals itemName. Whether any row was removed is not
	     * reported to the caller.
	     */
	    public void deleteUserDetails(String itemName)
	    {
	    	  
	    	  
	    	  try 
	    	  {                	  
	    		  System.out.println("UserName:"+ itemName );
	    		  
	    		  DBHelper = new DatabaseHelper(context);
	    		
	    	      sqlitedatabase = DBHelper.getWritableDatabase();   
	    	      
	    	      
	    	      deleteRow(itemName);
	    	   
	    	      sqlitedatabase.close(); 
	    	      
	    	  }
	    	  catch(Exception e)
	    	  {                 

	    		  System.out.println("Error from user details deleting->"+e.toString());

	    	  }
	    
	    	  
	    }  
  
	    
	    /**
	     * Stores column 0 of the first row named itemName into STU_Constants.DataBaseStringItem;
	     * that column is ItemValue, read as text. With no match the cursor is not on a row,
	     * getString throws, and the field keeps its old value.
	     */
	    public void getRowDetails(String itemName)
	    {
	    	  
	    	  
	    	  try 
	    	  {                	  
	    		  System.out.println("UserName:"+ itemName );
	    		
	    		  DBHelper = new DatabaseHelper(context);
	    		
	    		  sqlitedatabase = DBHelper.getWritableDatabase();  
	    		  
	    		  c = getItemValue(itemName);
	    		      
	    		  STU_Constants.DataBaseStringItem = c.getString(0);
	    		    
	    	      sqlitedatabase.close(); 
	    	      
	    	      // Closes the helper and releases the cursor read on the line above.
	    	      closeDBHelper();
	    	      
	    	  }
	    	  catch(Exception e)
	    	  {                 

	    		  System.out.println("Error from user details getTitle->"+e.toString());

	    	  }
	    
	    	  
	    }  
	    
 /**
  * DBHelper must have been set by an earlier wrapper call; on a new instance this throws
  * NullPointerException.
  */
 public void closeDBHelper() {
		
	    DBHelper.close();
	    if (c != null) {
	        c.close();
	        c = null;
	    }  
	}
	 
	 
	   /**
	    * Appends the ItemName of every row to ChooseBaseItem.ListviewContent without clearing that
	    * list first, so calling it twice lists each name twice. Returns true when at least one row
	    * exists.
	    */
	   public boolean retrieveData()
	   {
		   boolean userexists = false;
	         
	      try 
	        {     
	       	  	  DBHelper = new DatabaseHelper(context);           
	   		      sqlitedatabase = DBHelper.getWritableDatabase();
	   		      
	   		     // select * returns columns in table order (_id, ItemName, ItemValue), so index 1
	   		     // read below is ItemName.
	   		     c = sqlitedatabase.rawQuery("select * from List1", null);
	   		
	        
	          if(c.moveToFirst()) 
	           {
	          
	           do {        
	              int index = c.getColumnIndex(KEY_ItemName);

	              c.getString(index);
	                                  
	               userexists = true;
	               
	           
	              ChooseBaseItem.ListviewContent.add(c.getString(1));
	            
	             }while(c.moveToNext());
	           }
	          sqlitedatabase.close();
	          c.close();

	           
	        }
	     catch(Exception e)
	        {                 

	      		System.out.println("Error from user details checking->"+e.toString()); 
	      		
	      		
	        }

	     return userexists;

	 }
	 
	 
	  
	 

	    /**
	     * Needs sqlitedatabase open. SQLiteDatabase.insert returns the new row id, or -1 when the
	     * insert fails, for example on a null ItemName.
	     */
	    public long insertRow(String itemName, double lengthInMM) 
	    {
	    	
	    	
	        ContentValues initialValues = new ContentValues();
	        System.out.println("Insert Start"); 
	        initialValues.put(KEY_ItemName, itemName);
	        initialValues.put(KEY_ItemValue, lengthInMM);
	        System.out.println("Insert End"); 
	        return sqlitedatabase.insert(DATABASE_TABLE, null, initialValues);
	        
	        
	    }

	    //Deletes the rows with the given item name
	    public boolean deleteRow(String itemName) 
	    {	    		    
	    	boolean deleteStatus = false;
	    	    	
	    	// The ? placeholder binds itemName as an argument, so the name is never spliced into
	    	// the SQL text.
	    	if(sqlitedatabase.delete(DATABASE_TABLE, KEY_ItemName + "=?", new String[]{itemName}) > 0){
	    		
	    		deleteStatus = true;
	    		
	    	}else{
	    	
	    		deleteStatus = false;
	    	
	    	}
	       
	    	System.out.println("Result: "+deleteStatus);
	    	
	       return deleteStatus;
	    }

	    //Return all data in the database.
	    public Cursor getAllRows() {
	        // Needs sqlitedatabase open; the caller must close the returned cursor.
	        return sqlitedatabase.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_ItemName, KEY_ItemValue},
	                null, null, null, null, null);
	    }
	    
	    public void delete_user_data()
	    {
	    
	    	try
	    	{
	        	 DBHelper = new DatabaseHelper(context);           
	             sqlitedatabase = DBHelper.getWritableDatabase();
	             
	            // Empties the table but keeps it, and with AUTOINCREMENT new rows still get ids
	            // above the old highest one.
	            sqlitedatabase.execSQL("delete from List1");
	           

	            sqlitedatabase.close();
	            
	           
	    	}catch(Exception e)
	        {                 

	            System.out.println("Error update data:"+e.toString());  
	            sqlitedatabase.close();
	        }
	    	
	    }
	    
	    //Return the item value stored for the given item name.
	    public Cursor getItemValue(String itemName) throws SQLException {

	        // distinct is true, so equal values stored under one name come back as a single row.
	        // With different values, which one comes first is left to SQLite.
	        Cursor mCursor =

	                sqlitedatabase.query(true, DATABASE_TABLE, new String[] {KEY_ItemValue},

	                              KEY_ItemName + "=?", new String[]{itemName}, null, null, null, null);

	        if (mCursor != null) {

		        // The boolean from moveToFirst is ignored; callers read column 0 directly and must
		        // handle a result with no rows themselves.
		        mCursor.moveToFirst();

		    }

	 
	        return mCursor;

	    }
	    

	    private static class DatabaseHelper extends SQLiteOpenHelper 
	    {
	    	
	        DatabaseHelper(Context context) 
	        {
	           super(context, DATABASE_NAME, null, DATABASE_VERSION);
	           
	        }

	        @Override
	        public void onCreate(SQLiteDatabase db) 
	        {
	        	System.out.println("Table before creation.");
	            // Runs only when the database file has no schema yet, on the first
	            // getWritableDatabase call.
	            db.execSQL(DATABASE_CREATE);
	            System.out.println("Table after creation.");
	        }

	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	        {               
	            // Every stored row is lost on upgrade, because the table is dropped and then
	            // rebuilt by onCreate.
	            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
	            onCreate(db);
	        }                 
	    }
}
