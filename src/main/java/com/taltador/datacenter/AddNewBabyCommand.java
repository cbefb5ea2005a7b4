/*
 * Needs a logged-in user and makes synchronous calls to the AVOS cloud, so it must not run where
 * blocking matters. The model passed in is changed in place and is the same object that is
 * returned.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVFile;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Only the network step does work: it uploads the photo, creates the baby on the server, stores it
 * and returns it with its server id. The caller adds it to the in-memory list.
 */
public class AddNewBabyCommand implements VisitDataInterface<BabyDBModel> {
	BabyDBModel babyDBModel;
	String imageName, imagePath;

	public AddNewBabyCommand(BabyDBModel babyDBModel, String imageName, String imagePath) {
		this.babyDBModel = babyDBModel;
		this.imageName = imageName;
		this.imagePath = imagePath;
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
		String userId = TWUserCenter.getInstance().getCurrLoginUser().getObjectId();
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userid", userId);
		parameters.put("babyname", babyDBModel.name);
		parameters.put("sex", babyDBModel.sex);
		parameters.put("birthDay", babyDBModel.birthDay);
		// expectedDate is sent only when it is set, so the key is missing rather than null.
		if (babyDBModel.expectedDate != null) {
			parameters.put("expectedDate", babyDBModel.expectedDate);
		}
		parameters.put("roleName", babyDBModel.roleName);
		parameters.put("roleType", babyDBModel.roleType);
		// The photo is uploaded only when both the name and the directory are given, from the
		// local file directory + "/" + name. save runs before getUrl, so the URL sent is that of
		// the uploaded file.
		if (imageName != null && imagePath != null) {
			AVFile avFile = AVFile.withAbsoluteLocalPath(imageName, imagePath + "/" + imageName);
			avFile.save();
			parameters.put("photo", avFile.getUrl());
		}
		Map<String, Object> baby = AVCloud.callFunction("addBabyInfo", parameters);
		// Server fields overwrite the model's own, including its server id. userid is set
		// afterwards, so it is always the current user's whatever the reply holds.
		AvosOrmliteUtil.hashMapToOrmLite(baby, babyDBModel);
		babyDBModel.setUserid(userId);
		DBService.createOrUpdateBabyDBModel(babyDBModel, userId);
		return babyDBModel;
	}
}
