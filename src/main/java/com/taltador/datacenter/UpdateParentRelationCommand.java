/*
 * Updates a parent's relation to a baby through the updateParentRelation cloud function. ramData
 * and dbData return the given model as is. networkData sends relationId, privilege, role type and
 * role name from the model, plus the baby id and the current user's id. It then copies privilege,
 * role name and role type from the server's reply back onto the same model and returns it; nothing
 * is written to the local database here.
 */
package com.taltador.datacenter;

import com.avos.avoscloud.AVCloud;
import com.taltador.db.ormlite.AvosOrmliteUtil;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.usercenter.TWUserCenter;

import java.util.HashMap;
import java.util.Map;

public class UpdateParentRelationCommand implements VisitDataInterface<RelationDBModel> {
    RelationDBModel relationDBModel;
    String babyId;
    public UpdateParentRelationCommand(RelationDBModel relationDBModel,String babyId) {
        this.relationDBModel = relationDBModel;
        this.babyId = babyId;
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
        parameters.put("relationId", relationDBModel.getRelationId());

        parameters.put("privilege", relationDBModel.getPrivilege());
        parameters.put("roleType", relationDBModel.getRoleType());
        parameters.put("roleName", relationDBModel.getRoleName());
        parameters.put("babyId", babyId);

        Map<String, Object> objectHashMap = AVCloud.callFunction("updateParentRelation",
                parameters);


        // With a null reply, the model comes back with the values that were sent. Parsing into a
        // fresh RelationDBModel means only these three fields are taken from the reply, and the
        // caller's other fields keep their values.
        if(objectHashMap != null) {
            //更新本地的relation
            RelationDBModel newRelationDBModel = new RelationDBModel();
            AvosOrmliteUtil.hashMapToOrmLite(objectHashMap, newRelationDBModel);

            relationDBModel.setPrivilege(newRelationDBModel.getPrivilege());
            relationDBModel.setRoleName(newRelationDBModel.getRoleName());
            relationDBModel.setRoleType(newRelationDBModel.getRoleType());


        }

        return relationDBModel;
    }
}
