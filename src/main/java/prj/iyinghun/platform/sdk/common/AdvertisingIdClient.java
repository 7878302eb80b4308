/*
 * Reads the device's advertising id and limit-ad-tracking flag by binding to the Google Play
 * services advertising-id service and sending it two raw Binder transactions. getAdvertisingIdInfo
 * refuses the main thread and checks that the Play Store package exists. It then binds with a
 * Connection, whose one-slot queue carries the binder from the main-thread callback to the calling
 * thread. It makes both reads on that binder and unbinds in a finally block, so the binding is
 * released even when a read throws.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Client of Google Play services' advertising-id service: binds to it, reads the id and the
 * limit-ad-tracking flag, and unbinds. Blocks, so it must not run on the main thread.
 */
public final class AdvertisingIdClient {

	/**
	 * Binding is limited to this package, so the action string cannot be answered by another app's
	 * service.
	 */
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	/**
	 * Each transaction starts with this interface token, which the remote side checks before
	 * reading the rest of the parcel.
	 */
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static final class AdInfo {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		AdInfo(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	/**
	 * Throws where Google Play is not installed, before any binding, and when the service cannot
	 * be bound or read.
	 */
	public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
		// getBinder blocks for up to 10 seconds, and the connect callback arrives on the main
		// thread, so waiting there would hang until the timeout.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}
		context.getPackageManager().getPackageInfo("com.android.vending", 0);

		Connection connection = new Connection();
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(GMS_PACKAGE);
		// A false return means no service matched the intent, so nothing was bound and there is
		// nothing to unbind.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			throw new IllegalStateException("Google Play services not available");
		}
		try {
			IBinder binder = connection.getBinder();
			return new AdInfo(readId(binder), readLimitAdTracking(binder));
		} finally {
			context.unbindService(connection);
		}
	}

	private static String readId(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			binder.transact(1, data, reply, 0);
			// readException rethrows an error written by the remote side, so a failed call does
			// not read a bogus string.
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static boolean readLimitAdTracking(IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(SERVICE_DESCRIPTOR);
			data.writeInt(1);
			binder.transact(2, data, reply, 0);
			reply.readException();
			// Any non-zero int counts as true.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	private static final class Connection implements ServiceConnection {
		/**
		 * Capacity 1 holds a single binder, and offer never blocks the main-thread callback: if a
		 * binder is already waiting, a second one is dropped.
		 */
		private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binders.offer(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		IBinder getBinder() throws InterruptedException {
			// Returns early once the service connects; null after 10 seconds means it never did.
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				throw new IllegalStateException("Advertising id service did not connect");
			}
			return binder;
		}
	}
}
