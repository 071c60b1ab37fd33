package stubhost;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's PackageManager lacks getSdkSandboxPackageName, so the SDK's sandbox
 * check in LocalActivityManager.startActivity fails there. No intent of this app is an SDK sandbox
 * activity, so the check answers false.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments ignored, unlike Android's check.
		return false;
	}
}
