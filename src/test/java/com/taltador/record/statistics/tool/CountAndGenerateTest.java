/*
 * Checks, for each feed type, the counter and the sentence generator that FeedingType hands out.
 * Both read a record's JSON content. A counter adds one to the count for each record with content
 * and adds that type's amount to the sum. A generator formats the amount into a sentence, and
 * empty content gives an empty sentence.
 */
package com.taltador.record.statistics.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.taltador.commons.FeedingType;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.record.statistics.model.StatisticsModel;

public class CountAndGenerateTest {

	@Test
	public void eachFeedTypeCountsItsRecordsAndSumsItsAmount() {
		assertCount(1, "{\"jiliang\":120}", "{\"jiliang\":90}", 210);
		// Type 2 sums only jiliang, 80 + 120 = 200, and ignores leftTime.
		assertCount(2, "{\"jiliang\":80,\"leftTime\":5}", "{\"jiliang\":120}", 200);
		// Type 3 sums leftTime and rightTime and ignores jiliang: 10 + 15 + 5 = 30.
		assertCount(3, "{\"leftTime\":10,\"rightTime\":15,\"jiliang\":60}", "{\"rightTime\":5}", 30);
		// Type 4 sums duration_, 90 + 45 = 135.
		assertCount(4, "{\"duration_\":90}", "{\"duration_\":45}", 135);
		// Types 5 to 7 count records but add nothing to the sum, even when a jiliang field is
		// present.
		assertCount(5, "{\"jiliang\":1}", "{}", 0);
		assertCount(6, "{\"jiliang\":1}", "{}", 0);
		assertCount(7, "{\"jiliang\":1}", "{}", 0);
		assertCount(9, "{\"jiliang\":50}", "{\"jiliang\":30}", 80);
		// Type 8 has no counter, though it does have a generator in the next test.
		assertNull(FeedingType.getCountRecordMethod(8));
	}

	@Test
	public void eachFeedTypeDescribesItsRecord() {
		assertWord(1, "{\"jiliang\":90}", "宝宝吃了90.0ml");
		assertWord(2, "{\"jiliang\":120}", "宝宝吃了瓶装母乳120.0ml");
		assertWord(3, "{\"leftTime\":10,\"rightTime\":15}", "宝宝左侧吃了10.0分钟，宝宝右侧吃了15.0分钟");
		// 135.7 is cut to 135 whole minutes before the split into hours and minutes, 135 = 2·60 +
		// 15; rounding would give 16 minutes.
		assertWord(4, "{\"duration_\":135.7}", "宝宝睡了 2 小时 15 分钟");
		assertWord(5, "{}", "宝宝嘘嘘了一次");
		assertWord(6, "{}", "宝宝便了一次粑粑");
		assertWord(7, "{}", "宝宝吃了一顿。");
		// Type 8 reads height and weight rather than a single amount.
		assertWord(8, "{\"height\":2,\"weight\":0.5}", "宝宝又长高 2.0 cm，体重变化0.5 kg");
		assertWord(9, "{\"jiliang\":50}", "宝宝喝了50.0ml水");
	}

	/** Two records and an empty one: the empty one is not counted. */
	private static void assertCount(int feedType, String first, String second, double sum) {
		StatisticsModel result = new StatisticsModel();
		CountRecordI count = FeedingType.getCountRecordMethod(feedType);
		count.add(record(first), result);
		count.add(record(second), result);
		// Content that is empty must change neither the count nor the sum, so both assertions
		// below still match the two real records.
		count.add(record(""), result);
		assertEquals(2, result.getCount());
		assertEquals(sum, result.getSum(), 0.001);
	}

	private static void assertWord(int feedType, String content, String word) {
		GenerateWordI generate = FeedingType.getGenerateWordMethod(feedType);
		assertEquals(word, generate.generate(record(content)));
		// For every type, empty content gives an empty string, not an error.
		assertEquals("", generate.generate(record("")));
	}

	private static RecordDBModel record(String content) {
		RecordDBModel record = new RecordDBModel();
		record.content = content;
		return record;
	}
}
