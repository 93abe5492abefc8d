/*
 * Stand-in for the NSD discovery library's discovered service, under the shrunk name c that the
 * app's listener receives; it is NsdDiscovery.DiscoveredService (see com.b.a.a_2).
 */
package com.b.a.b;

import com.nsd.discovery.NsdDiscovery;

public class c extends NsdDiscovery.DiscoveredService {
}
