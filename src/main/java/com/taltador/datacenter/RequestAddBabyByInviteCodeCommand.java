/*
 * Asks the server, through a cloud function, to add a baby by invite code for the logged-in user.
 * All three sources return the relation model given to the constructor, unchanged, so the caller
 * gets its own object back whichever source is used.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;

public class RequestAddBabyByInviteCodeCommand implements VisitDataInterface<RelationDBModel>
{
	RelationDBModel relationDBModel;
	String inviteCode;

	public RequestAddBabyByInviteCodeCommand(RelationDBModel relationDBModel, String inviteCode)
	{
		this.relationDBModel = relationDBModel;
		this.inviteCode = inviteCode;
	}

	@Override
	public RelationDBModel ramData()
	{
		return relationDBModel;
	}

	@Override
	public RelationDBModel dbData() throws Exception
	{
		return relationDBModel;
	}

	@Override
	public RelationDBModel networkData() throws Exception
	{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		BabyNannyAVModel user = TWUserCenter.getInstance().getCurrLoginUser();
		if (user != null)
		{
			parameters.put("userId", user.getObjectId());
			parameters.put("username", user.getUsername());
			parameters.put("inviteCode", inviteCode);
			AVCloud.callFunction("requestAddBabyByInviteCode", parameters);
		}
		// The cloud result is discarded, and the same model is returned even when no user is
		// logged in and nothing was sent.
		return relationDBModel;
	}
}
