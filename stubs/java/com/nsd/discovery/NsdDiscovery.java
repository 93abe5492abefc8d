/*
 * Stand-in for the NSD discovery library (not served), under its unshrunk name: the description of
 * a discovered DNS-SD service, which the app reads. The browser itself is com.b.a.a_2, which hands
 * these on.
 */
package com.nsd.discovery;

import java.util.Map;

public class NsdDiscovery {

    public static class DiscoveredService {
        public Host host;
        public Service service;
        public TxtRecord txtRecord;
    }

    public static class Host {
        /** The host's IP address as text. */
        public String address;
    }

    public static class Service {
        /** The full service name, e.g. "Room 1._maxhubmobile._tcp.local". */
        public String name;
        public int port;
    }

    public static class TxtRecord {
        /** The TXT record's keys and values, values read as UTF-8 (null for a key without one). */
        public Map<String, String> attributes;
    }
}
