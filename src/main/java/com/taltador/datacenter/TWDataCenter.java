/*
 * Holds app-wide state for the selected baby and dispatches data commands to their sources. A
 * lazily created singleton keeps the in-memory baby list, the current baby id and a map of
 * statistics dirty flags, and the privilege checks read these together with the logged-in user.
 * Each public request method wraps its arguments in a VisitDataInterface command and passes it to
 * _getData or _setData. Those methods read the DATA_VISIT bit mask to pick the sources: RAM runs
 * at once on the calling thread, while local database and network run as AsyncTasks on two
 * executors. Results and exceptions come back through VisitDataCallback, tagged with the source
 * that produced them.
 */
package com.taltador.datacenter;

import android.os.AsyncTask;

import com.taltador.avos.model.BabyNannyAVModel;
import com.taltador.db.ormlite.model.BabyDBModel;
import com.taltador.db.ormlite.model.MessageDBModel;
import com.taltador.db.ormlite.model.RecordDBModel;
import com.taltador.db.ormlite.model.RelationDBModel;
import com.taltador.record.statistics.model.StatisticsModel;
import com.taltador.threadpool.DataBaseExecutor;
import com.taltador.threadpool.NetworkExecutor;
import com.taltador.usercenter.TWUserCenter;
import com.brivorix.exception.SoftInfoException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TWDataCenter {
	/**
	 * Starts at 0, the value of DATANORMAL, and is volatile so a write on one thread is seen by
	 * readers on other threads.
	 */
	public volatile static int isBabyInfoDirty = 0;
	public final static int DATADIRTY = 1;
	public final static int DATANORMAL = 0;
	public final static int DATANOTDIRTY = -1;
	/**
	 * Monitor used only by getInstance, so that concurrent first calls create one instance.
	 */
	static Object lockObject = new Object();
	static TWDataCenter twDataCenter = null;
	/**
	 * The same list object is handed out by getRamBabyModels, so changes callers make through it
	 * are what getCurrentBaby searches, such as UpdateBabyCommand replacing an entry in place.
	 */
	List<BabyDBModel> babyDBModels = new ArrayList<BabyDBModel>();
	private String babyId = ""; // 当前宝宝id

	/**
	 * Keyed by string. resetDataCenter clears it in place and setStatisticIsDirty swaps in another
	 * map.
	 */
	private HashMap<String, Boolean> mStatisticIsDirty = new HashMap<>();

	private TWDataCenter() {

	}

	/**
	 * Clears the list and map in place, so references already handed out see them empty;
	 * getCurrentBaby then returns null.
	 */
	public void resetDataCenter() {
		mStatisticIsDirty.clear();
		babyId = "";
		babyDBModels.clear();
	}

	/**
	 * Returns the live map rather than a copy, so callers' edits change this instance's state.
	 */
	public HashMap<String, Boolean> getStatisticIsDirty() {
		return mStatisticIsDirty;
	}

	/**
	 * Keeps the caller's map itself, so a later resetDataCenter clears that same map.
	 */
	public void setStatisticIsDirty(HashMap<String, Boolean> statisticIsDirty) {
		this.mStatisticIsDirty = statisticIsDirty;
	}


	public String getCurrentBabyId() {
		return babyId;
	}
	
	/**
	 * Linear search of the in-memory list for the entry whose objectId equals babyId; returns the
	 * first match, or null when the list is empty or nothing matches.
	 */
	public BabyDBModel getCurrentBaby(){
		if(babyDBModels != null && babyDBModels.size()>0){
			for(BabyDBModel item : babyDBModels){
				if(item.getObjectId().equals(babyId))
					return item;
			}
		}
		return null;
	}

	/**
	 * A lower ordinal means more rights. A baby privilege of 1 (RECORD) passes for RECORD (1 <= 1)
	 * and VIEW (1 <= 2) but fails for MANAGER (1 <= 0); the creator passes in every case through
	 * checkOwner.
	 */
	public boolean checkPrivilige(SystemPrivilege privilege){
		BabyDBModel baby = TWDataCenter.getInstance().getCurrentBaby();
		return (baby != null && baby.getPrivilege() <= privilege.ordinal()) || checkOwner();
	}


	/**
	 * True only when a current baby and a logged-in user both exist and the user's objectId equals
	 * the baby's createUserId.
	 */
	public boolean checkOwner(){

		BabyDBModel baby = TWDataCenter.getInstance().getCurrentBaby();
		BabyNannyAVModel owner = TWUserCenter.getInstance().getCurrLoginUser();

		return baby != null && owner != null && owner.getObjectId().equals(baby.getCreateUserId());
	}


	/**
	 * Same ordinal rule as the no-baby overload, but applied to the given baby rather than the
	 * current one.
	 */
	public boolean checkPrivilige(BabyDBModel baby,SystemPrivilege privilege){

		return (baby != null && baby.getPrivilege() <= privilege.ordinal()) || checkOwner(baby);
	}


	public boolean checkOwner(BabyDBModel baby){
		BabyNannyAVModel owner = TWUserCenter.getInstance().getCurrLoginUser();

		return baby != null && owner != null && owner.getObjectId().equals(baby.getCreateUserId());
	}
	public void setCurrentBabyId(String babyId) {
		this.babyId = babyId;
	}

	/**
	 * The outer null check skips the lock once the instance exists. The inner check stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static TWDataCenter getInstance() {
		if (twDataCenter == null) {
			synchronized (lockObject) {
				if (twDataCenter == null) {
					twDataCenter = new TWDataCenter();
				}
			}
		}
		return twDataCenter;
	}

	public List<BabyDBModel> getRamBabyModels(){
		return babyDBModels;
	}
	// 获取宝宝的基础数据
	public void getBabyInfo(int DATA_VISIT_STATE,
			VisitDataCallback<List<BabyDBModel>> callback) {
		// The sources used depend on the bits in DATA_VISIT_STATE, and the callback fires once per
		// asynchronous source that runs, plus once for RAM.
		_getData(DATA_VISIT_STATE, new GetBabyInfoCommand(), callback);
	}

	// 添加新宝宝
	public void addBabyNewBaby(int DATA_VISIT_STATE,BabyDBModel babyDBModel,String imageName,String imageFilePath,
			VisitDataCallback<BabyDBModel> callback) {
		_setData(DATA_VISIT_STATE, new AddNewBabyCommand(babyDBModel,imageName,imageFilePath), callback);
	}

	// 更新宝宝信息
	public void updateBabyInfo(int DATA_VISIT_STATE,BabyDBModel babyDBModel,String imageName,String imageFilePath,
							   VisitDataCallback<BabyDBModel> callback) {
		_setData(DATA_VISIT_STATE, new UpdateBabyCommand(babyDBModel, imageName, imageFilePath), callback);
	}

	public void addFeedingRecord(int DATA_VISIT_STATE,RecordDBModel recordDBModel,String userID,
									VisitDataCallback<RecordDBModel> callback) {
		_setData(DATA_VISIT_STATE, new AddNewRecordCommand(recordDBModel,userID), callback);
	}

	public void queryLocalFeedingOrderByStartTime(String babyId, int startPosition,int limit,
			VisitDataCallback<List<RecordDBModel>> callback) {
		// 因为都是从本地查询到，所以写死为2
		_getData(DATA_VISIT.LOCALDB, new QueryLocalRecordOrderByStartTimeCommand(
				babyId, startPosition,limit), callback);
	}
	
	public void queryFeedingOrderByStartTime(int DATA_VISIT_STATE,String babyId, Date startTime, Date endTime,
			VisitDataCallback<List<RecordDBModel>> callback) {
		_getData(DATA_VISIT_STATE, new QueryRecordByTime(babyId, startTime, endTime), callback);
	}

	public void countFeedingRecord(String babyId,Date startDate,Date endDate,
			VisitDataCallback<HashMap<Integer, StatisticsModel>> callback) {
		// 因为都是从本地查询到，所以写死为2
		_getData(DATA_VISIT.LOCALDB, new GetAllRecordCommand(babyId, startDate,endDate), callback);

	}

	public void queryBabyRelations(int DATA_VISIT_STATE,String babyId,
			VisitDataCallback<List<RelationDBModel>> callback) {
		_getData(DATA_VISIT_STATE, new GetBabyRelationCommand(babyId), callback);
	}

	public void requestAddBabyByInviteCode(int DATA_VISIT_STATE,RelationDBModel relationDBModel, String inviteCode,
			VisitDataCallback<RelationDBModel> callback) {
		_setData(DATA_VISIT_STATE, new RequestAddBabyByInviteCodeCommand(
				relationDBModel, inviteCode), callback);
	}

	/**
	 * Network only whatever the caller wants; the callback receives the map the cloud function
	 * returns.
	 */
	public void updateParentRole(String babyId, String roleName,String roleType,
			VisitDataCallback<Map<String, Object>> callback) {
		_setData(DATA_VISIT.NETWORK, new UpdateParentRoleCommand(babyId, roleName,roleType),
				callback);
	}

	public void updateParentRelation(int DATA_VISIT_STATE,RelationDBModel relationDBModel, String babyId,
			VisitDataCallback<RelationDBModel> callback) {
		_setData(DATA_VISIT_STATE,
				new UpdateParentRelationCommand(relationDBModel, babyId),
				callback);
	}

	public void approveRequestByRelationId(int DATA_VISIT_STATE, RelationDBModel relationDBModel, String relationId, int state,
			VisitDataCallback<RelationDBModel> callback) {
		_setData(DATA_VISIT_STATE, new ApproveRequestByRelationIdCommand(
				relationDBModel, relationId, state), callback);
	}

	public void deleteBabyByBabyId(int state, BabyDBModel babyDBModel,String babyId,
			VisitDataCallback<BabyDBModel> callback) {
		_setData(state, new DeleteBabyByBabyIdCommand(babyDBModel,babyId), callback);
	}

	/**
	 * Network only, but UpdateRecordCommand writes the local database before it sends, so the
	 * record is stored even if the send fails.
	 */
	public void updateFeedingRecord(RecordDBModel record, String userId,
							   VisitDataCallback<RecordDBModel> callback) {
		_setData(DATA_VISIT.NETWORK, new UpdateRecordCommand(record, userId),
				callback);
	}

	/**
	 * Uses the limit-and-date constructor of GetMessageCommand and reads only the local database.
	 */
	public void getMessagesFromLocal(VisitDataCallback<List<MessageDBModel>> callback, long limit, Date beforeDate) {
		_getData(DATA_VISIT.LOCALDB, new GetMessageCommand(limit, beforeDate), callback);
	}

	/**
	 * Uses the single-date constructor and reads only from the network.
	 */
	public void getMessagesFromNetwork(VisitDataCallback<List<MessageDBModel>> callback, Date afterDate) {
		_getData(DATA_VISIT.NETWORK, new GetMessageCommand(afterDate), callback);
	}

	public void updateActivityUsersState(String activityId, int state,
			VisitDataCallback<Object> callback) {
		_setData(DATA_VISIT.NETWORK, new JoinActivityCommand(activityId,
				state), callback);
	}

	public void queryActivityById(String activityId,
			VisitDataCallback<Map<String, Object>> callback) {
		_getData(DATA_VISIT.NETWORK, new QueryActivityByIdCommand(activityId),
				callback);
	}

	/**
	 * Always dispatched on the network path.
	 */
	public void syncRecordList(int state,String userId,String babyId, Date startDate,Date endDate, VisitDataCallback<List<RecordDBModel>> callback){
		_getData(DATA_VISIT.NETWORK,new SyncDataCommand(userId,babyId,startDate,endDate),callback);
	}
	public void deleteRecord(RecordDBModel record, String userId, VisitDataCallback<RecordDBModel> callback) {
		_setData(DATA_VISIT.NETWORK, new DeleteRecordCommand(record, userId), callback);
	}

	/**
	 * Single-bit flags that can be OR-ed together; for example RAM | LOCALDB = 3 runs both of
	 * those sources.
	 */
	public static class DATA_VISIT {
		public final static int RAM = 0x00000001;
		public final static int LOCALDB = 0x00000002;
		public final static int NETWORK = 0x00000004;

		/**
		 * True when every bit of standard is also set in state. With standard 2, state 3 gives 2 &
		 * 3 = 2, so true; state 5 gives 2 & 5 = 0, so false.
		 */
		public static boolean ifContainState(int standard, int state) {
			if (standard == (standard & state)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * The RAM result is delivered before this method returns, ahead of the asynchronous ones. The
	 * database and network tasks run on separate executors, so their callbacks can arrive in
	 * either order. A state with none of the three bits set runs nothing and never calls the
	 * callback.
	 */
	private <T> void _getData(int DATA_VISIT_STATE,
			VisitDataInterface<T> visitInterface, VisitDataCallback<T> callback) {
		if (DATA_VISIT.ifContainState(DATA_VISIT.RAM, DATA_VISIT_STATE)) {
			// 数据已经获取了
			visitInterface.ramData();
			// Delivered on the caller's thread, tagged RAM.
			callback.callBack(visitInterface.ramData(), DATA_VISIT.RAM);
		}
		if (DATA_VISIT.ifContainState(DATA_VISIT.LOCALDB, DATA_VISIT_STATE)) {
			// 异步获取，callback的回调函数中不用考虑UI主线程的问题
			LocalDBTask<T> localDBTask = new LocalDBTask<T>(visitInterface,
					callback);
			// Runs on DataBaseExecutor, while network tasks use NetworkExecutor.
			localDBTask.executeOnExecutor(DataBaseExecutor.getInstance());

		}
		if (DATA_VISIT.ifContainState(DATA_VISIT.NETWORK, DATA_VISIT_STATE)) {
			// 异步获取，callback的回调函数中不用考虑UI主线程的问题
			NetWorkTask<T> netWorkTask = new NetWorkTask<T>(visitInterface,
					callback);
			netWorkTask.executeOnExecutor(NetworkExecutor.getInstance());
		}
	}

	/**
	 * Same dispatch as _getData except for RAM: ramData is run only for its side effects, its
	 * result is dropped and the callback is not called, so a RAM-only write produces no callback.
	 */
	private <T> void _setData(int DATA_VISIT_STATE,
			VisitDataInterface<T> visitInterface, VisitDataCallback<T> callback) {
		if (DATA_VISIT.ifContainState(DATA_VISIT.RAM, DATA_VISIT_STATE)) {
			// 数据已经获取了
			visitInterface.ramData();
		}
		if (DATA_VISIT.ifContainState(DATA_VISIT.LOCALDB, DATA_VISIT_STATE)) {
			// 异步获取，callback的回调函数中不用考虑UI主线程的问题
			LocalDBTask<T> localDBTask = new LocalDBTask<T>(visitInterface,
					callback);
			localDBTask.executeOnExecutor(DataBaseExecutor.getInstance());

		}
		if (DATA_VISIT.ifContainState(DATA_VISIT.NETWORK, DATA_VISIT_STATE)) {
			// 异步获取，callback的回调函数中不用考虑UI主线程的问题
			NetWorkTask<T> netWorkTask = new NetWorkTask<T>(visitInterface,
					callback);
			netWorkTask.executeOnExecutor(NetworkExecutor.getInstance());
		}
	}

	/**
	 * Runs the command's networkData in the background, then on the post-execute step routes the
	 * outcome to callBack or handleException.
	 */
	class NetWorkTask<T> extends AsyncTask<Void, Integer, Object> {
		VisitDataInterface<T> visitInterface;
		VisitDataCallback<T> callback;
		Class<T> type;

		public NetWorkTask(VisitDataInterface<T> visitInterface,
				VisitDataCallback<T> callback) {
			this.visitInterface = visitInterface;
			this.callback = callback;
		}

		protected Object doInBackground() {

			return this.callback;

		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			if (visitInterface == null || callback == null) {
				object = new SoftInfoException("param is null");
			} else {
				try {
					object = visitInterface.networkData();
				} catch (Exception e) {
					object = e;
				}
			}
			return object;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result counts as success, so commands whose networkData returns null, such as
			// UpdateBabyCommand, report callBack(null, NETWORK).
			if (result == null) {
				callback.callBack(null, DATA_VISIT.NETWORK);
				return;
			}
			if (result instanceof Exception) {
				callback.handleException((Exception) result);
			} else {
				try {
					// The cast is unchecked, so a wrongly typed result surfaces as an exception
					// inside callBack. That exception, like any other thrown by the callback
					// itself, is passed on to handleException.
					callback.callBack((T) result, DATA_VISIT.NETWORK);
				} catch (Exception e) {
					callback.handleException(e);
				}
			}
		}

	}

	/**
	 * Mirrors NetWorkTask, but calls dbData and tags results LOCALDB.
	 */
	class LocalDBTask<T> extends AsyncTask<Void, Integer, Object> {

		VisitDataInterface<T> visitInterface;
		VisitDataCallback<T> callback;
		Class<T> type;

		public LocalDBTask(VisitDataInterface<T> visitInterface,
				VisitDataCallback<T> callback) {
			this.visitInterface = visitInterface;
			this.callback = callback;
		}

		@Override
		protected Object doInBackground(Void... params) {
			Object object = null;
			if (visitInterface == null || callback == null) {
				object = new SoftInfoException("param is null");
			} else {
				try {

					object = visitInterface.dbData();
				} catch (Exception e) {
					object = e;
				}
			}
			return object;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Commands whose dbData returns null report callBack(null, LOCALDB) when asked for the
			// local source.
			if (result == null) {
				callback.callBack(null, DATA_VISIT.LOCALDB);
				return;
			}
			if (result instanceof Exception) {
				callback.handleException((Exception) result);
			} else {
				try {
					callback.callBack((T) result, DATA_VISIT.LOCALDB);
				} catch (Exception e) {
					callback.handleException(e);
				}
			}

		}
	}


	/**
	 * Declaration order sets the ordinals the privilege checks compare: MANAGER 0 holds the most
	 * rights and VIEW 2 the fewest, so reordering these constants changes every check.
	 */
	public enum SystemPrivilege{
		MANAGER,
		RECORD,
		VIEW,
	}
}
