/*
 * Holds one lazily created CommandDispatcher; each getManager call rebinds it to the given client
 * and callback, and release clears it so the next call builds a new one.
 */
package com.fenvovan.util;

import com.fenvovan.api.ApiClient;

public class ManagerProvider {
	private static CommandDispatcher manager;
	public static CommandDispatcher getManager(ApiClient client,ResultCallback callback){
		if (manager == null)
			manager = new CommandDispatcher();
		manager.bind(client,callback);
		return manager;
	}
	
	public static void release(){
		CommandDispatcher manager = ManagerProvider.manager;
		if (manager != null){
			manager.clear();
			ManagerProvider.manager = null;
		}
	}
}
