/*
 * Walks through adding a baby from the home screen. With one baby already added through AppDriver,
 * the test goes through the guide to MainActivity. It opens AddChildActivity from a header plus
 * button and its popup, then saves after each step, so each missing field's toast appears in turn.
 * It then sets the role, the birth and expected dates, the sex and a gallery photo, saves, hands
 * the result back to home, and checks the new baby both in the data center and on its header page.
 * waitForPhoto is shared with EditBabyTest.
 */
package com.taltador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivorix.services.FileServices;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.datacenter.TWDataCenter;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.ui.invite.RoleActivity;
import com.taltador.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AddBabyTest {

	@Test
	public void addsBabyFromHomeWithRoleDatesAndGalleryPhoto() throws Exception {
		AppDriver.signUp("13900000901", "pw0901");
		// The first baby is added directly, so home already has a baby when it starts.
		AppDriver.addBaby("老大");
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);
		ViewPager pager = (ViewPager) home.getMainTitleView().findViewById(R.id.sliding_viewpager);
		// After moving to item 1, every child page whose plus button is visible gets a tap.
		pager.setCurrentItem(1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View plus = pager.getChildAt(i).findViewById(R.id.add_new_child_imageview);
			if (plus.getVisibility() == View.VISIBLE) {
				plus.performClick();
			}
		}
		// The plus tap shows a popup window, and its add-baby button starts AddChildActivity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_add_babyinfo).performClick();
		AddChildActivity add = AppDriver.next(AddChildActivity.class);

		// The save checks run in the order name, role, birth date, and each save here fills in one
		// more of them, so each expected toast appears in turn.
		save(add);
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.new_child_name)).setText("小米");
		save(add);
		assertEquals("请选择和宝宝的关系", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.role_layout).performClick();
		RoleActivity role = AppDriver.next(RoleActivity.class);
		// The role option is found by a string resource id that the layout uses as its view id.
		role.findViewById(R.string.role2).performClick();
		role.findViewById(R.id.title_right_word_layout).performClick();
		// The chosen role comes back to the add screen only through its activity result.
		AppDriver.returnResult(role, add);
		assertEquals("妈妈", ((TextView) add.findViewById(R.id.role_detail_description)).getText().toString());
		save(add);
		assertEquals("请输入出生时间", ShadowToast.getTextOfLatestToast());

		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -1);
		pickDate(add, R.id.set_birthday_layout, birth);
		// birth now holds the expected date, three days after the birth a year ago; the
		// getExpectedDate assertion reads its day back.
		birth.add(Calendar.DATE, 3);
		pickDate(add, R.id.set_prebirthday_layout, birth);
		// Choosing this view makes the saved sex "1", as asserted below.
		add.findViewById(R.id.choose_gril).performClick();

		File photo = new File(FileServices.USER_PHTOT_TEMP_PATH, FileServices.USER_PHTOT_TEMP_NAME);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 7×5 PNG at the app's temporary photo path. waitForPhoto later looks for its width
			// of 7 in the image shown.
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		add.findViewById(R.id.select_photo_imageview).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the file's URI, and the add screen then starts a second activity
		// for result.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		// That second request is answered OK with no data, which completes the photo step.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, null);

		save(add);
		AppDriver.idle();
		// With every field set, the save goes through, and the screen finishes once background
		// work is done.
		assertTrue(add.isFinishing());
		AppDriver.returnResult(add, home);

		BabyDBModel baby = TWDataCenter.getInstance().getCurrentBaby();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("小米", baby.getName());
		assertEquals("1", baby.getSex());
		assertEquals("MM", baby.getRoleType());
		assertEquals(11, baby.getInviteCode().length());
		// Only the day of the month is compared, through Date.getDate, against the expected date
		// picked earlier.
		assertEquals(birth.get(Calendar.DATE), baby.getExpectedDate().getDate());
		AppDriver.idle();
		// Starts from the first child and switches to the one whose name text matches; if none
		// matches, the next assertion fails.
		View page = pager.getChildAt(0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (((TextView) pager.getChildAt(i).findViewById(R.id.title_baby_name)).getText().toString().equals("小米")) {
				page = pager.getChildAt(i);
			}
		}
		assertEquals("小米", ((TextView) page.findViewById(R.id.title_baby_name)).getText().toString());
		// The baby was born one year ago, so the age text reads one year.
		assertEquals("1岁", ((TextView) page.findViewById(R.id.title_baby_birthday)).getText().toString());
		waitForPhoto((ImageView) page.findViewById(R.id.item_imageview));
	}

	private static void save(Activity activity) {
		activity.findViewById(R.id.title_right_word_layout).performClick();
	}

	/**
	 * Opens a row's date dialog, sets its picker and confirms with the dialog's right button.
	 * Calendar months are zero-based, as DatePicker's are, so they pass straight through.
	 */
	private static void pickDate(Activity activity, int row, Calendar date) {
		activity.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.time_datepicker)).updateDate(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.right_textview).performClick();
	}

	/**
	 * Checks up to 100 times, 50 ms apart and idling each time, until the view holds a bitmap 7
	 * pixels wide, the width of the test photo written above.
	 */
	static void waitForPhoto(ImageView view) throws Exception {
		for (int i = 0; i < 100; i++) {
			AppDriver.idle();
			if (view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no photo shown");
	}
}
