/*
 * Defines the offline_content_page.db schema at version 1: three tables that each pair a TEXT key
 * (content_id, list_name or post_id) with a TEXT payload, neither of which may be null.
 */
package com.valmerix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper for ContentPageProvider: offline content pages, discussion lists and question
 * lists.
 */
public class ContentPageDbHelper extends SQLiteOpenHelper {

    /**
     * File name and version are fixed here; raising the 1 is what makes SQLiteOpenHelper run
     * onUpgrade on existing databases.
     */
    public ContentPageDbHelper(Context context) {
        super(context, "offline_content_page.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // content_id has no UNIQUE constraint, so the table itself allows several rows for one id.
        db.execSQL("CREATE TABLE offline_content (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "content_id TEXT NOT NULL, content_page_data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE offline_discuss_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "list_name TEXT NOT NULL, list_data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE offline_question_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "post_id TEXT NOT NULL, post_data TEXT NOT NULL)");
    }

    /**
     * Upgrading drops every table and recreates them, so all cached pages and lists are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS offline_content");
        db.execSQL("DROP TABLE IF EXISTS offline_discuss_list");
        db.execSQL("DROP TABLE IF EXISTS offline_question_list");
        onCreate(db);
    }
}
