package com.sap.mobile.lib.request;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sap.mobile.lib.persistence.PersistenceException;
import com.sap.mobile.lib.supportability.ILogger;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the offline store, the SQLite database DATABASE: the routes table Route_Manager, and
 * tables of stored requests, each row a Java-serialized object.
 */
public class DBWrapper {
	static final String DATABASE = "RequestOfflineStore.db";
	private static final String ROUTES = "Route_Manager";
	private static final String REQUESTS = "Pending_Requests";
	/** The store's schema; further request tables take the form of Pending_Requests. */
	private static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS " + ROUTES + " (route_key TEXT PRIMARY KEY, route BLOB NOT NULL)",
		"CREATE TABLE IF NOT EXISTS " + REQUESTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, request BLOB NOT NULL)"
	};
	private static final String TAG = "Connectivity";

	private final ILogger logger;
	private final Context context;
	private final String table;

	public DBWrapper(ILogger logger, Context context, String table) {
		this.logger = logger;
		this.context = context;
		this.table = table;
	}

	/** Opens the store, with its schema. */
	static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE), null);
		for (String statement : SCHEMA) {
			db.execSQL(statement);
		}
		return db;
	}

	/**
	 * The names of the tables that hold requests.
	 */
	public static List<String> getTables(ILogger logger, Context context) throws PersistenceException {
		List<String> tables = new ArrayList<String>();
		for (Object[] row : query(context, "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN (?, ?, ?)",
				ROUTES, "android_metadata", "sqlite_sequence")) {
			tables.add((String) row[0]);
		}
		logger.d(TAG, "Offline request tables: " + tables);
		return tables;
	}

	/**
	 * The stored routes, by route key.
	 */
	public HashMap<String, SUPRoute> readRoutes() throws PersistenceException {
		HashMap<String, SUPRoute> routes = new HashMap<String, SUPRoute>();
		for (Object[] row : query(context, "SELECT route_key, route FROM \"" + table + "\"")) {
			routes.put((String) row[0], (SUPRoute) row[1]);
		}
		return routes;
	}

	/**
	 * The stored requests, oldest first. They are taken out of the table as they are read, so
	 * that each is replayed once.
	 */
	public List<SerializableOfflineObject> readRequests() throws PersistenceException {
		List<SerializableOfflineObject> requests = new ArrayList<SerializableOfflineObject>();
		Object lastId = null;
		for (Object[] row : query(context, "SELECT id, request FROM \"" + table + "\" ORDER BY id")) {
			requests.add((SerializableOfflineObject) row[1]);
			lastId = row[0];
		}
		// Ids only grow, so the rows up to the last one read are exactly those read.
		if (lastId != null) {
			delete(context, "DELETE FROM \"" + table + "\" WHERE id <= ?", lastId);
		}
		logger.d(TAG, requests.size() + " stored requests in " + table);
		return requests;
	}

	private static void delete(Context context, String sql, Object... args) throws PersistenceException {
		SQLiteDatabase db = null;
		try {
			db = open(context);
			db.execSQL(sql, args);
		} catch (Exception e) {
			throw new PersistenceException("Offline store could not be written: " + e, e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/** The rows of the query, text columns as String and blobs deserialized. */
	private static List<Object[]> query(Context context, String sql, String... args) throws PersistenceException {
		List<Object[]> rows = new ArrayList<Object[]>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = open(context);
			cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				Object[] row = new Object[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB
							? new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(i))).readObject()
							: cursor.getString(i);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new PersistenceException("Offline store could not be read: " + e, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return rows;
	}
}
