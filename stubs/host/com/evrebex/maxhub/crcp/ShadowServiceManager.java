/*
 * Stand-in for the native ServiceManager of the library crcp-android, as a Robolectric shadow:
 * the services added to it, which its Crcp offers to each peer and hands the peer's messages to.
 */
package com.evrebex.maxhub.crcp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ServiceManager.class)
public class ShadowServiceManager {
    private final List<ShadowService> services = new CopyOnWriteArrayList<>();

    /** The Crcp built on this manager. */
    volatile ShadowCrcp crcp;

    @Implementation
    protected long createNativeInstance() {
        return ShadowService.newHandle();
    }

    @Implementation
    protected void addServiceToNative(Service service) {
        ShadowService shadow = Shadow.extract(service);
        shadow.manager = this;
        services.add(shadow);
    }

    /** The names of the services offered, as a hello sends them. */
    List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (ShadowService service : services) {
            if (service.getName() != null) {
                names.add(service.getName());
            }
        }
        return names;
    }

    /** The names of the services whose partner the peer offers: a session's service list. */
    String[] getPairedNames(Collection<?> peerNames) {
        List<String> names = new ArrayList<>();
        for (ShadowService service : services) {
            if (service.getName() != null && peerNames.contains(service.getPartnerName())) {
                names.add(service.getName());
            }
        }
        return names.toArray(new String[0]);
    }

    ShadowService find(String name) {
        for (ShadowService service : services) {
            if (name.equals(service.getName())) {
                return service;
            }
        }
        return null;
    }
}
