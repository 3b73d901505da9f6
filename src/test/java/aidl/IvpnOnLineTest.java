package aidl;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import com.dravaria.IESSDK;
import com.selvirix.service.VpnCheckService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IvpnOnLineTest {

    @Test
    public void otherAppAsksVpnCheckServiceWhetherTheVpnIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IESSDK.init(app, app.getFilesDir() + "/log", IESSDK.LOG_LEVEL_INFO, false);
        final IBinder binder = Robolectric.buildService(VpnCheckService.class).create().get().onBind(new Intent());
        // seen from another process: no local interface, so every call is marshalled
        IBinder remote = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                new Class<?>[] { IBinder.class }, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Only queryLocalInterface is changed. transact and all other calls reach
                        // the service's binder, so the parcel path is exercised.
                        if (method.getName().equals("queryLocalInterface")) {
                            return null;
                        }
                        return method.invoke(binder, args);
                    }
                });
        // With no local interface, asInterface returns the marshalling proxy, not the service
        // object.
        IvpnOnLine vpn = IvpnOnLine.Stub.asInterface(remote);
        // no tunnel service running: the VPN is not online
        assertFalse(vpn.isVpnOnline());
    }
}
