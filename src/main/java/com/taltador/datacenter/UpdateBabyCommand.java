/*
 * Edits an existing baby, doing all its work in networkData; ramData and dbData return null.
 * networkData builds cloud-function parameters from the model, and when an image is given it first
 * uploads it and copies the local file to the name taken from the upload URL. It then calls
 * editBabyById, saves the model to the local database, and replaces the matching entry in
 * TWDataCenter's in-memory list. It returns null, so a caller sees success as callBack(null,
 * NETWORK).
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVFile;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.services.FileServices;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateBabyCommand implements VisitDataInterface<BabyDBModel> {
	BabyDBModel babyDBModel;
	String imageName,imagePath;
	public UpdateBabyCommand(BabyDBModel babyDBModel,String imageName,
							 String imagePath) {
		this.babyDBModel=babyDBModel;
		this.imageName=imageName;
		this.imagePath=imagePath;
	}

	@Override
	public BabyDBModel ramData() {
		return null;
	}

	@Override
	public BabyDBModel dbData() throws Exception {
		return null;
	}

	@Override
	public BabyDBModel networkData() throws Exception {
		AVFile avFile=null;
		Map<String, Object> parameters = new HashMap<String, Object>();
		String saveName="";
		// Only expectedDate is left out when unset; the other fields are sent even when null.
		if(babyDBModel.expectedDate!=null){
			parameters.put("expectedDate",
					babyDBModel.expectedDate);
		}
		parameters.put("userid",
				TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
		parameters.put("sex", babyDBModel.sex);
		parameters.put("babyname", babyDBModel.name);
		parameters.put("birthDay", babyDBModel.birthDay);
		parameters.put("babyId", babyDBModel.objectId);
		parameters.put("roleName", babyDBModel.roleName);
		parameters.put("roleType", babyDBModel.roleType);

		// Without both an image name and a path, no photo key is sent and the model's photo is
		// left as it was.
		if(imageName!=null&&imagePath!=null){

			avFile=AVFile.withAbsoluteLocalPath(imageName, imagePath
					+ "/" + imageName);
			// save blocks until the upload finishes, which getUrl below needs.
			avFile.save();
			parameters.put("photo",
					avFile.getUrl());

			// For a URL ending in /f1.png, saveName is f1.png, and the source image is copied to
			// imagePath/f1.png.
			String[] urlSegments = avFile.getUrl().split("/");
			if (urlSegments.length > 0) {
				saveName = urlSegments[urlSegments.length - 1];

				File sourceFile = new File(imagePath
						+ "/" + imageName);

				File targetFile = new File(imagePath
						+ "/" + saveName);
				FileServices.copyFile(sourceFile,
						targetFile);
			}
		}

		parameters.put(
				"userid",
				TWUserCenter.getInstance().getCurrLoginUser()
						.getObjectId());
		// Runs before the local writes, so if it throws, neither the database nor the in-memory
		// list is changed and the exception goes to handleException.
		AVCloud.callFunction("editBabyById",
				parameters);

		// 本地数据刷新; the stored photo is the uploaded URL, which the UI shows.
		if(avFile != null)
			babyDBModel.setPhoto(avFile.getUrl());

		DBService.createOrUpdateBabyDBModel(babyDBModel,TWUserCenter
				.getInstance().getCurrLoginUser().getObjectId());




		List<BabyDBModel> babyDBModels=TWDataCenter.getInstance().getRamBabyModels();

		// The matching entry is replaced in place, so indices into the list keep their baby.
		for(int i=0;i<babyDBModels.size();i++){
			if(babyDBModels.get(i).getObjectId().equals(babyDBModel.getObjectId())){
				babyDBModels.set(i, babyDBModel);
			}
		}



		return null;
	}
}
