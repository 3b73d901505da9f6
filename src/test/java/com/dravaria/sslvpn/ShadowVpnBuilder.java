package com.dravaria.sslvpn;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * VpnService.Builder parses addresses with an Android-only InetAddress method the JVM lacks, asks
 * the system's package service about allowed apps, and establish needs the system's VPN service:
 * here addresses are taken as given (they, the DNS servers and routes are kept for the test), apps
 * are looked up in the package manager, and establish hands out one end of a pipe as the virtual
 * interface.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    @RealObject
    private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        addresses.add(address + "/" + prefixLength);
        return builder;
    }

    /** As on a device, an app that isn't installed is refused. */
    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        return builder;
    }

    private final List<String> routes = new ArrayList<String>();
    private final List<String> addresses = new ArrayList<String>();

    /** The routes ("address/prefix") of the last interface established. */
    static volatile List<String> establishedRoutes;
    /** The addresses ("address/prefix") and DNS servers of the last interface established. */
    static volatile List<String> establishedAddresses;

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        routes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        addresses.add(address);
        return builder;
    }

    /** The other end of the last interface's pipe, kept open while the tunnel reads. */
    static ParcelFileDescriptor peer;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        peer = pipe[1];
        establishedRoutes = routes;
        establishedAddresses = addresses;
        return pipe[0];
    }
}
