/*
 * Hands local clients the DdyCnt instance, which onBind stores here.
 */
package com.zennovik;

import android.os.Binder;

public final class DdyBinder extends Binder {
	private DdyCnt service;
	
	public final DdyCnt getService() {
		return service;		
	}
	
	public final void setService(DdyCnt service) {
		this.service = service;
	}
}
