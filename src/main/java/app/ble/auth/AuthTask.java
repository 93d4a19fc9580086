/*
 * Base for device authentication tasks: keeps the target device and defines cancellation and a
 * result callback.
 */
package app.ble.auth;

import app.ble.device.BaseDevice;

public abstract class AuthTask {
	public BaseDevice device;

	public AuthTask(BaseDevice device) {
		this.device = device;
	}

	public abstract void cancel();

	public interface AuthCallback {
		void onAuthResult(AuthResult result);
	}
}
