/*
 * Keeps a static list of record squares, each with a name, a group type (0 main, 1 "more" by the
 * preference prefixes), a position within its group and an icon. initDefaultSquareList builds the
 * defaults; loadArray overlays groups and positions from default SharedPreferences; saveDelete and
 * saveArray update entries taken from views' tags, then rewrite the whole list. squareMap holds
 * the same SquareData objects keyed by name, so a change made through either is seen by both.
 * openActivity maps a square name to its record screen.
 */
package com.taltador.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.view.View;

import com.taltador.R;
import com.taltador.ui.SquareViewHolderItem;
import com.taltador.ui.record.BottledBreastMilkActivity;
import com.taltador.ui.record.BreastFeedingActivity;
import com.taltador.ui.record.FoodActivity;
import com.taltador.ui.record.HeightWeightActivity;
import com.taltador.ui.record.PeeActivity;
import com.taltador.ui.record.PooActivity;
import com.taltador.ui.record.PowderedMilkActivity;
import com.taltador.ui.record.SleepActivity;
import com.taltador.ui.record.WaterActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainSquareActivityGenerator {

	/**
	 * Names serve as display labels, as squareMap keys and as suffixes of the preference keys.
	 */
	public static final String BREAST_FEEDING = "母乳";
	public static final String MILK_POWDER = "奶粉";

	public static final String BOTTLED_BREAST_MILK = "瓶装母乳";

	public static final String SLEEP = "睡觉";
	public static final String PEE = "嘘嘘";
	public static final String POO = "粑粑";

	public static final String FOOD = "吃饭";
	public static final String HEIGHT_WEIGHT = "成长";
	public static final String WATER = "喝水";

	public static final String MORE = "更多";

	/**
	 * squareMap must be rebuilt whenever squareList is, which initDefaultSquareList does.
	 */
	public static List<SquareData> squareList = new ArrayList<SquareData>();
	public static Map<String, SquareData> squareMap = new HashMap<String, SquareData>();

	public static class SquareData implements Comparable<SquareData> {

		public SquareData(int pos, String name, int type, int icon) {
			this.position = pos;
			this.name = name;
			this.type = type;
			this.icon = icon;
		}

		private int position;
		private String name;
		private int type;
		private int icon;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		@Override
		public int compareTo(SquareData another) {
			// Orders by type, then position, e.g. (type 1, pos 0) sorts after (type 0, pos 6).
			return getType() == another.getType() ? getPosition() - another.getPosition() : getType() - another.getType();
		}

	}

	public static void initDefaultSquareList() {
		// Clearing first keeps repeated calls from duplicating entries.
		squareList.clear();
		squareMap.clear();

		squareList.add(new SquareData(0, BREAST_FEEDING, 0, R.drawable.breast_milk));
		squareList.add(new SquareData(1, MILK_POWDER, 0, R.drawable.milk_powder));
		squareList.add(new SquareData(2, BOTTLED_BREAST_MILK, 0, R.drawable.bottled_breast_milk));

		squareList.add(new SquareData(3, SLEEP, 0, R.drawable.sleep));
		squareList.add(new SquareData(4, PEE, 0, R.drawable.pee));
		squareList.add(new SquareData(5, POO, 0, R.drawable.poo));

		squareList.add(new SquareData(6, FOOD, 0, R.drawable.food));

		// Positions restart at 0 in each group.
		squareList.add(new SquareData(0, HEIGHT_WEIGHT, 1, R.drawable.height_weight));
		squareList.add(new SquareData(1, WATER, 1, R.drawable.water));

		for (SquareData s : squareList) {
			squareMap.put(s.getName(), s);
		}
	}

	/**
	 * Returns null when the list is empty, or an empty array when no square has that type; order
	 * follows squareList.
	 */
	public static String[] getSquareButtonTitles(int nType) {
		String[] titles = null;

		if (squareList.size() > 0) {
			List<String> buffer = new ArrayList<String>();
			for (SquareData sd : squareList) {
				if (sd.getType() == nType) {
					buffer.add(sd.getName());
				}
			}
			titles = buffer.toArray(new String[buffer.size()]);
		}

		return titles;
	}

	public static Integer[] getSquareButtonImages(int nType) {
		Integer[] images = null;
		if (squareList.size() > 0) {
			List<Integer> buffer = new ArrayList<Integer>();
			for (SquareData sd : squareList) {
				if (sd.getType() == nType) {
					buffer.add(sd.getIcon());
				}
			}
			images = buffer.toArray(new Integer[buffer.size()]);
		}

		return images;
	}

	/**
	 * A name with no case here, such as MORE, starts nothing.
	 */
	public static void openActivity(Activity activtiy, String name) {
		Intent intent = null;
		if (name.equals(BREAST_FEEDING)) {
			intent = new Intent(activtiy, BreastFeedingActivity.class);
		} else if (name.equals(MILK_POWDER)) {
			intent = new Intent(activtiy, PowderedMilkActivity.class);
		} else if (name.equals(BOTTLED_BREAST_MILK)) {
			intent = new Intent(activtiy, BottledBreastMilkActivity.class);
		} else if (name.equals(SLEEP)) {
			intent = new Intent(activtiy, SleepActivity.class);
		} else if (name.equals(PEE)) {
			intent = new Intent(activtiy, PeeActivity.class);
		} else if (name.equals(POO)) {
			intent = new Intent(activtiy, PooActivity.class);
		} else if (name.equals(FOOD)) {
			intent = new Intent(activtiy, FoodActivity.class);
		} else if (name.equals(HEIGHT_WEIGHT)) {
			intent = new Intent(activtiy, HeightWeightActivity.class);
		} else if (name.equals(WATER)) {
			intent = new Intent(activtiy, WaterActivity.class);
		}

		if (intent != null) {
			activtiy.startActivity(intent);
		}
	}

	

	public static boolean saveDelete(Context context, View v, int nType) {
		String name = null;
		if (v != null) {
			// The tag must be a SquareViewHolderItem whose name is in squareMap, or sd is null and
			// setType throws.
			SquareViewHolderItem item = (SquareViewHolderItem) v.getTag();
			name = item.icon_name.getText().toString();
			SquareData sd = squareMap.get(name);
			sd.setType(nType);

			// Counted after setType, so the moved square is included: with two squares already in
			// the group it gets position 3, which still sorts last.
			int nTypeCount = 0;
			for (SquareData other : squareList) {
				if (other.getType() == nType) {
					nTypeCount++;
				}
			}

			sd.setPosition(nTypeCount);
		}
		return saveToSharedPreference(context);

	}

	public static boolean saveArray(Context context, List<View> viewList, int nType) {
		String name = null;
		if (viewList != null) {
			// The list index becomes the position, and every listed square moves to nType; squares
			// not listed keep their values.
			for (int i = 0; i < viewList.size(); i++) {
				View v = viewList.get(i);
				SquareViewHolderItem item = (SquareViewHolderItem) v.getTag();
				name = item.icon_name.getText().toString();
				SquareData sd = squareMap.get(name);

				sd.setPosition(i);
				sd.setType(nType);
			}
		}
		return saveToSharedPreference(context);
	}

	private static boolean saveToSharedPreference(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = preferences.edit();
		// Sorting keeps squareList in display order for the title and image getters.
		Collections.sort(squareList);

		// The items of each group are counted; loadArray treats any nonzero size as saved data.
		int nMain = 0;
		int nMore = 0;
		for (SquareData sd : squareList) {
			// Both keys are removed so a square that changed group keeps no stale key; loadArray
			// checks main_ first, so a stale main_ key would pin it to the main group.
			editor.remove("main_" + sd.getName());
			editor.remove("more_" + sd.getName());
			if (sd.getType() == 0) {
				editor.putInt("main_" + sd.getName(), sd.getPosition());
				nMain++;
			} else {
				editor.putInt("more_" + sd.getName(), sd.getPosition());
				nMore++;
			}
		}
		editor.putInt("MainButtonStatusSize", nMain);
		editor.putInt("MoreButtonStatusSize", nMore);

		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public static void loadArray(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults are rebuilt first, so a square with neither saved key gets position -1 and type
		// 1, sorting first in the more group.
		initDefaultSquareList();
		int nMainSize = preferences.getInt("MainButtonStatusSize", 0);
		int nMoreSize = preferences.getInt("MoreButtonStatusSize", 0);
		// With no saved sizes the defaults are written, so the next load reads them back.
		if (nMainSize <= 0 && nMoreSize <= 0) {
			saveToSharedPreference(context);
		} else {
			for (SquareData sd : squareList) {
				int nMainPosition = preferences.getInt("main_" + sd.getName(), -1);
				int nMorePosition = preferences.getInt("more_" + sd.getName(), -1);

				if (nMainPosition != -1) {
					sd.setPosition(nMainPosition);
					sd.setType(0);
				} else {
					sd.setPosition(nMorePosition);
					sd.setType(1);
				}
			}

			Collections.sort(squareList);
		}
	}

}
