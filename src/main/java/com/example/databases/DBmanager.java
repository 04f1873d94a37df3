/*
 * Wraps one writable SQLite connection, opened through DatabaseHelper in the constructor, and
 * offers insert, update, lookup and count helpers over the five tables that
 * DatabaseHelper.onCreate defines. Every method goes through the shared db field, so the
 * constructor must have run before any call. All inserts, and some updates, compare the passed
 * table name with the table they were written for and do nothing on a mismatch. Lookups return
 * null, false, "-1", an empty array or a zero count when no row matches, and the bulk readers copy
 * rows into a GlobalVariables object by index and return how many they wrote.
 */
package com.example.databases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.variables.GlobalVariables;

public class DBmanager extends Activity {
		/**
		 * Owns the database file; the handle below is taken from it once.
		 */
		private DatabaseHelper helper;
		/**
		 * The writable handle that every method reads and writes through; nothing in this class
		 * closes or reopens it.
		 */
		private SQLiteDatabase db;
		public DBmanager(Context context){			
			Log.v("", "DBmanager--> COnstructor");
			helper = new DatabaseHelper(context);
			// SQLiteOpenHelper runs onCreate when the file is first opened and onUpgrade when the
			// stored version differs, so the tables exist before any method below runs.
			db = helper.getWritableDatabase();
		}
		public void creatTable(String tablename){
			Log.v("", "DBmanger-->creatTable");
			helper.createUserTable(db, tablename);
		}
		/**
		 * Adds a login row to the table named by DatabaseHelper.TABLE_NAME. There is no uniqueness
		 * check, so calling this twice for one user_name leaves two rows, which search_Login and
		 * search_id then both see. automatic_login is kept as text and later matched against the
		 * string "true" by getautomatic_login_id.
		 */
		public void add(String user_name, String user_password,String id,String automatic_login, String tablename){
			Log.v("", "DBmanger-->add+" + tablename);
			// A table name other than the login table inserts nothing and raises no error.
			if(DatabaseHelper.TABLE_NAME .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("user_name", user_name);
				cv.put("user_password", user_password);
				cv.put("automatic_login", automatic_login);
				db.insert(DatabaseHelper.TABLE_NAME, null, cv);
			}
		}
		/**
		 * Adds one check record to user_information; one id may own many such rows, and getCount
		 * and getInformation rely on that. Year, month and day must be integer text and mole_area
		 * and the feature values decimal text, because getInformation and getPartInformation parse
		 * them back.
		 */
		public void add(String id,String year, String month,String day,String mole_area,String check_part
				,String feature_asm,String feature_ent,String feature_con,String feature_hom,
				String feature_cor,String tablename)
		{
			Log.v("", "DBmanger-->add+" + tablename);
			if("user_information" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("year", year);
				cv.put("month", month);
				cv.put("day", day);
				cv.put("mole_area", mole_area);
				cv.put("check_part", check_part);
				cv.put("feature_asm", feature_asm);
				cv.put("feature_ent", feature_ent);
				cv.put("feature_con", feature_con);
				cv.put("feature_hom", feature_hom);
				cv.put("feature_cor", feature_cor);
				db.insert("user_information", null, cv);
			}
		}
		/**
		 * Adds the profile row for an id to user_account_information; the getters below read only
		 * the first row per id.
		 */
		public void add(String id,String check_parts,String headimage_path,String sex,String nickname,
				String phone_number,String e_mail,String tablename){
			Log.v("", "DBmanger-->add+" + tablename);
			if("user_account_information" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("check_parts", check_parts);
				cv.put("headimage_path", headimage_path);
				cv.put("sex",sex);
				cv.put("nickname", nickname);
				cv.put("phone_number", phone_number);
				cv.put("e_mail", e_mail);
				db.insert( "user_account_information", null, cv);
			}
		}
		/**
		 * Adds a remembered user name; last_one is text that getLast_one_username matches against
		 * "true".
		 */
		public void add(String user_name,String last_one,String tablename){
			Log.v("", "DBmanger-->add+" + tablename);
			if("logined_users" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("user_name", user_name);
				cv.put("last_one", last_one);
				db.insert( "logined_users", null, cv);
			}
		}
		/**
		 * Stores the two security questions and answers for an id; global_get_QA hands them to
		 * GlobalVariables.
		 */
		public void add(String id, String question_1,String answer_1,
				String question_2, String answer_2, String tablename){
			Log.v("", "DBmanger-->add+" + tablename);
			if("user_protect_question" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("id", id);
				cv.put("question_1", question_1);
				cv.put("answer_1", answer_1);
				cv.put("question_2", question_2);
				cv.put("answer_2", answer_2);
				db.insert( "user_protect_question", null, cv);
			}
		}
		/**
		 * Sets the password on every login row whose user_name matches; an unknown name changes no
		 * rows.
		 */
		public void update(String user_name, String user_password){
			Log.v("", "DBmanager-->update+" + DatabaseHelper.TABLE_NAME);
			ContentValues cv = new ContentValues();
			cv.put("user_password", user_password);
			db.update(DatabaseHelper.TABLE_NAME, cv, "user_name = ?", new String[]{user_name});			
		}
		/**
		 * Keyed by id, not by name, so it touches every login row that carries that id.
		 */
		public void updateautomaticlogin(String id,String automatic_login){
			Log.v("", "DBmanager-->updateautomaticlogin+"+ DatabaseHelper.TABLE_NAME);
			ContentValues cv = new ContentValues();
			cv.put("automatic_login", automatic_login);
			db.update(DatabaseHelper.TABLE_NAME, cv, "id = ?", new String[]{id});			
		}
		/**
		 * No table-name check here; the update hits every row with this id in tablename, so in
		 * user_information, where an id may have several records, all of them receive the same
		 * values.
		 */
		public void updateUserInformation(String id,String year, String month,String day,String mole_area,String check_part
				,String feature_asm,String feature_ent,String feature_con,String feature_hom,
				String feature_cor,String tablename)
		{
			Log.v("", "DBmanager-->updateUserInformation+" + tablename);
			ContentValues cv = new ContentValues();
			cv.put("year", year);
			cv.put("month", month);
			cv.put("day", day);
			cv.put("mole_area", mole_area);
			cv.put("check_part", check_part);
			cv.put("feature_asm", feature_asm);
			cv.put("feature_ent", feature_ent);
			cv.put("feature_con", feature_con);
			cv.put("feature_hom", feature_hom);
			cv.put("feature_cor", feature_cor);
			db.update(tablename, cv, "id = ?", new String[]{id});				
		}
		/**
		 * Same matching as updateUserInformation, but only the five feature columns are written;
		 * date, area and part stay as they were.
		 */
		public void updateUserInformation_feature(String id,String feature_asm,
				String feature_ent,String feature_con,String feature_hom,
				String feature_cor,String tablename)
		{
			Log.v("", "DBmanager-->updateUserInformation_feature+" + tablename);
			ContentValues cv = new ContentValues();
			cv.put("feature_asm", feature_asm);
			cv.put("feature_ent", feature_ent);
			cv.put("feature_con", feature_con);
			cv.put("feature_hom", feature_hom);
			cv.put("feature_cor", feature_cor);
			db.update(tablename, cv, "id = ?", new String[]{id});				
		}
		/**
		 * Acts only on user_account_information; any other table name is ignored.
		 */
		public void updateCheckparts(String id,String check_parts,String tablename){
			Log.v("", "DBmanger-->updateCheckparts+" + tablename);
			if("user_account_information" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("check_parts", check_parts);
				db.update(tablename, cv, "id = ?", new String[]{id});
			}
		}
		/**
		 * Rewrites the profile columns for the id and leaves id and check_parts untouched.
		 */
		public void updateUserAccountInformation(String id,String headimage_path,String sex,String nickname,
				String phone_number,String e_mail,String tablename){
			Log.v("", "DBmanger-->updateUserAccountInformation+" + tablename);
			if("user_account_information" .equals( tablename)){
				ContentValues cv = new ContentValues();
				cv.put("headimage_path", headimage_path);
				cv.put("sex",sex);
				cv.put("nickname", nickname);
				cv.put("phone_number", phone_number);
				cv.put("e_mail", e_mail);
				db.update(tablename, cv, "id = ?", new String[]{id});
			}
		}
		/**
		 * No table-name check; rows are matched by user_name and only last_one is rewritten.
		 */
		public void updateLogin_users(String user_name,String last_one,String tablename){
			Log.v("", "DBmanager-->updateLogin_users"+ tablename);
			ContentValues cv = new ContentValues();
			cv.put("last_one", last_one);
			db.update(tablename, cv, "user_name = ?", new String[]{user_name});	
		}
		/**
		 * Removes every login row with that name; rows for the same user in the other four tables
		 * are not touched.
		 */
		public void delete(String user_name){
			Log.v("", "DBmanager-->delete");
			db.delete(DatabaseHelper.TABLE_NAME, "user_name = ?", new String[]{ user_name });
		}
		/**
		 * Fetches the stored passwords for the name and returns true if any one of them equals the
		 * given password by exact, case-sensitive String.equals; no row gives false. A null
		 * user_password throws once a row is found.
		 */
		public boolean search_Login(String user_name,String user_password){
			Log.v("", "DBmanger-->search_Login");
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, new String[]{"user_password"}, 
					"user_name = ?", new String[]{ user_name }, null ,null, null );
			// The finally block closes the cursor on both the early true return and the false
			// return.
			try {

			while(cursor.moveToNext()){
				String password = cursor.getString(cursor.getColumnIndex("user_password"));
				if(user_password.equals(password) )
					return true;
			}
			return false;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Reads every name in the login table and compares them in Java, so the match is exact and
		 * case-sensitive; an empty table gives false.
		 */
		public boolean search_Registration(String user_name){
			Log.v("", "DBmanger-->search_Registration");
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, new String[]{"user_name"}, 
					null, null, null ,null, null );
			try {

			while(cursor.moveToNext()){
				String db_user_name = cursor.getString(cursor.getColumnIndex("user_name"));
				if(user_name.equals(db_user_name ))
					return true;
			}
			return false;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Returns the id of the first row with that name, or null when none exists; further rows
		 * with the same name are ignored.
		 */
		public String search_id(String user_name){
			Log.v("", "DBmanger-->search_id");
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, new String[]{"id"}, 
					"user_name = ?", new String[]{ user_name}, null ,null, null );
			try {

			if(cursor.moveToNext()){
				return cursor.getString(cursor.getColumnIndex("id"));
			}
			return null;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Reverse of search_id: the user_name of the first row holding that id, or null.
		 */
		public String search_name(String id){
			Log.v("", "DBmanger-->search_name");
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, new String[]{"user_name"}, 
					"id = ?", new String[]{ id}, null ,null, null );
			try {

			if(cursor.moveToNext()){
				return cursor.getString(cursor.getColumnIndex("user_name"));
			}
			return null;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Takes the last row of an unordered query, so "last" means whatever comes last in the
		 * order SQLite returns the rows for this id; null when the id has no records.
		 */
		public String search_lastYear(String id){
			Log.v("", "DBmanger-->search_lasttime");
	    	Cursor cursor = db.query("user_information", new String[]{"year"}, "id = ?", new String[]{ id }, null, null, null);
			try {
			if(cursor.moveToLast()){
	    		return cursor.getString(cursor.getColumnIndex("year"));				
			}
    		return null;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Same row choice as search_lastYear, reading the month column.
		 */
		public String search_lastMonth(String id){
			Log.v("", "DBmanger-->search_lasttime");
	    	Cursor cursor = db.query("user_information", new String[]{"month"}, "id = ?", new String[]{ id }, null, null, null);
			try {
    		if(cursor.moveToLast()){
	    		return cursor.getString(cursor.getColumnIndex("month"));				
			}
    		return null;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Same row choice as search_lastYear, reading the day column.
		 */
		public String search_lastDay(String id){
			Log.v("", "DBmanger-->search_lasttime");
	    	Cursor cursor = db.query("user_information", new String[]{"day"}, "id = ?", new String[]{ id }, null, null, null);
			try {
    		if(cursor.moveToLast()){
	    		return cursor.getString(cursor.getColumnIndex("day"));				
			}
    		return null;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Reads the id of every row in user_information and counts matches in Java; a null id
		 * throws as soon as one row exists. Three records for "7" and two for "8" give 3 for "7".
		 */
		public int getCount(String id){
			Log.v("", "DBmanger-->getCount");
			int count=0;
	    	Cursor cursor = db.query("user_information", new String[]{"id"}, null, null, null, null, null);
    		while(cursor.moveToNext()){
               String ID = cursor.getString(cursor.getColumnIndex("id"));
    		   if(id.equals(ID))
               count++;
    		   
            }
            cursor.close();
            return count;
		}
		/**
		 * Filters by id in SQL and by check_part in Java with exact String.equals; a part never
		 * recorded gives 0.
		 */
		public int getPartCount(String id,String check_part){
			Log.v("", "DBmanger-->getCount");
			int count=0;
	    	Cursor cursor = db.query("user_information", new String[]{"check_part"}, "id = ?", new String[]{ id }, null, null,null);
    		while(cursor.moveToNext()){
               String part = cursor.getString(cursor.getColumnIndex("check_part"));
    		   if(check_part.equals(part))
               count++;
    		   
            }
            cursor.close();
            return count;
		}
		/**
		 * Writes each matching record into app at indices 0, 1, 2 and so on, in query order, and
		 * returns the number written, which tells callers how many slots are valid.
		 */
		public int getInformation(String id,GlobalVariables app){
			Log.v("", "DBmanger-->getInformation");

			int count=0;
	    	Cursor cursor = db.query("user_information",new String[]{"year","month","day","mole_area"
	        },"id = ? ",
	        		new String[]{ id }, null, null, null);
    		while(cursor.moveToNext()){
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String mole_area = cursor.getString(cursor.getColumnIndex("mole_area"));
    		    // Stored text that is not a number, or is null, makes parseInt or parseDouble
    		    // throw and the cursor below is then never closed.
    		    app.setyear(Integer.parseInt(year), count);                
    		    app.setmonth(Integer.parseInt(month), count);                
    		    app.setday( Integer.parseInt(day), count);                
    		    app.setmole_area(Double.parseDouble(mole_area), count);                
                count++;
		   
            }
           
            cursor.close();
            return count;
		}
		/**
		 * Like getInformation but keeps only rows whose check_part matches and also copies the
		 * five features. count grows only on a match, so the indices stay packed: parts A, B, A
		 * with check_part A fill slots 0 and 1 and return 2.
		 */
		public int getPartInformation(String id,String check_part,GlobalVariables app){
			Log.v("", "DBmanger-->getInformation");

			int count=0;
	    	Cursor cursor = db.query("user_information",new String[]{"year","month","day","mole_area",
	    			"check_part","feature_asm","feature_ent","feature_con","feature_hom","feature_cor"
		        },"id = ?",
		        		new String[]{ id }, null, null, null);
    		while(cursor.moveToNext()){
                String part = cursor.getString(cursor.getColumnIndex("check_part"));
    		    // Rows for other parts are skipped without using up an index.
    		    if(check_part.equals(part)){
                String year = cursor.getString(cursor.getColumnIndex("year"));
                String month = cursor.getString(cursor.getColumnIndex("month"));
                String day = cursor.getString(cursor.getColumnIndex("day"));
                String mole_area = cursor.getString(cursor.getColumnIndex("mole_area"));
                String feature_asm= cursor.getString(cursor.getColumnIndex("feature_asm"));
                String feature_ent = cursor.getString(cursor.getColumnIndex("feature_ent"));
                String feature_con = cursor.getString(cursor.getColumnIndex("feature_con"));
                String feature_hom= cursor.getString(cursor.getColumnIndex("feature_hom"));
                String feature_cor= cursor.getString(cursor.getColumnIndex("feature_cor"));
    		    app.setyear(Integer.parseInt(year), count);                
    		    app.setmonth(Integer.parseInt(month), count);                
    		    app.setday( Integer.parseInt(day), count);                
    		    app.setmole_area(Double.parseDouble(mole_area), count);                
    		    Log.v("feature_asm="+feature_asm,"count="+count);                
    		    app.setfeature_asm(Double.parseDouble(feature_asm), count);                
    		    app.setfeature_ent(Double.parseDouble(feature_ent), count);                
    		    app.setfeature_con(Double.parseDouble(feature_con), count);                
    		    app.setfeature_hom(Double.parseDouble(feature_hom), count);                
    		    app.setfeature_cor(Double.parseDouble(feature_cor), count);                

                count++;
		       }
            }
            cursor.close();
            return count;

		}
		/**
		 * Reads all columns of all rows just to ask whether a last row exists; moveToLast is false
		 * only when the result has no rows.
		 */
		public boolean tableIsEmpty(String tablename){
			
	        Cursor cursor = db.query(tablename, null, null, null, null, null, null);
			try {
            // true for an empty table, false as soon as one row exists.
            return !cursor.moveToLast();

			} finally {
				cursor.close();
			}
		}
		/**
		 * Returns the id from the last row of the login table in SQLite's return order, or the
		 * text "-1" when the table has no rows.
		 */
		public String  getLastId(){
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME,
			                new String[] { "id" }, null, null, null, null,
			                null);
			try {
			if(cursor.moveToLast())
				return cursor.getString(cursor.getColumnIndex("id"));
			else return "-1";
			} finally {
				cursor.close();
			}
		}
		/**
		 * Like the five getters after it: the first row for the id in user_account_information,
		 * returning null when there is no row or the stored value is null.
		 */
		public String getUserCheckparts(String id){
			Log.v("", "DBmanger-->getUserCheckparts");
			String check_parts = null;
			Cursor cursor = db.query("user_account_information",new String[]{"check_parts"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				check_parts = cursor.getString(cursor.getColumnIndex("check_parts"));
			}
			cursor.close();
			return check_parts;
		}
		public String getHeadimagePath(String id){
			Log.v("", "DBmanger-->getHeadimagePath");
			String headimage_path = null;
			Cursor cursor = db.query("user_account_information",new String[]{"headimage_path"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				headimage_path = cursor.getString(cursor.getColumnIndex("headimage_path"));
			}
			cursor.close();
			return headimage_path;
		}
		public String getsex(String id){
			Log.v("", "DBmanger-->gete_sex");
			String sex = null;
			Cursor cursor = db.query("user_account_information",new String[]{"sex"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				sex = cursor.getString(cursor.getColumnIndex("sex"));
			}
			cursor.close();
			return sex;
		}
		public String getNickname(String id){
			Log.v("", "DBmanger-->getNickname");
			String nickname = null;
			Cursor cursor = db.query("user_account_information",new String[]{"nickname"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			}
			cursor.close();
			return nickname;
		}
		public String getphone_number(String id){
			Log.v("", "DBmanger-->getphone_number");
			String phone_number = null;
			Cursor cursor = db.query("user_account_information",new String[]{"phone_number"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
			}
			cursor.close();
			return phone_number;
		}
		public String gete_mail(String id){
			Log.v("", "DBmanger-->gete_mail");
			String e_mail = null;
			Cursor cursor = db.query("user_account_information",new String[]{"e_mail"},
					"id = ?", new String[]{id}, null, null, null);
			if(cursor.moveToNext()){
				e_mail = cursor.getString(cursor.getColumnIndex("e_mail"));
			}
			cursor.close();
			return e_mail;
		}
		/**
		 * Returns the id of the first login row whose automatic_login text is exactly "true", or
		 * null; values such as "TRUE" do not match.
		 */
		public String getautomatic_login_id(){
			Log.v("", "DBmanger-->automatic_login");
			String id = null;
			Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, new String[]{"id"}, 
					"automatic_login = ?", new String[]{ "true"}, null ,null, null);
			if(cursor.moveToNext()){
				id = cursor.getString(cursor.getColumnIndex("id"));
			}
			cursor.close();
			return id;
		}
		/**
		 * Same pattern on logined_users: the first user_name whose last_one is the text "true", or
		 * null.
		 */
		public String getLast_one_username(){
			Log.v("","DBmanger-->getLast_one");
			String user_name = null;
			Cursor cursor = db.query("logined_users", new String[]{"user_name"}, 
					"last_one = ?", new String[]{ "true"}, null ,null, null);
			if(cursor.moveToNext()){
				user_name = cursor.getString(cursor.getColumnIndex("user_name"));
			}
			cursor.close();
			return user_name;
		}
		/**
		 * Scans every remembered name and compares in Java; exact match, false on an empty table.
		 */
		public boolean getLast_user_exists(String user_name){
			Log.v("","DBmanger-->getLast_user_exists");
			Cursor cursor = db.query("logined_users", new String[]{"user_name"}, 
					null, null, null ,null, null);
			try {
			while(cursor.moveToNext()){
				String db_user_name = cursor.getString(cursor.getColumnIndex("user_name"));
				if(user_name.equals( db_user_name ))
					return true;
			}
			return false;
			} finally {
				cursor.close();
			}
		}
		/**
		 * Returns every remembered name in query order, duplicates included.
		 */
		public String[] getLogin_users(){
			Log.v("","DBmanger-->getLogin_users");
			Cursor cursor = db.query("logined_users", new String[]{"user_name"}, 
					null, null, null ,null, null);
			// Sizing the array from the row count makes an empty table give a zero-length array
			// rather than null.
			String[] users_name = new String[cursor.getCount()];
			int number =0;
			while(cursor.moveToNext()){
				users_name[number]= cursor.getString(cursor.getColumnIndex("user_name"));
				number++;
			}
			cursor.close();
			return users_name;
		}
		/**
		 * Passes each matching row to app.setQA in turn; when the id has no row, setQA is not
		 * called at all.
		 */
		public void global_get_QA(String id,GlobalVariables app){
			Log.v("","DBmanger-->global_get_QA");
			Cursor cursor = db.query("user_protect_question", new String[]{"question_1","answer_1","question_2","answer_2"}, 
					"id = ?", new String[]{ id}, null ,null, null);

			while(cursor.moveToNext()){
				String question_1 = cursor.getString(cursor.getColumnIndex("question_1"));
				String answer_1 =	cursor.getString(cursor.getColumnIndex("answer_1"));
				String question_2 = cursor.getString(cursor.getColumnIndex("question_2"));
				String answer_2 =	cursor.getString(cursor.getColumnIndex("answer_2"));
				app.setQA(question_1, answer_1, question_2, answer_2);
			}
			
			cursor.close();
		}
}
