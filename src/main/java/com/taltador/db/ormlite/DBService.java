/*
 * Exposes static database operations over one shared DBHelper, which init must create before any
 * other method runs. Every public method except init is static synchronized, so calls serialise on
 * DBService.class. Each method fetches the cached dao for its model class and runs one query or
 * write. Record queries keep only the given babyId with deleteFlag equal to deleteFalse, newest
 * startTime first. syncRecordDBModels matches incoming records to local rows by objectId.
 */
package com.taltador.db.ormlite;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBService {
	private Object doctorConsultObject = new Object();
	private static DBHelper dbHelper = null;

	/**
	 * Only the first call creates the helper; later calls keep it, whatever context they pass.
	 */
	public static void init(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
	}

	/**
	 * Inserts the model when no row has its id, otherwise updates only the fields that are not
	 * null. Every declared field that is not null is written under its Java field name, annotated
	 * or not. A primitive field is never null, so an int count of 0 is still written as 0.
	 */
	@SuppressWarnings("unchecked")
	protected static <D extends RuntimeExceptionDao<T, ?>, T> boolean updateWithoutNull(
			T model) throws Exception {
		RuntimeExceptionDao<T, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao((Class<T>) model.getClass());
		Field[] fields = model.getClass().getDeclaredFields();
		boolean isHasID = false;
		Object idValue = null;
		String idName = null;
		// The first field marked @DatabaseField(id = true) supplies the id column name and value;
		// without one the method throws "no id".
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			DatabaseField fieldAnnotation = fields[i]
					.getAnnotation(DatabaseField.class);
			if (fieldAnnotation != null && fieldAnnotation.id()) {
				isHasID = true;
				idValue = fields[i].get(model);
				idName = fields[i].getName();
				break;
			}
		}
		if (!isHasID) {
			throw new Exception("no id");
		}
		// 查询是否相同数据
		List<T> results = myDao.queryForEq(idName, idValue);
		if (results == null || results.size() == 0) {
			myDao.create(model);
		} else {
			UpdateBuilder<T, ?> objUpdate = myDao.updateBuilder();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				if (fields[i].get(model) != null) {
					objUpdate.updateColumnValue(fields[i].getName(),
							fields[i].get(model));
				}
			}
			objUpdate.where().eq(idName, idValue);
			objUpdate.update();
		}
		return true;
	}

	public static synchronized int createFeedingRecord(RecordDBModel newRecord,
			String userId) {
		// Overwrites the record's userId before insert; create returns the number of rows added.
		newRecord.userId = userId;
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// 创建数据
		return myDao.create(newRecord);
	}

	public static synchronized int updateFeedingRecord(RecordDBModel updateModel) {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// 更新数据
		return myDao.update(updateModel);
	}

	public static synchronized List<RecordDBModel> queryFeedingRecord(
			String babyId, Date startDate, Date endDate) throws SQLException {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// between includes both ends. Rows sharing a startTime come out with the higher id first.
		List<RecordDBModel> results = myDao.queryBuilder()
				.orderBy("startTime", false).orderBy("id", false).where()
				.between("startTime", startDate, endDate).and()
				.eq("babyId", babyId).and().eq("deleteFlag", RecordDBModel.deleteFalse).query();
		return results;
	}

	public static synchronized void syncRecordDBModels(
			List<RecordDBModel> recordDBModels, String babyId)
			throws SQLException {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// Copying the local id onto the incoming record makes update hit the existing row. If
		// several local rows share an objectId, the first returned row's id is used.
		for (int i = 0; i < recordDBModels.size(); i++) {
			List<RecordDBModel> results = myDao.queryBuilder().where()
					.eq("objectId", recordDBModels.get(i).getObjectId())
					.query();
			if (results.size() > 0) {
				recordDBModels.get(i).setId(results.get(0).getId());
				myDao.update(recordDBModels.get(i));
			} else {
				myDao.create(recordDBModels.get(i));
			}
		}
	}

	public static synchronized List<RecordDBModel> queryFeedingRecordOrderByTime(
			String babyId, long offset, long pageSize) throws SQLException {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// Paging by offset: with pageSize 20, offset 40 returns the 41st to 60th matching rows in
		// this order.
		List<RecordDBModel> results = myDao.queryBuilder()
				.offset(offset)
				.limit(pageSize)
				.orderBy("startTime", false)
				.orderBy("id", false)
				.where().eq("babyId", babyId).and().eq("deleteFlag", RecordDBModel.deleteFalse)
				.query();
		return results;
	}

	public static synchronized List<BabyDBModel> queryBabyDBModels(String userId)
			throws SQLException {
		RuntimeExceptionDao<BabyDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(BabyDBModel.class);
		// Filters on the column "userid", spelled as the baby model names it.
		List<BabyDBModel> results = myDao.queryBuilder().where()
				.eq("userid", userId).query();
		return results;
	}

	public static synchronized void createOrUpdateBabyDBModel(
			BabyDBModel babyInfo, String userId) throws SQLException {
		RuntimeExceptionDao<BabyDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(BabyDBModel.class);
		babyInfo.setUserid(userId);
		// createOrUpdate picks insert or update from the model's id.
		myDao.createOrUpdate(babyInfo);
	}

	public static synchronized void deleteBabyDBModel(String babyId)
			throws SQLException {
		RuntimeExceptionDao<BabyDBModel, String> myDao = dbHelper
				.getMyRuntimeExceptionDao(BabyDBModel.class);
		myDao.deleteById(babyId);
	}

	public static synchronized void createOrUpdateBabyDBModels(String userId,
			List<BabyDBModel> babyInfos) throws SQLException {
		RuntimeExceptionDao<BabyDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(BabyDBModel.class);
		for (int i = 0; i < babyInfos.size(); i++) {
			babyInfos.get(i).setUserid(userId);
			myDao.createOrUpdate(babyInfos.get(i));
		}
	}

	public static synchronized List<MessageDBModel> queryMessageDBModels(
			String userId, long pageSize, Date lastCreatedDate)
			throws SQLException {
		RuntimeExceptionDao<MessageDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(MessageDBModel.class);
		// le includes the boundary. Passing the createdAt of a page's last message fetches the
		// next page, and that message comes back again as the first row.
		List<MessageDBModel> results = myDao.queryBuilder().limit(pageSize)
				.orderBy("createdAt", false).where()
				.le("createdAt", lastCreatedDate).and().eq("userId", userId)
				.query();
		return results;
	}

	public static synchronized void createOrUpdateMessageDBModels(
			List<MessageDBModel> messages) throws SQLException {
		RuntimeExceptionDao<MessageDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(MessageDBModel.class);
		for (int i = 0; i < messages.size(); i++) {
			myDao.createOrUpdate(messages.get(i));
		}
	}

	public static synchronized void deleteRecordDBModel(
			RecordDBModel recordDBModel) throws SQLException {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		myDao.delete(recordDBModel);
	}

	public static synchronized List<RecordDBModel> getNotSyncRecordDBModel()
			throws SQLException {
		RuntimeExceptionDao<RecordDBModel, ?> myDao = dbHelper
				.getMyRuntimeExceptionDao(RecordDBModel.class);
		// No deleteFlag filter is applied, so records marked deleted are returned too when their
		// updateState is updateFail.
		List<RecordDBModel> results = myDao.queryBuilder().where()
				.eq("updateState", RecordDBModel.updateFail).query();
		return results;
	}
}
