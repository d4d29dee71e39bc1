/*
 * Runs a camera barcode scanner screen. onResume opens the camera as soon as the preview surface
 * exists, either at once or later from surfaceCreated, and then builds a CaptureActivityHandler
 * with the current formats and character set to drive decoding. When handleDecode receives a
 * result, it beeps and vibrates as configured, returns the decoded text to the caller under
 * SCAN_DATA_KEY with RESULT_OK, and finishes. onPause stops the handler and closes the camera
 * driver, so each resume rebuilds both. The activity also listens for consume events from the
 * supplier API and shows a message based on the reply code.
 */
package com.melvitia.ibeautystore.home;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.melvitia.ibeautystore.R;
import com.melvitia.ibeautystore.api.Event;
import com.melvitia.ibeautystore.api.EventListener;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.model.api.ApiResponseModel;
import com.melvitia.ibeautystore.utils.zxing.camera.CameraManager;
import com.melvitia.ibeautystore.utils.zxing.decoding.CaptureActivityHandler;
import com.melvitia.ibeautystore.utils.zxing.decoding.InactivityTimer;
import com.melvitia.ibeautystore.utils.zxing.view.ViewfinderView;
import com.melvitia.ibeautystore.view.base.MelvitiaActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends MelvitiaActivity implements SurfaceHolder.Callback, EventListener{

	/**
	 * Extra key under which handleDecode stores the decoded text in the result intent; callers
	 * read it back with the same key.
	 */
	public static final String SCAN_DATA_KEY = "key_scan_data";
	
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Tells whether the preview surface currently exists. surfaceCreated sets it and
	 * surfaceDestroyed clears it, and onResume reads it to choose between opening the camera now
	 * and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * onResume resets this to null each time, and it is passed as is to the capture handler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume from the ringer mode, and true only when the ringer is normal.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10F;
	private boolean vibrate;
	private static final long VIBRATE_MILLIS = 200L;
	private EditText costCodeInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qrcode);
		initViews();
	}


	@Override
	protected void onDestroy() {
		// The timer is created in initViews during onCreate, so it already exists by the time the
		// activity is destroyed.
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private void initViews() {
		// CameraManager must be initialised here, because onResume and onPause later call
		// getInstance on it.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		
		RelativeLayout backBtn = (RelativeLayout) findViewById(R.id.title_left_menu);
		backBtn.setOnClickListener(new CaptureFinishListener(this));
		costCodeInput = (EditText) this.findViewById(R.id.cost_code);
		costCodeInput.addTextChangedListener(textWatcher);
	}
	
	TextWatcher textWatcher = new ConsumeCodeWatcher(this);

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view))
				.getHolder();
		// When the screen comes back, the surface may still exist, so the camera opens
		// immediately; on the first resume it opens later from surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off for this session, while vibration
		// stays on in every mode.
		if(audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// A player is built only when playBeep is true and none exists yet, so a player from an
		// earlier resume is reused.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Setting the handler to null makes the next initCamera build a new one instead of
			// keeping the stopped instance.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}
	
	/**
	 * Handles a scan result.
	 * 
	 * @param result
	 */
	public void handleDecode(Result result) {
		inactivityTimer.onActivity();
		// Feedback plays first; then the text goes back through setResult and the activity
		// finishes, so the scan ends with this single result.
		playBeepAndVibrate();
		Intent intent = new Intent();
		intent.putExtra(SCAN_DATA_KEY, result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening the driver throws an IOException or a RuntimeException, the method
			// returns without creating a handler, so no decoding starts.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps a single handler per camera session, and onPause resets it between
		// sessions.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guard stops repeated surfaceCreated calls from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null between onPause and the next successful initCamera.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	
	private void initBeepSound() {
		if(playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.beep);
			try {
				// The descriptor covers only the beep's byte range inside the raw resource, so the
				// offset and length are passed along with it.
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();

				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If loading or preparing fails, the player is set to null, so playBeepAndVibrate
				// skips the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if(playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if(vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MILLIS);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new PlaybackRewindListener(this);

	@Override
	public void onEvent(Event event) {
		dismissProgress();
		// Only USER_CONSUME replies are handled. Code 201 finishes the screen, while 404 and any
		// other code only show a message and leave the screen open.
		if (event != null && event.extra != null) {
			if (event.what == SupplierApi.USER_CONSUME) {
				ApiResponseModel response = (ApiResponseModel) event.extra;
				if (response.code.equals("201")) {
					showToast("用户消费成功");
					finish();
				} else if (response.code.equals("404")) {
					showToast("未找到该消费码");
				} else {
					showToast(response.msg);
				}
			}
		}
	}
}
