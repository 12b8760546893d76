/*
 * SQLite store for a three-level region hierarchy kept in three tables of the same shape. Each
 * row's pid holds the cateid of its parent row one level up, and insertAll gives level-1 rows pid
 * "0". insertAll fills all three levels from a nested JSON array in one transaction; the select
 * methods read rows by parent id or by their own id. The write paths share a lazily opened
 * writable handle, which closeDB releases. The read methods call getReadableDatabase each time and
 * return an open Cursor for the caller to close.
 */
package com.calritia.lehuojianzhi.Base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes onUpgrade drop and recreate all three tables, which discards their rows.
	 */
	private static int DEFAULT_VERSION = 1 ;
	
	private static String DB_NAME = "RegionDb";

	/**
	 * Writable handle shared by insertAll and insert. closeDB sets it to null so the next write
	 * reopens it.
	 */
	private SQLiteDatabase db ;
	
	//表名
	private String TBL1 = "tble1" ; 
	
	private String TBL2 = "tble2" ; 
	
	private String TBL3 = "tble3" ;
	
	public MyHelper(Context c){
		super(c, DB_NAME, null, DEFAULT_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table gets an autoincrement _id, as Cursor adapters require. cateid and pid are
		// text, so lookups compare strings.
		String CREATE_TABLE1 = "create table if not exists " 
				+ TBL1 + " ( _id integer primary key autoincrement , "
				+ "catename text , cateid text ,pid text )" ;
		db.execSQL(CREATE_TABLE1);
		String CREATE_TABLE2 = "create table if not exists " 
				+ TBL2 + " ( _id integer primary key autoincrement , "
				+ "catename text , cateid text ,pid text )" ;
		db.execSQL(CREATE_TABLE2);
		String CREATE_TABLE3 = "create table if not exists " 
				+ TBL3 + " ( _id integer primary key autoincrement , "
				+ "catename text , cateid text ,pid text )" ;
		db.execSQL(CREATE_TABLE3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(db==null){
			db = getWritableDatabase();
			}
		// No migration: all three tables are dropped and then rebuilt empty by onCreate.
		db.execSQL("DROP TABLE IF EXISTS "+ TBL1 );
		db.execSQL("DROP TABLE IF EXISTS "+ TBL2 );
		db.execSQL("DROP TABLE IF EXISTS "+ TBL3 );
		onCreate(db);
	}
	
	/**
	 * Each element needs region_id, region_name and list. getString returns a nested array as JSON
	 * text, which is then parsed again. A missing key throws JSONException, which is logged;
	 * setTransactionSuccessful is skipped, so endTransaction rolls back every row.
	 */
	public void insertAll(JSONArray array){
		if(db==null){
			db = getWritableDatabase();
		}
		db.beginTransaction();
		try{
			int cl = array.length();
			for(int c = 0 ; c <cl ; c++){
				JSONObject jc = array.getJSONObject(c);
				String cid = jc.getString("region_id");
				ContentValues cp = new ContentValues();
				cp.put("catename", jc.getString("region_name"));
				cp.put("cateid", cid);
				cp.put("pid","0");
				db.insert(TBL1, null, cp);
				String cList = jc.getString("list");
				// Skips children when list is empty, "[]", or a JSON null, which getString renders
				// as the text null.
				if(TextUtils.isEmpty(cList)||cList.equals("null")||cList.equals("[]")){
					continue;
				}
				JSONArray arrayx = new JSONArray(cList);
				int xl = arrayx.length();
				if(xl>0){
					for(int x=0;x<xl;x++){
						JSONObject jx = arrayx.getJSONObject(x);
						String xList = jx.getString("list");
						String xid = jx.getString("region_id");
						ContentValues cx = new ContentValues();
						cx.put("catename", jx.getString("region_name"));
						cx.put("cateid",xid );
						// Links the child to its parent. For example, a level-1 region_id "1" with
						// a child "10" stores the row (10, pid 1); a grandchild "100" under it
						// stores pid 10 in TBL3.
						cx.put("pid", cid);
						db.insert(TBL2, null, cx);
						if(TextUtils.isEmpty(xList)||xList.equals("null")||xList.equals("[]")){
							continue;
						}
						JSONArray arrayq = new JSONArray(xList);
						int ql = arrayq.length();
						if(ql>0){
							for(int q=0;q<ql;q++){
								JSONObject jq = arrayq.getJSONObject(q);
								ContentValues cq = new ContentValues();
								cq.put("catename", jq.getString("region_name"));
								cq.put("cateid", jq.getString("region_id"));
								cq.put("pid", xid);
								db.insert(TBL3, null, cq);
							}
						}
					}
				}
			}
			// Reached only when every element has been parsed; otherwise the finally block rolls
			// back.
			db.setTransactionSuccessful();
		}catch(JSONException e){
			Log.e("json", "==>"+e.getMessage());
		}catch(Exception e){
			Log.e("Exception", "==>"+e.getMessage());
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * t picks the level, 1 to 3; any other value inserts nothing and reports nothing.
	 */
	public void insert(String catename ,String cateid,String pid ,int t){
		if(db==null){
			db = getWritableDatabase();
			}
		ContentValues cv = new ContentValues();
		cv.put("catename", catename);
		cv.put("cateid", cateid);
		cv.put("pid", pid);
		switch(t){
		case 1:
			db.insert(TBL1, null, cv);
			break;
		case 2:
			db.insert(TBL2, null, cv);
			break;
		case 3:
			db.insert(TBL3, null, cv);
			break;
		default:
			break;
		}
	}
	
	public void closeDB(){
		if(db!=null){
			db.close();
			db = null;
		}
	}
	
	/**
	 * Returns the children of pid at level t, and any t outside 1 to 3 reads level 2. For example,
	 * select("0", 1) returns the level-1 rows that insertAll stored.
	 */
	public Cursor select(String pid,int t){
		SQLiteDatabase db = getReadableDatabase();
		String TBL_NAME = null ;
		switch(t){
		case 1:
			TBL_NAME = TBL1;
			break;
		case 2:
			TBL_NAME = TBL2;
			break;
		case 3:
			TBL_NAME = TBL3;
			break;
		default:
			TBL_NAME = TBL2;
			break;
		}
		String SELECTDATE = "SELECT * FROM " + TBL_NAME +" WHERE pid = ?" ;  
		Cursor cursor = db.rawQuery(SELECTDATE, new String[] { pid });  
		return cursor ;
	}
	
	//按cateid查询1级记录
	public Cursor selectP(String cateid){
		// Matches on the row's own cateid rather than its parent. cateid has no unique constraint,
		// so the Cursor may hold several rows.
		SQLiteDatabase db = getReadableDatabase();
		String TBL_NAME = TBL1;
		String SELECTDATE = "SELECT * FROM " + TBL_NAME +" WHERE cateid = ?" ;  
		Cursor cursor = db.rawQuery(SELECTDATE, new String[] { cateid });  
		return cursor ;
	}
	
	//按cateid查询2级记录
	public Cursor selectC(String cid){
		SQLiteDatabase db = getReadableDatabase();
		String TBL_NAME = TBL2;
		String SELECTDATE = "SELECT * FROM " + TBL_NAME +" WHERE cateid = ?" ;  
		Cursor cursor = db.rawQuery(SELECTDATE, new String[] { cid });  
		return cursor ;
	}
	
	//按cateid查询3级记录
	public Cursor selectD(String did){
		SQLiteDatabase db = getReadableDatabase();
		String TBL_NAME = TBL3;
		String SELECTDATE = "SELECT * FROM " + TBL_NAME +" WHERE cateid = ?" ;  
		Cursor cursor = db.rawQuery(SELECTDATE, new String[] { did });  
		return cursor ;
	}
	/**
	 * Returns every level-1 row whatever its pid, with all columns.
	 */
	public Cursor select(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TBL1, null,
				null, null, null, null, null);
		return cursor;
	}
}
