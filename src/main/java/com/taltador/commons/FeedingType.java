/*
 * Maps each record type number to its screen, icons, name, color, unit, text generator and
 * statistics counter, using parallel arrays indexed by type. Slot 0 of every array is the fallback
 * that index() picks for any number outside 1 to TYPE_COUNT, so lookups never go out of bounds.
 * The generator and counter objects are single shared instances, handed out on every call. Adding
 * a type means raising TYPE_COUNT and appending an entry to all seven arrays at the same position.
 */
package com.taltador.commons;

import com.taltador.R;
import com.taltador.record.statistics.tool.CountBreastFeedingRecord;
import com.taltador.record.statistics.tool.CountBreastMilkRecord;
import com.taltador.record.statistics.tool.CountFoodRecord;
import com.taltador.record.statistics.tool.CountPeeRecord;
import com.taltador.record.statistics.tool.CountPooRecord;
import com.taltador.record.statistics.tool.CountPowderMilkRecord;
import com.taltador.record.statistics.tool.CountRecordI;
import com.taltador.record.statistics.tool.CountSleepRecord;
import com.taltador.record.statistics.tool.CountWaterRecord;
import com.taltador.record.statistics.tool.GenerateBreastFeedingWord;
import com.taltador.record.statistics.tool.GenerateBreastMilkWord;
import com.taltador.record.statistics.tool.GenerateFoodWord;
import com.taltador.record.statistics.tool.GenerateHeightWeightWord;
import com.taltador.record.statistics.tool.GeneratePeeWord;
import com.taltador.record.statistics.tool.GeneratePooWord;
import com.taltador.record.statistics.tool.GeneratePowderMilkWord;
import com.taltador.record.statistics.tool.GenerateSleepWord;
import com.taltador.record.statistics.tool.GenerateWaterWord;
import com.taltador.record.statistics.tool.GenerateWordI;
import com.taltador.ui.record.BottledBreastMilkActivity;
import com.taltador.ui.record.BreastFeedingActivity;
import com.taltador.ui.record.FoodActivity;
import com.taltador.ui.record.HeightWeightActivity;
import com.taltador.ui.record.PeeActivity;
import com.taltador.ui.record.PooActivity;
import com.taltador.ui.record.PowderedMilkActivity;
import com.taltador.ui.record.SleepActivity;
import com.taltador.ui.record.WaterActivity;

/**
 * 记录类型1-9对应的页面, 图标, 名称, 颜色, 单位和统计方法;
 * 1奶粉 2瓶装母乳 3母乳 4睡觉 5嘘嘘 6粑粑 7吃饭 8成长 9喝水, 与各记录页面写入的类型一致
 */
public class FeedingType {
	/**
	 * GetAllRecordCommand loops from 1 to this value to create one statistics entry per type.
	 */
	public static final int TYPE_COUNT = 9;

	/**
	 * Slot 0 is null, so an unknown type has no screen to open.
	 */
	private static final Class<?>[] ACTIVITY = { null, PowderedMilkActivity.class, BottledBreastMilkActivity.class,
			BreastFeedingActivity.class, SleepActivity.class, PeeActivity.class, PooActivity.class, FoodActivity.class,
			HeightWeightActivity.class, WaterActivity.class };

	/**
	 * Unknown types show the launcher icon.
	 */
	private static final int[] ICON_SMALL = { R.drawable.ic_launcher, R.drawable.milk_powder_16,
			R.drawable.bottled_breast_milk_16, R.drawable.breast_milk_16, R.drawable.sleep_16, R.drawable.pee_16,
			R.drawable.poo_16, R.drawable.food_16, R.drawable.height_weight_16, R.drawable.water_16 };

	private static final int[] ICON_BIG = { R.drawable.ic_launcher, R.drawable.milk_powder_70,
			R.drawable.bottled_breast_milk_70, R.drawable.breast_milk_70, R.drawable.sleep_70, R.drawable.pee_70,
			R.drawable.poo_70, R.drawable.food_70, R.drawable.height_weight_70, R.drawable.water_70 };

	private static final String[] NAME = { "", "奶粉", "瓶装母乳", "母乳", "睡觉", "嘘嘘", "粑粑", "吃饭", "成长", "喝水" };

	private static final int[] COLOR = { R.color.gray_font, R.color.milk_powder_16, R.color.bottled_breast_milk_16,
			R.color.breast_milk_16, R.color.sleep_16, R.color.pee_16, R.color.poo_16, R.color.food_16,
			R.color.height_weight_16, R.color.water_16 };

	/**
	 * Types 3 and 4 are timed in minutes and types 1, 2 and 9 are measured in ml; pee, poo, food
	 * and growth have a null unit.
	 */
	private static final String[] UNIT = { null, "ml", "ml", "分", "分", null, null, null, null, "ml" };

	/**
	 * Slot 0 is null; AddNewRecordCommand sends no push text when the lookup gives null.
	 */
	private static final GenerateWordI[] GENERATE_WORD = { null, new GeneratePowderMilkWord(),
			new GenerateBreastMilkWord(), new GenerateBreastFeedingWord(), new GenerateSleepWord(),
			new GeneratePeeWord(), new GeneratePooWord(), new GenerateFoodWord(), new GenerateHeightWeightWord(),
			new GenerateWaterWord() };

	// 成长没有统计方法, 只记次数
	private static final CountRecordI[] COUNT = { null, new CountPowderMilkRecord(), new CountBreastMilkRecord(),
			new CountBreastFeedingRecord(), new CountSleepRecord(), new CountPeeRecord(), new CountPooRecord(),
			new CountFoodRecord(), null, new CountWaterRecord() };

	// 未知的类型取下标0
	private static int index(int feedType) {
		// Example: 3 returns 3, while 0, 10 or -1 return 0, so getTypeName(10) gives the empty
		// string and getUnit(10) gives null.
		return feedType >= 1 && feedType <= TYPE_COUNT ? feedType : 0;
	}

	public static Class<?> getActivityClass(int feedType) {
		return ACTIVITY[index(feedType)];
	}

	public static int getTypeIconSmall(int feedType) {
		return ICON_SMALL[index(feedType)];
	}

	public static int getTypeIconBig(int feedType) {
		return ICON_BIG[index(feedType)];
	}

	/**
	 * Unknown types give the empty string, never null.
	 */
	public static String getTypeName(int feedType) {
		return NAME[index(feedType)];
	}

	public static int getColor(int feedType) {
		return COLOR[index(feedType)];
	}

	public static String getUnit(int feedType) {
		return UNIT[index(feedType)];
	}

	/**
	 * A generator exists for every type from 1 to 9.
	 */
	public static GenerateWordI getGenerateWordMethod(int feedType) {
		return GENERATE_WORD[index(feedType)];
	}

	public static CountRecordI getCountRecordMethod(int feedType) {
		// Returns null for growth (8) and for unknown types; in that case GetAllRecordCommand only
		// increments the count.
		return COUNT[index(feedType)];
	}
}
