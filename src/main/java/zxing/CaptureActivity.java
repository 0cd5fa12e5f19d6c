/*
 * Turns the camera preview into a QR scanner that binds a device. onCreate registers the SDK
 * listener and the surface callback. surfaceCreated opens the camera and routes frames to
 * onPreviewFrame, which decodes each frame and parses the key=value pairs after any '?'. On the
 * first frame that carries a did, it stops the callback and asks the SDK to bind. didBindDevice
 * reports the result and finishes the activity. surfaceDestroyed releases the camera.
 */
package zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.activity.BaseActivity;
import com.velrotro.wifidemo.setting.SettingManager;
import com.xtremeprog.xpgconnect.XPGWifiSDKListener;

import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Scans a device's QR code ("did=…&passcode=…", also as a URL's query) from the camera preview and
 * binds that device, then goes back to the device list.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = CaptureActivity.class.getSimpleName();

	Camera camera;
	private Camera.Size size;
	private TextView tvTips;
	/** The last text decoded, so a code that stays in view is handled once. */
	private String lastText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		tvTips = (TextView) findViewById(R.id.tvTips);
		mCenter.getXPGWifiSDKInstance().setListener(sdkListener);
		if (Camera.getNumberOfCameras() == 0) {
			tvTips.setText(R.string.no_camera);
		} else {
			((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		}
	}

	/** The camera runs while the preview's surface exists. */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If camera 0 is busy or missing, open throws, and the catch shows the no-camera tip
			// instead.
			camera = Camera.open(0);
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			Log.e(TAG, "no camera", e);
			tvTips.setText(R.string.no_camera);
			return;
		}
		// The size is kept for onPreviewFrame, which needs the frame dimensions to interpret the
		// raw byte array.
		size = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release so that no frame reaches onPreviewFrame after
			// the camera is gone.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Decodes the frame's luminance (the first width x height bytes of NV21) as a QR code. */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop covers the whole frame, and false means the image is not mirrored horizontally.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		String text;
		try {
			text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// Most frames hold no readable code; they are dropped, and the next frame is tried.
			return;
		}
		if (text.equals(lastText)) {
			return;
		}
		lastText = text;

		Map<String, String> params = new HashMap<String, String>();
		// With no '?', indexOf gives -1, so the whole text is parsed; for "x?did=a&passcode=b" the
		// pairs are did=a and passcode=b.
		for (String pair : text.substring(text.indexOf('?') + 1).split("&")) {
			int i = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped, and a repeated key keeps its last
			// value.
			if (i > 0) {
				params.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		if (params.get("did") == null) {
			Toast.makeText(this, R.string.unknow_device, Toast.LENGTH_SHORT).show();
			return;
		}

		// Binds for the registered user, else the anonymous one; the scan stops here.
		camera.setPreviewCallback(null);
		SettingManager setmanager = new SettingManager(this);
		String uid = setmanager.getUid();
		String token = setmanager.getToken();
		// An empty uid or token counts as not logged in, and the hidden account's uid and token
		// are used instead.
		if (uid.equals("") || token.equals("")) {
			uid = setmanager.getHideUid();
			token = setmanager.getHideToken();
		}
		// If the code had no passcode pair, params.get passes null for it.
		mCenter.getXPGWifiSDKInstance().bindDevice(uid, token, params.get("did"), params.get("passcode"), null);
	}

	private XPGWifiSDKListener sdkListener = new XPGWifiSDKListener() {
		@Override
		public void didBindDevice(int error, String errorMessage, String did) {
			Log.i(TAG, "didBindDevice " + did + ": " + error + " " + errorMessage);
			Toast.makeText(CaptureActivity.this, error == 0 ? R.string.bind_device_success
					: R.string.bind_device_fail, Toast.LENGTH_SHORT).show();
			// The activity finishes after a failed bind as well, so retrying requires a new scan.
			finish();
		}
	};
}
