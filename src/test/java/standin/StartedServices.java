package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * The services the app starts, run as a device runs them: Robolectric only records the intent of
 * a startService, so each one is resolved through the manifest, created the first time and handed
 * every start command; the service lives on until destroy().
 */
public class StartedServices {

	private final Application app;
	/**
	 * Keyed by service class name in creation order; destroy() goes in that order.
	 */
	private final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<String, ServiceController<? extends Service>>();
	/**
	 * Counts start commands across all services; the first one gets 1.
	 */
	private int startId;

	public StartedServices(Application app) {
		this.app = app;
	}

	/** Runs each service the app started since the last call; gives their intents. */
	@SuppressWarnings("unchecked")
	public List<Intent> run() throws ClassNotFoundException {
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedService removes each intent it returns, so a later run() sees only new
		// starts. Starts made by a service during this loop are run in the same loop.
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null) {
				continue; // no service in the manifest answers it: nothing starts, as on a device
			}
			String name = info.serviceInfo.name;
			// A second start of the same service reuses the instance: onCreate runs once,
			// onStartCommand every time.
			ServiceController<? extends Service> service = running.get(name);
			if (service == null) {
				// Throws ClassNotFoundException when the manifest names a class that is not on the
				// classpath.
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				running.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++startId);
			started.add(intent);
		}
		return started;
	}

	public void destroy() {
		for (ServiceController<? extends Service> service : running.values()) {
			service.destroy();
		}
		// Cleared so a run() after destroy() creates the services anew.
		running.clear();
	}
}
