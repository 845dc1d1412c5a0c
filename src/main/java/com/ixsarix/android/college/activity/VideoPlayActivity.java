/*
 * Records a short camera clip or plays a saved one, depending on the "type" extra. In show mode
 * the record and save buttons are hidden, and playback on the surface is driven by btn_show,
 * btn_stop and SurceCallBack, which resumes playback after the surface is recreated. In record
 * mode the stop and show buttons are hidden, and btn_create starts recorder(), which writes a
 * 176x144 3GP clip to video.3gp under saveDir. btn_save stops the recording and finishes with
 * result 303. The camera and recorder fields are nulled after release, so each cleanup path in
 * onStop, onDestroy and the back button skips what is already gone.
 */
package com.ixsarix.android.college.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.college.R;
import com.ixsarix.android.college.camera.camera.FlashlightManager;
import com.ixsarix.android.college.utils.ActivityUtil;
import com.ixsarix.android.college.utils.ToastCommom;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends Activity {

	private Camera camera;
	private SurfaceView svVideo;
	private SurfaceHolder mSurfaceHolder;
	private Button btn_create, btn_save, btn_stop, btn_show;
	private TextView tv_topHeadText;
	private MediaRecorder recorder;
	private MediaPlayer mediaPlayer;
	/**
	 * 返回
	 */
	private LinearLayout ll_back;
	/**
	 * 视频保存目录
	 */
	private String saveDir = Environment.getExternalStorageDirectory()
			.getPath() + "/temp_image";
	/**
	 * Created with mkdirs in onCreate when missing; recorder() writes video.3gp into it.
	 */
	private File savePath;
	private String fileName, showPath, type;
	private File myRecAudioFile;
	private int width, height;
	/**
	 * Playback position in milliseconds, saved when the surface is destroyed during playback; 0
	 * means there is nothing to resume.
	 */
	private int prosition = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_play);
		ActivityUtil.addActivity(this);
		findView();
		bindEvent();
		type = getIntent().getStringExtra("type");
		savePath = new File(saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		// Show mode plays the file named by the "fileName" and "showPath" extras. Any other type,
		// including none, opens record mode.
		if ("show".equals(type)) {// 显示模式
			svVideo.getHolder().setFixedSize(176, 144); // 设置Surface分辨率
			svVideo.getHolder().addCallback(new SurceCallBack());// 在SurfaceView中加入回调函数
			fileName = getIntent().getStringExtra("fileName");
			showPath = getIntent().getStringExtra("showPath");
			btn_create.setVisibility(View.GONE);
			btn_save.setVisibility(View.GONE);
		} else {// 制作模式
			DisplayMetrics displaysMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
			// Screen pixels. They are not a frame size H.263 can encode, so the recorder does not
			// take them: it records QCIF (176x144), the size show mode plays.
			width = displaysMetrics.widthPixels;
			height = displaysMetrics.heightPixels;
			btn_stop.setVisibility(View.GONE);
			btn_show.setVisibility(View.GONE);
		}
	}

	private void findView() {
		svVideo = (SurfaceView) findViewById(R.id.sv_video);
		mSurfaceHolder = svVideo.getHolder();
		// Push-buffer surfaces are required for camera preview and media playback on older Android
		// versions; newer versions ignore this setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_create = (Button) findViewById(R.id.btn_create);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_show = (Button) findViewById(R.id.btn_show);
		tv_topHeadText = (TextView) findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		// One player serves the whole activity: play() resets it before each use, and it is
		// released only in onDestroy.
		mediaPlayer = new MediaPlayer();
	}

	private void bindEvent() {
		btn_create.setOnClickListener(new VideoOnClick());
		btn_save.setOnClickListener(new VideoOnClick());
		btn_stop.setOnClickListener(new VideoOnClick());
		btn_show.setOnClickListener(new VideoOnClick());
		ll_back.setOnClickListener(new VideoOnClick());
	}

	private final class SurceCallBack implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Resumes only when a position was saved and a file is known. For example, leaving at
			// 2300 ms replays the file and seeks to 2300. prosition is then cleared so a later
			// surface does not seek again.
			if (prosition > 0 && fileName != null) {
				play();
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.seekTo(prosition);
				}
				prosition = 0;
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 检测MediaPlayer是否正在播放
			if (mediaPlayer.isPlaying()) {
				// The player is stopped, not paused, so resuming must go through play(), which
				// prepares it again.
				prosition = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			}

		}
	}

	class VideoOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_create:
				recorder();
				break;

			case R.id.btn_save:
				// A null recorder means no recording is running: either none was started or it was
				// released after a failure.
				if (recorder == null) {
					ToastCommom.ToastShow(VideoPlayActivity.this,
							"\ufffd\ufffd\ufffd\ufffd\u03b4\u00bc\u0221\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b5!");
				} else {
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
					setResult(303);
					finish();
				}
				break;

			case R.id.btn_stop:
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				break;

			case R.id.btn_show:
				// Pausing keeps the position, but pressing again calls play(), which resets the
				// player and starts the file from the beginning.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				} else {
					play();
				}

				break;

			case R.id.ll_back:
				if (recorder != null) {
					recorder.stop();
					recorder.reset();
					recorder.release();
					recorder = null;
				}
				finish();
				break;

			default:
				break;
			}
		}
	}

	@SuppressLint("NewApi")
	public void recorder() {
		try {

			recorder = new MediaRecorder();
			camera = Camera.open();
			Camera.Parameters parameters = camera.getParameters();
			camera.setDisplayOrientation(90);
			// The flash is on when the "LIGHT_SET" preference is absent. On API level 7
			// (ECLAIR_MR1) FlashlightManager drives it; on other levels torch mode is set through
			// the camera parameters.
			boolean isFlashLightOpen = getSharedPreferences(
					"elec_preferences", MODE_PRIVATE).getBoolean(
							"LIGHT_SET", true);
			if(isFlashLightOpen){
				if (Build.VERSION.SDK.equals(String.valueOf(Build.VERSION_CODES.ECLAIR_MR1))) {
					FlashlightManager.enableFlashlight();
				} else {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			}
			camera.setParameters(parameters);
			// The camera must be unlocked before MediaRecorder can take it through setCamera.
			camera.unlock();
			recorder.setCamera(camera);
			myRecAudioFile = new File(savePath, "video.3gp");
			recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			recorder.setOrientationHint(90);
			// MediaRecorder needs a fixed order: sources before the output format, size and
			// encoders after it, then the output file, prepare and start. Any other order throws
			// IllegalStateException.
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setVideoSize(176, 144);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H263);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// Recording ends on its own at 5000 ms.
			recorder.setMaxDuration(5000);
			recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			// Removing the listener keeps a second tap from reopening the camera during recording;
			// onStop restores it.
			btn_create.setOnClickListener(null);
			ToastCommom.ToastShow(VideoPlayActivity.this,
					"\ufffd\ufffd\ufffd\ufffd\u01b5\u05bb\ufffd\ufffd\u00bc\ufffd\ufffd5\ufffd\ufffd\ufffd\ufffd!");
		} catch (IOException e) {
			e.printStackTrace();
			// Recorder and camera are released and nulled, so the save button, back button and
			// onStop treat this as no recording.
			recorder.release();
			recorder = null;
			camera.release();
			camera = null;
			ToastCommom.ToastShow(VideoPlayActivity.this, "录制失败");
		}
	}

	// 播放视频
	private void play() {

		try {
			// The file path joins showPath and fileName; any failure in setup or start ends in a
			// toast.
			File file = new File(showPath, fileName);
			mediaPlayer.reset();// 设定MediaPlayer的状态为闲置。
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设定流的类型
			mediaPlayer.setDisplay(svVideo.getHolder());// 设定视屏显示的所在。
			mediaPlayer.setDataSource(file.getAbsolutePath());// 设定获取数据的来源
			mediaPlayer.prepare();// 准备播放
			mediaPlayer.start();// 开始播放。

		} catch (Exception e) {
			e.printStackTrace();
			ToastCommom.ToastShow(VideoPlayActivity.this, "播放失败");
		}
	}

	@Override
	protected void onStop() {
		Log.d("bid", "onStop");
		// The recorder is released before the camera because it still holds the camera. Clearing
		// it restores btn_create's listener so a new recording can start on return.
		if (recorder != null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			btn_create.setOnClickListener(new VideoOnClick());
		}
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("bid", "onDestroy");
		mediaPlayer.release();
		// These act only if onStop has not already released the camera and recorder.
		if (camera != null) {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
		if (recorder != null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}

}
