/*
 * Creates and opens the app's SQLite file through SQLiteOpenHelper: the first open builds five
 * tables, and an upgrade to a higher version drops and rebuilds them all. DBmanager constructs it
 * with the one-argument constructor and uses TABLE_NAME to address the login table.
 */
package com.example.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "user_information.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which deletes every stored row.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * Read both when the login table is created and in DBmanager's queries, so both have to see
	 * the same value.
	 */
	public static String TABLE_NAME = "UserTable";
	/**
	 * Passes file name, cursor factory and version straight to SQLiteOpenHelper instead of the
	 * defaults above.
	 */
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);    
        Log.v("构造2", "DatabaseHelper Constructor");
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("", "DB onCreate");
		
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("CREATE TABLE [" + TABLE_NAME + "](");
		sBuffer.append("[id] TEXT,");
		sBuffer.append("[user_name] TEXT,");
		sBuffer.append("[user_password] TEXT,");
		sBuffer.append("[automatic_login] TEXT)");		
		db.execSQL(sBuffer.toString());
		
		StringBuffer buffer5 = new StringBuffer();
		buffer5.append("CREATE TABLE [user_information](");
		buffer5.append("[id] TEXT,");
		buffer5.append("[check_part] TEXT,");
		buffer5.append("[year] TEXT,");
		buffer5.append("[month] TEXT,");
		buffer5.append("[day] TEXT,");
		buffer5.append("[mole_area] TEXT,");
		buffer5.append("[feature_asm] TEXT,");
		buffer5.append("[feature_ent] TEXT,");
		buffer5.append("[feature_con] TEXT,");
		buffer5.append("[feature_hom] TEXT,");
		buffer5.append("[feature_cor] TEXT)");		
		db.execSQL(buffer5.toString());
		
		StringBuffer userbuffer = new StringBuffer();
		userbuffer.append("CREATE TABLE [user_account_information](");
		userbuffer.append("[id] TEXT,");
		userbuffer.append("[check_parts] TEXT,");
		userbuffer.append("[headimage_path] TEXT,");
		userbuffer.append("[sex] TEXT,");
		userbuffer.append("[nickname] TEXT,");
		userbuffer.append("[phone_number] TEXT,");
		userbuffer.append("[e_mail] TEXT)");			
		db.execSQL(userbuffer.toString());
		
		StringBuffer loginuserbuffer = new StringBuffer();
		loginuserbuffer.append("CREATE TABLE [logined_users](");
		loginuserbuffer.append("[user_name] TEXT,");
		loginuserbuffer.append("[last_one] TEXT)");			
		db.execSQL(loginuserbuffer.toString());
		
		StringBuffer protectquestionbuff = new StringBuffer();
		protectquestionbuff.append("CREATE TABLE [user_protect_question](");
		protectquestionbuff.append("[id] TEXT,");
		protectquestionbuff.append("[question_1] TEXT,");
		protectquestionbuff.append("[answer_1] TEXT,");
		protectquestionbuff.append("[question_2] TEXT,");
		protectquestionbuff.append("[answer_2] TEXT)");		
		db.execSQL(protectquestionbuff.toString());
		
	}
	public void createUserTable(SQLiteDatabase db, String UserName){
		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("", "DatabaseHelper onUpgrade");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);	
		db.execSQL("DROP TABLE IF EXISTS user_information");	
		db.execSQL("DROP TABLE IF EXISTS user_account_information");	
		db.execSQL("DROP TABLE IF EXISTS logined_users");	
		db.execSQL("DROP TABLE IF EXISTS user_protect_question");
		// Must come after the drops, since the CREATE TABLE statements in onCreate have no IF NOT
		// EXISTS and would fail on a table that still exists.
		onCreate(db);

	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.v("", "DatabaseHelper onOpen");

	}
}
