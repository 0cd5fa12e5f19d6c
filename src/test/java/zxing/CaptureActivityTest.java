/*
 * Drives the QR scanner as a user would. It is opened from the device list's menu with one fake
 * camera, its preview surface is created by hand, and a generated QR code is fed in as a raw
 * preview frame. A code with a device id and passcode binds the device and closes the scanner. A
 * code without an id is an unknown device, and a wrong passcode fails the bind. Without a camera
 * the screen says so.
 */
package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velrotro.wifidemo.Phone;
import com.velrotro.wifidemo.R;
import com.velrotro.wifidemo.activity.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Opens the scanner from the device list's menu, with the phone's camera. */
	private CaptureActivity open() {
		// The scanner needs one registered camera to open; the last test leaves it out to reach
		// the no-camera text.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Phone.onWifi("Home");
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		Phone.idle();
		shadowOf(list).clickMenuItem(R.id.action_scan_qr_code);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
		// The fake surface holder never creates its surface by itself, so its callbacks are called
		// by hand to let the scanner start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return capture;
	}

	/** Shows the camera a QR code of text: an NV21 frame, dark modules on a light ground. */
	private void show(CaptureActivity capture, String text) throws Exception {
		Camera.Size size = capture.camera.getParameters().getPreviewSize();
		// The code is a square as tall as the preview, so it fits the frame's rows and sits at the
		// left of each row.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
		// An NV21 frame is a full-size Y plane followed by interleaved V and U at a quarter size
		// each, so width times height times 3/2 bytes; 640 by 480 gives 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour; the loop below overwrites only the Y
		// plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// 16 and 235 are video-range black and white in the Y plane; columns to the right
				// of the code stay light.
				frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 16 : 235);
			}
		}
		// The frame goes to the scanner's preview callback as if the camera had delivered it.
		shadowOf(capture.camera).invokePreviewCallback(frame);
		Phone.idle();
	}

	@Test
	public void aDeviceCodeBindsTheDevice() throws Exception {
		CaptureActivity capture = open();
		show(capture, "http://example.com/bind?did=Pn4wB6yHc9LxE2aT5uMj8r&passcode=ZXCVBNMASD");
		assertEquals(capture.getString(R.string.bind_device_success), ShadowToast.getTextOfLatestToast());
		assertTrue(capture.isFinishing());
	}

	@Test
	public void otherCodesAreNotDeviceCodes() throws Exception {
		CaptureActivity capture = open();
		show(capture, "passcode=ZXCVBNMASD");
		assertEquals(capture.getString(R.string.unknow_device), ShadowToast.getTextOfLatestToast());
		// An unknown code leaves the scanner open for another try.
		assertFalse(capture.isFinishing());
		// The id is right but the passcode is not, so the bind is attempted and fails.
		show(capture, "did=Pn4wB6yHc9LxE2aT5uMj8r&passcode=WRONG");
		assertEquals(capture.getString(R.string.bind_device_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutACameraTheScreenSaysSo() {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertEquals(capture.getString(R.string.no_camera),
				((TextView) capture.findViewById(R.id.tvTips)).getText().toString());
	}
}
