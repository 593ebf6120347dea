package com.fenleno.onetouchmore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenleno.onetouchmore.common.C_8000_Common;
import com.fenleno.onetouchmore.dialog.C_9014_PhoneInfoList_Dialog;
import com.fenleno.onetouchmore.stub.ContactsStubProvider;
import com.fenleno.onetouchmore.stub.MediaStubProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (not a test): launches the app as Android does, MainActivity first,
 * its splash run, then each activity and service that the app starts in turn (on the tutorial the
 * user's tap on Skip); prints each screen's texts and writes a PNG of it under screens/ in the
 * build directory (target/ or -Dbuild.dir). Starts as a tablet (no telephony, a 10 inch screen),
 * or as a phone with -Dotm.role=phone. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		boolean phone = "phone".equals(System.getProperty("otm.role"));
		RuntimeEnvironment.setQualifiers(phone ? "w360dp-h640dp-normal-port" : "w1280dp-h800dp-xlarge-land");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TELEPHONY, phone);
		// The device's contacts, media scanner and storage (see README, stubs/).
		Robolectric.setupContentProvider(ContactsStubProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(MediaStubProvider.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LinkPeer.wifi(RuntimeEnvironment.getApplication());
		Intent next = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		Activity activity = null;
		for (int i = 0; next != null && i < 5; i++) {
			activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			show(activity);
			if (activity instanceof C_1000_TeachingActivity) {
				System.out.println("   (the user taps Skip)");
				activity.findViewById(R.id.skip_tv).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				Robolectric.buildService(Class.forName(service.getComponent().getClassName())
						.asSubclass(Service.class), service).create().startCommand(0, 1);
			}
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		stay(activity, Integer.getInteger("otm.stay", 0), System.getProperty("otm.pair"));
	}

	/**
	 * -Dotm.stay=SECONDS keeps the app's threads and main looper running that long and prints the
	 * link's state when it changes, then the screen again. With -Dotm.pair=CODE the tablet's user,
	 * ten seconds on (the start's own 8-second beacon is over), opens Settings, taps Pairing,
	 * chooses the first phone listed and types its pairing code.
	 */
	private static void stay(Activity activity, int seconds, String code) throws Exception {
		C_9999_OtmApplication app = (C_9999_OtmApplication) RuntimeEnvironment.getApplication();
		C_9014_PhoneInfoList_Dialog phones = null;
		String state = "";
		long start = System.currentTimeMillis();
		for (long end = start + seconds * 1000L; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			if (code != null && phones == null && System.currentTimeMillis() > start + 10000) {
				PreferenceActivity settings = Robolectric.buildActivity(C_9010_SetupActivity.class).setup().get();
				ListView items = settings.getListView();
				shadowOf(items).populateItems();
				for (int i = 0; i < items.getAdapter().getCount(); i++) {
					if ("synchro".equals(((Preference) items.getAdapter().getItem(i)).getKey())) {
						System.out.println("   (the user opens Settings and taps Pairing)");
						shadowOf(items).performItemClick(i);
					}
				}
				phones = (C_9014_PhoneInfoList_Dialog) ShadowDialog.getLatestDialog();
			}
			if (phones != null && phones.isShowing() && phones.mDialogListAdapter.getCount() > 0) {
				System.out.println("   (the user chooses " + phones.mDialogListAdapter.getItem(0).phone_name
						+ " and types the code " + code + ")");
				shadowOf(phones.getmSelLv()).performItemClick(0);
				Dialog dialog = ShadowDialog.getLatestDialog();
				((TextView) dialog.findViewById(R.id.number_et)).setText(code);
				dialog.findViewById(R.id.sure_iv).performClick();
				System.out.println("   " + ShadowToast.getTextOfLatestToast());
			}
			String now = "link: " + (app.getmConnectStatus() == C_8000_Common.NO_CONNECT ? "not connected" : "connected")
					+ ", phones listed " + app.getmPhoneInfoList().size() + ", phone contacts " + app.getmContactsList().size();
			if (!now.equals(state)) {
				System.out.println("   " + (state = now));
			}
		}
		if (seconds > 0 && activity != null) {
			show(activity);
		}
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		File dir = new File(System.getProperty("build.dir", "target"), "screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screen: " + png);
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
