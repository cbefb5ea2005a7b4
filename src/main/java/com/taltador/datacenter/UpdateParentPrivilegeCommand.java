/*
 * Sends a privilege change for one relation to the updateParentPrivilege cloud function. ramData
 * and dbData return the model passed in, unchanged. networkData sends the current user's id,
 * relationId and privilege, then returns that same model without applying the new privilege or
 * storing anything locally.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

public class UpdateParentPrivilegeCommand implements VisitDataInterface<RelationDBModel> {
    RelationDBModel relationDBModel;
    String relationId;
    int privilege;
    public UpdateParentPrivilegeCommand(RelationDBModel relationDBModel, String relationId,int privilege) {
        this.relationDBModel = relationDBModel;
        this.relationId = relationId;
        this.privilege = privilege;
    }

    @Override
    public RelationDBModel ramData() {
        return relationDBModel;
    }

    @Override
    public RelationDBModel dbData() throws Exception {

        return relationDBModel;
    }

    @Override
    public RelationDBModel networkData() throws Exception {

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(
                "userId",
                TWUserCenter.getInstance().getCurrLoginUser()
                        .getObjectId());
        parameters.put("relationId", relationId);


        parameters.put("privilege", privilege);

        // The function's return value is discarded; if the call throws, the task passes the
        // exception to handleException.
        AVCloud.callFunction("updateParentPrivilege",
                parameters);


        return relationDBModel;
    }
}
