/*
 * Exercises DBService against a database opened afresh for each test. It covers feeding-record
 * queries by day and by page, merging server records into local ones, and per-user baby and
 * message queries. Dates are whole hours on days of May 2015, and results are compared as ordered
 * lists of start times, so both membership and order are checked.
 */
package com.taltador.db.ormlite;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;

@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

	@Before
	public void openFreshDatabase() throws Exception {
		// The static dbHelper is reset to null by reflection, so each test calls init with no
		// helper already set.
		Field helper = DBService.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		DBService.init(RuntimeEnvironment.getApplication());
	}

	private static Date at(int day, int hour) {
		// GregorianCalendar months are zero-based, so 4 is May; at(12, 20) is 20:00 on 12 May in
		// the default time zone.
		return new GregorianCalendar(2015, 4, day, hour, 0).getTime();
	}

	private static RecordDBModel record(String babyId, Date start, int deleteFlag) {
		RecordDBModel r = new RecordDBModel();
		r.setBabyId(babyId);
		r.setStartTime(start);
		r.setDeleteFlag(deleteFlag);
		// Every record gets the same feed type, so no query here tells records apart by type.
		r.setFeedType(5);
		return r;
	}

	private static List<Date> starts(List<RecordDBModel> records) {
		List<Date> result = new ArrayList<Date>();
		for (RecordDBModel r : records) {
			result.add(r.getStartTime());
		}
		return result;
	}

	@Test
	public void recordsOfADayNewestFirstWithoutDeleted() throws Exception {
		DBService.createFeedingRecord(record("b1", at(12, 8), 0), "u1");
		DBService.createFeedingRecord(record("b1", at(12, 20), 0), "u1");
		// Built from three rows that the day query must drop (deleted, another day, another baby)
		// and two that it keeps.
		DBService.createFeedingRecord(record("b1", at(12, 10), RecordDBModel.deleteTrue), "u1");
		DBService.createFeedingRecord(record("b1", at(13, 8), 0), "u1");
		DBService.createFeedingRecord(record("b2", at(12, 9), 0), "u1");

		// The window runs from 00:00 to 23:00 on the 12th for b1. The deleted 10:00 row, the row
		// on the 13th and the b2 row drop out, and 20:00 comes before 08:00, newest first.
		assertEquals(Arrays.asList(at(12, 20), at(12, 8)), starts(DBService.queryFeedingRecord("b1", at(12, 0), at(12, 23))));
		// The second and third arguments act as offset and count across days. Offset 0 with count
		// 2 gives the two newest b1 rows.
		assertEquals(Arrays.asList(at(13, 8), at(12, 20)), starts(DBService.queryFeedingRecordOrderByTime("b1", 0, 2)));
		// Offset 2 leaves only the oldest of the three rows that are not deleted, so the deleted
		// row is skipped in paging too.
		assertEquals(Arrays.asList(at(12, 8)), starts(DBService.queryFeedingRecordOrderByTime("b1", 2, 2)));
	}

	@Test
	public void syncMatchesByObjectIdAndPendingRowsAreReported() throws Exception {
		RecordDBModel local = record("b1", at(12, 8), 0);
		// This row can be matched by the server copy r1. The pending row below has no objectId,
		// like a row that was never uploaded.
		local.setObjectId("r1");
		DBService.createFeedingRecord(local, "u1");
		RecordDBModel pending = record("b1", at(12, 9), 0);
		DBService.createFeedingRecord(pending, "u1");

		RecordDBModel fromServer = record("b1", at(12, 7), 0);
		fromServer.setObjectId("r1");
		// Server rows come in with updateState 1. Afterwards getNotSyncRecordDBModel reports
		// neither of them, only the pending row.
		fromServer.setUpdateState(1);
		RecordDBModel other = record("b1", at(12, 6), 0);
		other.setObjectId("r2");
		other.setUpdateState(1);
		DBService.syncRecordDBModels(Arrays.asList(fromServer, other), "b1");

		// r1's local 08:00 row is replaced by the server's 07:00 copy, r2 is added, and the 09:00
		// row without an objectId is kept.
		assertEquals(Arrays.asList(at(12, 9), at(12, 7), at(12, 6)), starts(DBService.queryFeedingRecord("b1", at(12, 0), at(12, 23))));
		List<RecordDBModel> notSynced = DBService.getNotSyncRecordDBModel();
		assertEquals(1, notSynced.size());
		// The rows are compared by local id, because the pending row has no objectId to compare.
		assertEquals(pending.getId(), notSynced.get(0).getId());
	}

	@Test
	public void babiesByUserAndMessagesBeforeADate() throws Exception {
		BabyDBModel mine = new BabyDBModel();
		mine.objectId = "baby1";
		mine.name = "小宝";
		BabyDBModel theirs = new BabyDBModel();
		theirs.objectId = "baby2";
		// Babies are stored under a user id, here once as a list and once singly; each user's
		// query returns only that user's babies.
		DBService.createOrUpdateBabyDBModels("u1", Arrays.asList(mine));
		DBService.createOrUpdateBabyDBModel(theirs, "u2");
		List<BabyDBModel> babies = DBService.queryBabyDBModels("u1");
		assertEquals(1, babies.size());
		assertEquals("小宝", babies.get(0).name);
		assertEquals("baby2", DBService.queryBabyDBModels("u2").get(0).objectId);

		List<MessageDBModel> messages = new ArrayList<MessageDBModel>();
		for (int day = 10; day <= 13; day++) {
			MessageDBModel m = new MessageDBModel();
			m.objectId = "m" + day;
			m.createdAt = at(day, 0);
			m.userId = "u1";
			messages.add(m);
		}
		DBService.createOrUpdateMessageDBModels(messages);
		// Asks for two of u1's messages at or before the 12th. The 13th is left out, and the 12th
		// and 11th come back newest first.
		List<MessageDBModel> page = DBService.queryMessageDBModels("u1", 2, at(12, 0));
		assertEquals(Arrays.asList(at(12, 0), at(11, 0)), Arrays.asList(page.get(0).createdAt, page.get(1).createdAt));
		// u2 has no messages, so even a date after all of them gives an empty page.
		assertEquals(0, DBService.queryMessageDBModels("u2", 2, at(13, 0)).size());
	}
}
