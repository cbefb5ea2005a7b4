/*
 * Starts the camera writing its photo into the avatar temp file, then on success crops that same
 * file through CutPhotoCommand.
 */
package com.taltador.ui.components.choosepicture;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.taltador.ui.base.IHandleResultActivity;
import com.taltador.ui.base.IHandleResultActivityCommand;

/**
 * 拍照，照片存入FileServices的头像临时文件，拍好后进入裁剪
 */
public class TakePictureCommand implements IHandleResultActivity {
	public static int takePictureCode = 102;

	Activity activity;
	int requestCode;

	public void init(Activity activity, int requestCode, IHandleResultActivityCommand command) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, CutPhotoCommand.outputUri());
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public int getRequestCode() {
		return requestCode;
	}

	@Override
	public void Handle(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The result intent is not read: the photo was written to outputUri, which is both the
			// crop's input and, through cut, its output, so the cropped image replaces the photo.
			CutPhotoCommand.cut(activity, CutPhotoCommand.outputUri());
		}
	}
}
