/*
 * Opens the gallery picker for an image under the request code set in init. When the pick returns
 * successfully, it hands the chosen image's uri to CutPhotoCommand.cut.
 */
package com.taltador.ui.components.choosepicture;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.taltador.ui.base.IHandleResultActivity;
import com.taltador.ui.base.IHandleResultActivityCommand;

/**
 * 从相册选图，选中后进入裁剪
 */
public class ChoosePictureCommand implements IHandleResultActivity {
	public static int choosePictureCode = 101;

	Activity activity;
	int requestCode;

	public void init(Activity activity, int requestCode, IHandleResultActivityCommand command) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void startGlaxy() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void Handle(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or a result without an image uri, ends the flow here with nothing
		// cropped and no callback.
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			CutPhotoCommand.cut(activity, data.getData());
		}
	}
}
