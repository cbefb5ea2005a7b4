/*
 * Loads the current user's babies from memory, from the database, or from the getBabyInfoByUserId
 * cloud function. With no logged-in user, the database and network steps return null before
 * touching anything.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loads the current user's babies; the database and network steps both refill the data center's
 * live baby list, in the order returned.
 */
public class GetBabyInfoCommand implements VisitDataInterface<List<BabyDBModel>> {

	@Override
	public List<BabyDBModel> ramData() {
		// Reads straight from the data center, with no database or network access.
		return TWDataCenter.getInstance().getRamBabyModels();
	}

	@Override
	public List<BabyDBModel> dbData() throws Exception {
		if (TWUserCenter.getInstance().getCurrLoginUser() == null) {
			return null;
		}
		List<BabyDBModel> babies = DBService.queryBabyDBModels(TWUserCenter.getInstance().getCurrLoginUserId());
		_refillRam(babies);
		return babies;
	}

	@Override
	public List<BabyDBModel> networkData() throws Exception {
		if (TWUserCenter.getInstance().getCurrLoginUser() == null) {
			return null;
		}
		String userId = TWUserCenter.getInstance().getCurrLoginUserId();
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", userId);
		List<Map<String, Object>> babyInfos = AVCloud.callFunction("getBabyInfoByUserId", parameters);
		List<BabyDBModel> babies = new ArrayList<BabyDBModel>();
		Set<String> babyIds = new HashSet<String>();
		// Each server map becomes a new model, and the id set built alongside it drives the
		// deletion below.
		for (Map<String, Object> m : babyInfos) {
			BabyDBModel baby = new BabyDBModel();
			AvosOrmliteUtil.hashMapToOrmLite(m, baby);
			babies.add(baby);
			babyIds.add(baby.getObjectId());
		}
		// 服务器上已没有的宝宝从本地删除
		for (BabyDBModel local : DBService.queryBabyDBModels(userId)) {
			if (!babyIds.contains(local.getObjectId())) {
				DBService.deleteBabyDBModel(local.getObjectId());
			}
		}
		// Stale rows are deleted before the upsert. Example: local A and B, server A and C, so B
		// is deleted, A and C are written, and memory becomes [A, C].
		DBService.createOrUpdateBabyDBModels(userId, babies);
		_refillRam(babies);
		return babies;
	}

	private void _refillRam(List<BabyDBModel> babies) {
		List<BabyDBModel> ram = TWDataCenter.getInstance().getRamBabyModels();
		// Locking the list lets readers that also lock it never see it empty between clear and
		// addAll.
		synchronized (ram) {
			ram.clear();
			ram.addAll(babies);
		}
	}
}
