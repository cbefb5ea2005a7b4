/*
 * Checks AvosOrmliteUtil's conversion between key/value maps and RecordDBModel fields, in both
 * directions.
 */
package com.taltador.db.ormlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

import com.taltador.db.ormlite.model.RecordDBModel;

public class AvosOrmliteUtilTest {

	@Test
	public void mapToModelTakesIntegersAndIsoDates() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("objectId", "r1");
		map.put("feedType", 5);
		// An ISO-8601 UTC string with milliseconds, 1.5 s after the epoch, which is why the model
		// must hold new Date(1500).
		map.put("startTime", "1970-01-01T00:00:01.500Z");
		RecordDBModel r = new RecordDBModel();
		AvosOrmliteUtil.hashMapToOrmLite(map, r);
		assertEquals("r1", r.getObjectId());
		assertEquals(5, r.getFeedType());
		assertEquals(new Date(1500), r.getStartTime());
	}

	@Test
	public void modelToMapLeavesNullsOut() throws Exception {
		RecordDBModel r = new RecordDBModel();
		r.setBabyId("b1");
		r.setFeedType(9);
		HashMap<String, Object> map = AvosOrmliteUtil.ormliteToHashMap(r);
		assertEquals("b1", map.get("babyId"));
		assertEquals(9, map.get("feedType"));
		// title was never set, so no key is written for it, not even one with a null value.
		assertFalse(map.containsKey("title"));
	}
}
