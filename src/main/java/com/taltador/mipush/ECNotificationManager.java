/*
 * Holds one lazily created, process-wide map of named IObject observers. Because getiObjects is
 * synchronized, concurrent first calls create only one map.
 */
package com.taltador.mipush;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统通知器，负责对Observers注册与更新
 */
public class ECNotificationManager {
     private static Map<String, IObject> iObjects = null;

    private ECNotificationManager() {
    }

    public synchronized static Map<String, IObject> getiObjects() {
        if(iObjects==null){
            iObjects=new HashMap<String, IObject>();
        }
        return iObjects;
    }

   
}
