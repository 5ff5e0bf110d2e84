/*
 * Application subclass that records itself in a static field once created and owns a single
 * Billing object configured with a fixed public key string. getInstance returns null until
 * onCreate has run.
 */
package com.prinenex.questionprompt;

import base.app.BaseApplication;
import org.solovyev.android.checkout.Billing;

public class MyApplication extends BaseApplication {
	private static MyApplication instance;
	private final Billing checkout = new Billing(this, new Billing.DefaultConfiguration() {
		@Override
		public String getPublicKey() {
			return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzLxvcHfphSgdKVLTdZTpWNo55p3SqR+/a4e2+NOOx7sa+vd45AvnosZYaJ+E5jwRluT2eFof7BzeXeNDEGdgixaALrXqm/Q9Szu5PSDy/ifmaes6Th2b3vmoYB8/F9LVYpF3ZFxvLA2L3AcP8gvmujDxDAduN5NsNH7gLS4Ki98hcHxGPs6RCIL9SxIQgPOZJsjn5ayki/p0uojjm6BvAUaSPOY5O6rBlAcmFEmG8eIWiuWGd1gm6+axSEmbv2DrKq6hQnucVvDI4Xkvdym0lcuUs+qEzIzIZ8XKFepQ3rP52ohJtaLtdzauLabWUQOQ63taN3WW6iIv5M85Xjyg1QIDAQAB";
		}
	});

	public static synchronized MyApplication getInstance() {
		return MyApplication.instance;
	}

	public Billing getCheckout() {
		return checkout;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so getInstance returns null to any code that runs before this
		// point.
		instance = this;
	}

	public void setConnectivityListener(final ConnectivityReceiver.ConnectivityReceiverListener listener) {
		// Writes into a static field of ConnectivityReceiver, so every call replaces the
		// previously set listener.
		ConnectivityReceiver.connectivityListener = listener;
	}
}
