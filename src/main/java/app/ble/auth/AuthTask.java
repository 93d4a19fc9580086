package app.ble.auth;

import app.ble.device.BaseDevice;

public abstract class AuthTask {
	public BaseDevice connection;

	public AuthTask(BaseDevice connection) {
		this.connection = connection;
	}

	public abstract void cancel();

	public interface AuthCallback {
		void onAuthResult(AuthResult result);
	}
}
