package com.dravaria.sslvpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * VpnService.Builder parses addresses with an Android-only InetAddress method the JVM lacks, and
 * establish needs the system's VPN service: here addresses are taken as given (routes are kept
 * for the test) and establish hands out one end of a pipe as the virtual interface.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return builder;
    }

    private final List<String> routes = new ArrayList<String>();

    /** The routes ("address/prefix") of the last interface established. */
    static volatile List<String> establishedRoutes;

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return builder;
    }

    /** The other end of the last interface's pipe, kept open while the tunnel reads. */
    static ParcelFileDescriptor peer;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        peer = pipe[1];
        establishedRoutes = routes;
        return pipe[0];
    }
}
