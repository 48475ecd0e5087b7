/*
 * Plays a video bundled in the app's assets in a full-window overlay on top of the Unity activity,
 * and reports events back to a Unity game object by name. Calls from Unity such as Initialize,
 * Play, Pause, SetFullScreen, Destroy and ShowDialog are posted to the UI thread, where the shared
 * view, player and dialog fields are touched. Initialize builds the views. Once the TextureView's
 * surface is available, a MediaPlayer is opened on the asset path and started when it is prepared.
 * Size callbacks let the inner frame letterbox the texture. Touches, completion, errors and the
 * dialog's positive button are forwarded as onVideoTouch, onVideoFinish and onVideoError messages.
 */
package com.evritro.toypare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class VideoViewPlugin implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, TextureView.SurfaceTextureListener {
	private String gameObject = "";
	private RelativeLayout layout;
	private VideoFrame frame;
	private MediaPlayer mediaPlayer;
	private String url;
	private Dialog dialog;
	/**
	 * Set on the calling thread before the UI-thread teardown is posted, so a completion arriving
	 * in between is already suppressed.
	 */
	private boolean isDestroyed;
	
	void createView(Activity activity, float top, float left, float bottom, float right) {
		TextureView textureView = new TextureView(activity);
		textureView.setSurfaceTextureListener(this);
		
		frame = new VideoFrame(activity, top, left, bottom, right);
		frame.addView(textureView);
		
		layout = new RelativeLayout(activity);
		layout.addView(frame);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Adds the overlay above the existing content, sized to the whole window.
		activity.addContentView(layout, params);

		frame.setFullScreen(false);
	}

	void createMediaPlayer(Surface surface, String url) {
		// Replacing a player stops and releases the old one first, so only one instance ever draws
		// to the surface.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		
		try {
			mediaPlayer = new MediaPlayer();
			// The url is a path inside the APK's assets, not a network address; openFd only works
			// for assets stored uncompressed.
			AssetFileDescriptor fd = frame.getContext().getAssets().openFd(url);
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// The player holds its own duplicate of the descriptor, so it can be closed right
			// after setDataSource.
			fd.close();
			mediaPlayer.setSurface(surface);
			// Listeners registered after prepareAsync still take effect, because the prepared
			// event is delivered through this thread's looper after the current task returns.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnVideoSizeChangedListener(frame);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
		}
		catch (Exception e) {
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			// Failures to open or configure the player reach Unity the same way as playback
			// errors.
			onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}
	
	void destroy() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		if (layout != null) {
			((ViewGroup)layout.getParent()).removeView(layout);
			layout = null;
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isDestroyed) {
			UnityPlayer.UnitySendMessage(gameObject, "onVideoFinish", "");
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		UnityPlayer.UnitySendMessage(gameObject, "onVideoError", "");
		// Returning false makes MediaPlayer also call onCompletion, so Unity receives
		// onVideoFinish after onVideoError unless Destroy was called.
		return false;
	}
	
	public void Initialize(String gameObject, String url, final int top, final int left, final int bottom, final int right) {
		this.gameObject = gameObject;
		this.url = url;
		// Reset so that a plugin reused after Destroy reports completion again.
		isDestroyed = false;
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Tearing down first makes a repeated Initialize replace the overlay and player
				// instead of stacking a second one.
				destroy();
				createView(activity, top, left, bottom, right);
			}
		});
	}
	
	public void Destroy() {
		isDestroyed = true;
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				destroy();
			}
		});
	}
	
	public void Play() {
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
		});
	}
	
	public void Pause() {
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
				}
			}
		});
	}
	
	public void SetFullScreen(final boolean fullScreen) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (frame != null) {
					frame.setFullScreen(fullScreen);
				}
			}
		});
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		createMediaPlayer(new Surface(surface), url);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Pause is posted to the UI thread, so it runs after this callback. Returning true lets
		// the TextureView release the SurfaceTexture itself.
		Pause();
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
	class VideoFrame extends FrameLayout implements MediaPlayer.OnVideoSizeChangedListener {
		private TextureView texture;
		private boolean fullScreen;
		private int videoWidth;
		private int videoHeight;
		private int screenWidth;
		private int screenHeight;
		private float top;
		private float left;
		private float bottom;
		private float right;
		
		public VideoFrame(Context context, float top, float left, float bottom, float right) {
			super(context);
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
			setBackgroundColor(Color.BLACK);
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Global layout fires often; this check limits the work to real size changes
					// such as rotation. It records the frame's own size, which changeTextureSize
					// treats as the screen.
					if (screenWidth != getWidth() || screenHeight != getHeight()) {
						screenWidth = getWidth();
						screenHeight = getHeight();
						onRotateChanged(getResources().getConfiguration());
						changeTextureSize();
					}
				}
			});
		}

		@Override
		public void addView(View child) {
			// The TextureView is remembered for later resizing and centered; any other child is
			// added unchanged.
			if (child instanceof TextureView) {
				texture = (TextureView)child;
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				child.setLayoutParams(lp);
			}
			super.addView(child);
		}
		
		public void setFullScreen(boolean fullScreen) {
			this.fullScreen = fullScreen;
			onRotateChanged(getResources().getConfiguration());
		}
		
		void onRotateChanged(Configuration conf) {
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			setLayoutParams(lp);

			invalidate();
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			onRotateChanged(newConfig);
		}

		/**
		 * Fits the video inside the frame while keeping its aspect ratio. For a 1920x1080 frame
		 * and a 640x480 video, dar 1.78 is not less than ar 1.33, so dw becomes 1440 and the
		 * texture is 1440x1080, centered with bars at the sides. Before the size is known, the
		 * texture fills the frame.
		 */
		public void changeTextureSize() {
			int dw = screenWidth;
			int dh = screenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				double ar = (double)videoWidth / (double)videoHeight;
				double dar = (double)dw / (double)dh;
				if (dar < ar) {
					dh = (int)(dw / ar);
				}
				else {
					dw = (int)(dh * ar);
				}
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dw, dh, Gravity.CENTER);
			texture.setLayoutParams(lp);
			texture.invalidate();
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			videoWidth = width;
			videoHeight = height;
			onRotateChanged(getResources().getConfiguration());
			changeTextureSize();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				UnityPlayer.UnitySendMessage(gameObject, "onVideoTouch", "");
			}
			// Every event is consumed so touches do not reach the Unity view beneath, and only the
			// finger lift sends a message.
			return true;
		}
	}
	
	public void ShowDialog(final String title, final String message, final String positiveButtonTitle, final String negativeButtonTitle) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog = createDialog(activity, title, message, positiveButtonTitle, negativeButtonTitle);
				// Stored so that destroy can dismiss it; a second ShowDialog overwrites the
				// reference to the first.
				dialog.show();
			}
		});
	}
	
	Dialog createDialog(Context activity) {
		// Supplies fixed default texts for the title, message and both buttons.
		return createDialog(activity, "確認", "オープニングムービーをスキップしますか？", "スキップ", "キャンセル");
	}
	
	Dialog createDialog(Context activity, String title, String message, String positiveButtonTitle, String negativeButtonTitle) {
		final AlertDialog.Builder alertDlg = new AlertDialog.Builder(activity);
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);

		alertDlg.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reuses the completion path, so Unity gets onVideoFinish unless Destroy was
				// called. The player itself is not stopped here.
				onCompletion(mediaPlayer);
			}
		});
		alertDlg.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDlg.create();
	}
}
