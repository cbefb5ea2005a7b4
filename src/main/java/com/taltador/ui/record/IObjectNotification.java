/*
 * Carries a record feed type and a target activity class, which record screens register under the
 * user's push id; do_notify passes both, with fixed title and content strings, to
 * MMessageHelper.sendNotification.
 */
package com.taltador.ui.record;

import com.taltador.mipush.IObject;
import com.taltador.mipush.message.MMessageHelper;

public class IObjectNotification implements IObject {
	private int peedingtype;
	private Class activityCalss;


	public IObjectNotification(int peedingtype,Class activityCalss){
		this.peedingtype=peedingtype;
		this.activityCalss=activityCalss;
	}
	@Override
	public void do_notify() {
		MMessageHelper.sendNotification(peedingtype,"奶粉activity推送消息了", "这是主题", "这是内容",activityCalss);
	}
	public int getPeedingtype() {
		return peedingtype;
	}
	public void setPeedingtype(int peedingtype) {
		this.peedingtype = peedingtype;
	}
	public Class getActivityCalss() {
		return activityCalss;
	}
	public void setActivityCalss(Class activityCalss) {
		this.activityCalss = activityCalss;
	}

}
