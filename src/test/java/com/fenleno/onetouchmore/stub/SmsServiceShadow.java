package com.fenleno.onetouchmore.stub;

import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Stand-in for the phone's SMS service, which Robolectric's host lacks (named in
 * robolectric.properties, so the start command and every test have it). It answers what
 * SmsManager.divideMessage asks of the service (the SMS subscription, no SMS over IMS), so that
 * Android's own splitting runs; the messages go on to Robolectric's SmsManager, and each multipart
 * message handed over is also kept here, in order.
 */
@Implements(SmsManager.class)
public class SmsServiceShadow extends ShadowSmsManager {

	private static final ISms SERVICE = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
			new Class<?>[] {ISms.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getPreferredSmsSubscription":
					return SubscriptionManager.getDefaultSmsSubscriptionId();
				case "isImsSmsSupportedForSubscriber":
				case "isSmsSimPickActivityNeeded":
					return false;
				default:
					throw new UnsupportedOperationException(method.getName());
				}
			});

	/** The multipart messages sent through this SmsManager, oldest first. */
	public final List<TextMultipartParams> multipartSent = new ArrayList<TextMultipartParams>();

	@Implementation
	protected static ISms getISmsService() {
		return SERVICE;
	}

	@Implementation
	protected static ISms getISmsServiceOrThrow() {
		return SERVICE;
	}

	@Override
	@Implementation
	protected void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
			ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
		super.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
		multipartSent.add(getLastSentMultipartTextMessageParams());
	}
}
