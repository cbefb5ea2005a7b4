/*
 * Edits a baby twice as the user who added it. First, from the home header page, the test changes
 * the name, role, sex and birthday and takes a camera photo. Then, from the baby list under
 * settings, it changes the name again. After each save, home's page is found under the new name
 * and must show the 7-pixel-wide test photo. A last reopen checks that the saved name, birthday
 * and sex are loaded back into the form.
 */
package com.taltador.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivorix.services.FileServices;
import com.taltador.AppDriver;
import com.taltador.R;
import com.taltador.ui.main.MainActivity;
import com.taltador.ui.others.BabyInfoSettingActivity;
import com.taltador.ui.others.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class EditBabyTest {

	@Test
	public void managerEditsFromHomeAndFromBabySettings() throws Exception {
		AppDriver.signUp("13900000902", "pw0902");
		AppDriver.addBaby("大宝");
		// addBaby makes each new baby the current one in turn.
		AppDriver.addBaby("二宝");
		AppDriver.start();
		AppDriver.next(WelcomActivity.class).findViewById(R.id.skip_text).performClick();
		MainActivity home = AppDriver.next(MainActivity.class);

		// Tapping a baby's header photo opens AddChildActivity in edit mode, filled in from that
		// baby.
		page(home, "大宝").findViewById(R.id.item_imageview).performClick();
		AddChildActivity edit = AppDriver.next(AddChildActivity.class);
		assertEquals("修改宝宝信息", text(edit, R.id.title_middle_text));
		assertEquals("大宝", text(edit, R.id.new_child_name));
		assertEquals("爸爸", text(edit, R.id.role_detail_description));
		// addBaby sets birthDay to now, so the field shows today's date in this format, spaces
		// included.
		assertEquals(new SimpleDateFormat(" yyyy-MM-dd ").format(new Date()), text(edit, R.id.birthday_textview));
		((EditText) edit.findViewById(R.id.new_child_name)).setText("大宝宝");
		edit.findViewById(R.id.role_layout).performClick();
		// The spaces around the name typed on RoleOtherActivity are trimmed before it is shown, as
		// the next assertion expects.
		AppDriver.pickOtherRole(edit, " 干爹 ");
		assertEquals("干爹", text(edit, R.id.role_detail_description));
		edit.findViewById(R.id.choose_gril).performClick();
		edit.findViewById(R.id.set_birthday_layout).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.time_datepicker)).updateDate(2025, 9, 8);
		ShadowDialog.getLatestDialog().findViewById(R.id.right_textview).performClick();

		File photo = new File(FileServices.USER_PHTOT_TEMP_PATH, FileServices.USER_PHTOT_TEMP_NAME);
		// Created under the "media" authority before the camera tap, which goes through this
		// provider.
		Robolectric.buildContentProvider(MediaScanner.class).create("media");
		edit.findViewById(R.id.take_photo_imageview).performClick();
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The photo that the camera would take is written to the temporary file before the OK
		// result is returned.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// The camera result leads to one more activity for result, which is answered OK with no
		// data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		save(edit);
		AppDriver.idle();
		assertTrue(edit.isFinishing());
		// The result is handed back to home, whose page for the baby is then found under the new
		// name.
		AppDriver.returnResult(edit, home);
		waitForPhoto(page(home, "大宝宝"));

		home.getMainTitleView().findViewById(R.id.setting_imageview).performClick();
		AppDriver.next(SettingActivity.class).findViewById(R.id.setting_babyinfo).performClick();
		BabyInfoSettingActivity settings = AppDriver.next(BabyInfoSettingActivity.class);
		ListView list = (ListView) settings.findViewById(R.id.babylist);
		// Item 0 is taken to be the baby edited above; the role assertion that follows confirms
		// it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		edit = AppDriver.next(AddChildActivity.class);
		assertEquals("干爹", text(edit, R.id.role_detail_description));
		((EditText) edit.findViewById(R.id.new_child_name)).setText("老大");
		edit.findViewById(R.id.set_birthday_layout).performClick();
		// The date dialog is confirmed without changes, which keeps the October 2025 birthday, as
		// the final check shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_textview).performClick();
		save(edit);
		AppDriver.idle();
		// No result is handed back to home here, yet after idling home's page carries the new name
		// and the photo.
		waitForPhoto(page(home, "老大"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		edit = AppDriver.next(AddChildActivity.class);
		assertEquals("老大", text(edit, R.id.new_child_name));
		// The birthday from the first edit survives the second one.
		assertEquals(" 2025-10-08 ", text(edit, R.id.birthday_textview));
		// The sex chosen on the first edit is shown by the red text colour of this label.
		assertEquals(edit.getResources().getColor(R.color.red), ((TextView) edit.findViewById(R.id.girl_text)).getCurrentTextColor());
	}

	/** The system's media scanner, which a camera intent with a file to write goes through. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Creation always succeeds, and the remaining overrides return null or 0.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void save(Activity activity) {
		activity.findViewById(R.id.title_right_word_layout).performClick();
	}

	/**
	 * Idles first so pending header updates are applied, then returns the pager child whose name
	 * text matches, failing if none matches.
	 */
	private static View page(MainActivity home, String name) {
		AppDriver.idle();
		ViewGroup pager = (ViewGroup) home.getMainTitleView().findViewById(R.id.sliding_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (name.equals(((TextView) page.findViewById(R.id.title_baby_name)).getText().toString())) {
				return page;
			}
		}
		throw new AssertionError("no page for " + name);
	}

	/**
	 * Looks for the test photo in the page's header image.
	 */
	private static void waitForPhoto(View page) throws Exception {
		AddBabyTest.waitForPhoto((ImageView) page.findViewById(R.id.item_imageview));
	}
}
