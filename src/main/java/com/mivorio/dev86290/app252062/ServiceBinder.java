/*
 * Binder that holds a Service; getService returns the one given to the constructor.
 */
package com.mivorio.dev86290.app252062;

import android.app.Service;
import android.os.Binder;

public class ServiceBinder extends Binder {
	private final Service service;

	public ServiceBinder(Service service) {
		this.service = service;
	}

	public Service getService() {
		return this.service;
	}
}
