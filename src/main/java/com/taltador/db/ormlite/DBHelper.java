/*
 * Opens the local SQLite database at a fixed name and version. Creates the three model tables on
 * first open and does nothing on upgrade. Caches one RuntimeExceptionDao per model class in
 * daoSaveHashMap. close releases each cached dao and empties the cache.
 */
package com.taltador.db.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "babynanny.db";
	private static final int DATABASE_VERSION = 1;
	HashMap<String, RuntimeExceptionDao<?, ?>> daoSaveHashMap = new HashMap<String, RuntimeExceptionDao<?, ?>>();

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Name and version come from the class constants; only factory is taken from the arguments.
	 */
	public DBHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		try {
			// All three tables are created in one try, so if BabyDBModel fails, the other two
			// tables are not created and the error is only printed.
			TableUtils.createTable(connectionSource, BabyDBModel.class);
			TableUtils.createTable(connectionSource, RecordDBModel.class);
			TableUtils.createTable(connectionSource, MessageDBModel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int arg2,
			int arg3) {
	}

	// 获得相应的Dao类
	@SuppressWarnings("unchecked")
	@Override
	public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
			throws SQLException {
		// Narrows the return type with an unchecked cast, so callers get their own dao type
		// without casting.
		return (D) super.getDao(clazz);
	}

	@SuppressWarnings("unchecked")
	public <D extends RuntimeExceptionDao<T, ?>, T> D getMyRuntimeExceptionDao(
			Class<T> clazz) {
		RuntimeExceptionDao<T, ?> dao;
		// The key is clazz.toString(), for example "class
		// com.taltador.db.ormlite.model.BabyDBModel", so each model class maps to one cached dao.
		if (!daoSaveHashMap.containsKey(clazz.toString())) {
			dao = super.getRuntimeExceptionDao(clazz);
			daoSaveHashMap.put(clazz.toString(), dao);
		} else {
			dao = (RuntimeExceptionDao<T, ?>) daoSaveHashMap.get(clazz
					.toString());
		}
		return (D) dao;
	}

	/**
	 * 释放资源
	 */
	@Override
	public void close() {
		// Clearing the map afterwards makes the next getMyRuntimeExceptionDao call fetch a fresh
		// dao.
		super.close();
		for (Map.Entry<String, RuntimeExceptionDao<?, ?>> entry : daoSaveHashMap
				.entrySet()) {
			entry.getValue().closeLastIterator();
			entry.getValue().clearObjectCache();

		}
		daoSaveHashMap.clear();
	}
}
