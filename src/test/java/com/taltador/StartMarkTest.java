/*
 * Checks how StartMark reads the mark kept in mark.ini under FileServices.USER_START_MARK. A
 * missing file reads as FristTimeStart, and a mark that was set reads back as set. Content that is
 * no mark also reads as FristTimeStart, and that value is then written back into the file.
 */
package com.taltador;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brivorix.services.FileServices;

@RunWith(RobolectricTestRunner.class)
public class StartMarkTest {

	@Test
	public void firstStartThenStoredMarkAndUnknownContentResets() throws Exception {
		FileServices.init(RuntimeEnvironment.getApplication());
		String path = FileServices.USER_START_MARK.getPath() + File.separator + "mark.ini";
		// Deleting the file sets up the missing-file case, whatever an earlier run left there.
		new File(path).delete();
		assertEquals(StartMarkEnum.FristTimeStart, StartMark.readStartMark());

		StartMark.setStarttMark(StartMarkEnum.NotLogin);
		assertEquals(StartMarkEnum.NotLogin, StartMark.readStartMark());

		FileServices.save(path, "garbage");
		assertEquals(StartMarkEnum.FristTimeStart, StartMark.readStartMark());
		// The file now holds the reset value, so the reset is stored and not only returned.
		assertEquals(StartMarkEnum.FristTimeStart.toString(), FileServices.read(path));
	}
}
