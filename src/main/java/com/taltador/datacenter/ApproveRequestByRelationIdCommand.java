/*
 * Changes a relation's state on the server through the approveRequestByRelationId cloud function
 * and sends the current user's id along with it.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the new state of a relation (0 approve, -2 reject, -1 delete) and sets it on the model
 * passed, which may be null.
 */
public class ApproveRequestByRelationIdCommand implements VisitDataInterface<RelationDBModel> {
	RelationDBModel relationDBModel;
	String relationId;
	int state;

	public ApproveRequestByRelationIdCommand(RelationDBModel relationDBModel, String relationId, int state) {
		this.relationDBModel = relationDBModel;
		this.relationId = relationId;
		this.state = state;
	}

	@Override
	public RelationDBModel ramData() {
		// The memory and database steps hand back the model unchanged; its state only changes
		// after the server call succeeds.
		return relationDBModel;
	}

	@Override
	public RelationDBModel dbData() throws Exception {
		return relationDBModel;
	}

	@Override
	public RelationDBModel networkData() throws Exception {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("userId", TWUserCenter.getInstance().getCurrLoginUser().getObjectId());
		parameters.put("relationId", relationId);
		parameters.put("state", state);
		// The reply is discarded; if the call throws, the model keeps its old state.
		AVCloud.callFunction("approveRequestByRelationId", parameters);
		// relationId identifies the relation on the server, so the call still goes ahead when
		// there is no local model to update.
		if (relationDBModel != null) {
			relationDBModel.setState(state);
		}
		return relationDBModel;
	}
}
