/*
 * Crops an image to a square avatar: cut starts the crop screen, writing its result to the fixed
 * temp file from outputUri. Handle later passes the crop's result code on to the command set in
 * init, with that file's uri added to the data.
 */
package com.taltador.ui.components.choosepicture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.taltador.ui.base.IHandleResultActivity;
import com.taltador.ui.base.IHandleResultActivityCommand;
import com.brivorix.services.FileServices;

import java.io.File;

/**
 * 裁剪头像：裁剪结果写入FileServices的头像临时文件，裁剪返回后把结果码和数据交给回调
 */
public class CutPhotoCommand implements IHandleResultActivity {
	public static int cutPhotoCode = 103;

	int requestCode;
	IHandleResultActivityCommand command;

	public void init(Activity activity, int requestCode, IHandleResultActivityCommand command) {
		this.requestCode = requestCode;
		this.command = command;
	}

	/**
	 * 打开系统裁剪界面裁剪uri指向的图片，由选图和拍照的命令在取得图片后调用
	 */
	static void cut(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
		// The crop result always comes back under cutPhotoCode, whatever requestCode an instance
		// was given in init.
		activity.startActivityForResult(intent, cutPhotoCode);
	}

	/**
	 * Shared with TakePictureCommand, so the camera photo, the crop input and the crop output can
	 * all be the same file.
	 */
	static Uri outputUri() {
		return Uri.fromFile(new File(FileServices.USER_PHTOT_TEMP_PATH, FileServices.USER_PHTOT_TEMP_NAME));
	}

	@Override
	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * 裁剪程序不一定返回数据，这里总是带上输出文件的uri，回调据此读取临时文件
	 */
	@Override
	public void Handle(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			data = new Intent();
		}
		data.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
		command.handle(resultCode, data);
	}
}
