package standin;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * A service's startForeground as a device runs it: id 0 means "not in the foreground", so the
 * device posts no notification and needs none; Robolectric's ShadowService reads the
 * notification whatever the id. Any other id goes to ShadowService. Named in
 * robolectric.properties (shadows=).
 */
@Implements(Service.class)
public class DeviceService extends ShadowService {

	@Implementation
	@Override
	protected void startForeground(int id, Notification notification) throws Exception {
		// With id 0 ShadowService is never called: the notification may be null, and no foreground
		// state is recorded.
		if (id != 0) {
			super.startForeground(id, notification);
		}
	}
}
