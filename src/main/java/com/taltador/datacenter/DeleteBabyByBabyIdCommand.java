package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.DBService;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.messagecenter.DataMessageCenter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Deletes the baby on the server, then from the database and the in-memory list, and tells the
 * home screen to redraw from that list and to recount the current baby's records, even when no
 * baby is left.
 */
public class DeleteBabyByBabyIdCommand implements VisitDataInterface<BabyDBModel> {
	BabyDBModel babyDBModel;
	String babyId;

	public DeleteBabyByBabyIdCommand(BabyDBModel babyDBModel, String babyId) {
		this.babyDBModel = babyDBModel;
		this.babyId = babyId;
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
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
		parameters.put("babyId", babyId);
		// The server goes first, so a failed call removes nothing locally.
		AVCloud.callFunction("deleteBabyById", parameters);
		DBService.deleteBabyDBModel(babyId);
		// The iterator's remove allows editing the list while walking it without
		// ConcurrentModificationException.
		Iterator<BabyDBModel> it = TWDataCenter.getInstance().getRamBabyModels().iterator();
		while (it.hasNext()) {
			if (it.next().getObjectId().equals(babyId)) {
				it.remove();
			}
		}
		// babyId must not be null, since equals is called on it.
		if (babyId.equals(TWDataCenter.getInstance().getCurrentBabyId())) {
			TWDataCenter.getInstance().setCurrentBabyId("");
		}
		DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_BABYINFO,
				DataMessageCenter.DATA_MODE.NETWORK);
		// This notice uses mode DEFAULT, unlike the NETWORK mode of the baby notice above.
		DataMessageCenter.getInstance().notifyDataChanged(DataMessageCenter.DATA_TOPIC.REFRESH_RECORD);
		return babyDBModel;
	}
}
