/*
 * Drives VideoViewPlugin the way Unity scripts do and checks both the MediaPlayer state, through
 * Robolectric's ShadowMediaPlayer, and the messages the plug-in sends to the Unity object named
 * Movie. startVideo builds the game's activity, creates the video overlay and hands its
 * TextureView a surface so playback can start; each test then touches, pauses, errors or skips and
 * compares the Unity log.
 */
package com.evritro.toypare;

import static com.pelsatro.webview.LaunchTest.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.ViewGroup;

import com.pelsatro.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** How Unity drives the video plug-in: the calls below are the ones the game's scripts make. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewPluginTest {
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	private ViewGroup startVideo(VideoViewPlugin plugin) {
		// Every data source is reported as a 1000 ms clip with no preparation delay, so it
		// prepares at once and completes after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Collects the shadow of each MediaPlayer the plug-in creates, so players.get(0) is the
		// first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		plugin.Initialize("Movie", "opening.mp4", 0, 0, 0, 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The overlay is the last child added to the content view, and its first child is the
		// frame holding the TextureView.
		ViewGroup frame = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
		TextureView texture = (TextureView) frame.getChildAt(0);
		// Robolectric renders nothing, so the test calls the surface listener itself with a
		// 640x360 surface.
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
		ShadowLooper.idleMainLooper();
		return frame;
	}

	@Test
	public void playsAssetToTheEndAndIsTouchedPausedAndDestroyed() {
		VideoViewPlugin plugin = new VideoViewPlugin();
		ViewGroup frame = startVideo(plugin);
		ShadowMediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		plugin.Pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		plugin.SetFullScreen(true);
		plugin.Play();
		// Two seconds of looper time passes the clip's 1000 ms end, so completion fires and
		// onVideoFinish follows the earlier touch message.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("Movie.onVideoTouch()\nMovie.onVideoFinish()\n", unityMessages());

		plugin.Destroy();
		// Destroy takes the overlay out of the content view, leaving the frame with no
		// grandparent, and releases the player.
		assertNull(frame.getParent().getParent());
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void errorsAndTheSkipDialogReachUnity() {
		VideoViewPlugin plugin = new VideoViewPlugin();
		startVideo(plugin);
		players.get(0).invokeErrorListener(1, 0); // an unhandled error also completes the video, as Android does
		plugin.ShowDialog("Skip?", "Skip the movie?", "Skip", "Cancel");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive Skip button ends the video too, giving the second onVideoFinish in the
		// expected log.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Movie.onVideoError()\nMovie.onVideoFinish()\nMovie.onVideoFinish()\n", unityMessages());
	}
}
