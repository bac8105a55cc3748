package com.mivorio.dev341420.app388441;

import android.app.Service;
import android.os.Binder;

/**
 * Binder a service returns from onBind; bound clients reach the service through getService.
 */
public class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }
}
