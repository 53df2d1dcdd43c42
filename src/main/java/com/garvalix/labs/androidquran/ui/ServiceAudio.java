/*
 * Plays audio through a MediaPlayer held in a public field, mirrors its state into a
 * MediaSessionCompat, and shows a media-style notification with a single play/pause button.
 * onCreate must run first: it builds and activates the session, caches its token and registers the
 * noisy-audio receiver. After that, MediaPlayer callbacks, start commands carrying ACTION_PLAY or
 * ACTION_PAUSE, and audio focus changes each call updatePlaybackState and showNotification, and
 * set or clear finished. onDestroy undoes the setup: it stops and releases the player, cancels the
 * notification, unregisters the receiver and releases the session.
 */
package com.garvalix.labs.androidquran.ui;

import com.garvalix.labs.androidquran.R;

import compat.ColorCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Surface;
import android.widget.MediaController;

import androidx.media.session.MediaButtonReceiver;

import callback.SessionCallback;

import androidx.media.app.NotificationCompat.MediaStyle;

import service.ServiceReceiver;
import service.LocalBinder;

import java.util.Random;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import channels.ChannelHelper;

public class ServiceAudio extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
									MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener, MediaController.MediaPlayerControl {
	/**
	 * Returned as the zero fallback by getAudioSessionId, getCurrentPosition and getDuration.
	 */
	public static final int ZERO;

	/**
	 * Each of these two actions is both what the notification button sends back to onStartCommand
	 * and what showNotification broadcasts locally.
	 */
	public static final String ACTION_PLAY = "net.jalrodex.message.action.PLAY";
	public static final String ACTION_PAUSE = "net.jalrodex.message.action.PAUSE";
	/**
	 * Passed as the channel id to NotificationCompat.Builder in showNotification.
	 */
	public static final String NOTIFICATION_CHANNEL = "Islam.ms Quran Message Player";
	/**
	 * The same id is used by notify and by every cancel, so they always target the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 1137;

	static {
		ZERO = 0;
	}

	public Context							appContext;

	/**
	 * Set true on completion, on error and on a successful stop in onDestroy, and set false once
	 * the player is prepared.
	 */
	public boolean							finished;
	public int								currentId;
	public String							currentSource;

	public MediaSessionCompat				mediaSession;
	public MediaSessionCompat.Token			sessionToken;

	/**
	 * Written by onBufferingUpdate and read back through getBufferPercentage.
	 */
	public int								bufferPercentage;

	/**
	 * Handed out by onBind to any component that binds.
	 */
	public final LocalBinder				binder				= new LocalBinder(this);
	public MediaPlayer						mediaPlayer			= null;
	private final Random					rand				= new Random();


	/**
	 * All three checks must pass. A null appContext always fails, while a null currentSource
	 * accepts any source. For example, with currentSource null and currentId 3, an id of 3 with
	 * the same context returns true whatever fullSource is.
	 */
	public final boolean isCurrentSession(int id, Context context, String fullSource) {			//Checks whether context, source and id belong to the current session
		if (appContext != null && appContext.equals(context))
			if (currentSource == null || currentSource.equals(fullSource))
				if (currentId == id)
					return true;

		return false;
	}

	/**
	 * Registered for ACTION_AUDIO_BECOMING_NOISY in onCreate and unregistered in onDestroy.
	 */
	public final ServiceReceiver noisyReceiver = new ServiceReceiver(this, 1);	//Create new broadcast receiver
	private final ServiceReceiver receiver = new ServiceReceiver(this, 0);	//Create new broadcast receiver

	/**
	 * Installed as the session callback in onCreate.
	 */
	public final SessionCallback sessionCallback = new SessionCallback(this);


	/**
	 * The title is read from the session metadata, so metadata must already be set, or the null
	 * result is dereferenced. action is what the button will send, and title is its label. For
	 * example, ACTION_PLAY gives a play icon and a dismissible notification.
	 */
	public final void showNotification(String action, String title) {
		final MediaControllerCompat controller = mediaSession.getController();
		final MediaMetadataCompat mediaMetadata = controller.getMetadata();
		final MediaDescriptionCompat description = mediaMetadata.getDescription();

		final Intent serviceIntent = new Intent(this, ServiceAudio.class);
		final Intent activityIntent = new Intent(getApplicationContext(), InfoTab.class);

		// Index 0 is the only action added, so the compact view shows that one button.
		int playPauseButtonPosition = 0;

		serviceIntent.setAction(action);

		// Tells local listeners which action the button now offers.
		LocalBroadcastManager.getInstance(this).sendBroadcast(serviceIntent);

		// The intents differ only by action, so play and pause yield distinct PendingIntents even
		// with request code 0.
		final PendingIntent playPausePendingIntent = PendingIntent.getService(this, 0, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
		final PendingIntent notificationContentPendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);

		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int notificationIcon = R.mipmap.ic_pause_black_24dp;
		boolean ongoing = true;

		// A paused notification is not ongoing, so the user can swipe it away.
		if (action.equals(ServiceAudio.ACTION_PLAY)) {
			notificationIcon = R.mipmap.ic_play_arrow_black_24dp;
			ongoing = false;
		}

			/* Set notification color */
		int color;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			color = ColorCompat.getColor(getResources());
		else
			color = getResources().getColor(R.color.primary);

			/* Create notification channel, only needed on Android Oreo and newer versions */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			final NotificationChannel notificationChannel = ChannelHelper.createChannel();

			ChannelHelper.configureChannel(notificationChannel);
			ChannelHelper.configureChannelExtras(notificationChannel);

			notificationManager.createNotificationChannel(notificationChannel);
		}

		final Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),R.mipmap.icon);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL);

		builder.setSmallIcon(R.mipmap.ic_music_note_black_24dp);
		builder.setLargeIcon(largeIcon);
		builder.setColor(color);
		builder.setOngoing(ongoing);
		builder.setContentTitle(description.getTitle());
		builder.setVisibility(Notification.VISIBILITY_PUBLIC);

		builder.addAction(notificationIcon, title, playPausePendingIntent);								//Play,Pause

		// Priority only affects devices before Oreo; on newer ones the channel importance applies.
		builder.setPriority(Notification.PRIORITY_LOW);
		builder.setContentIntent(notificationContentPendingIntent);

		final MediaStyle mediaStyle = new MediaStyle();

		mediaStyle.setShowActionsInCompactView(playPauseButtonPosition);
		// Linking the session token lets the system pair this notification with the media
		// session's controls.
		mediaStyle.setMediaSession(sessionToken);

		builder.setStyle(mediaStyle);

		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public final void setSurfaceTexture(SurfaceTexture surfaceTexture) {
		// Wraps the texture in a new Surface on each call; does nothing while there is no player.
		if (mediaPlayer != null)
			mediaPlayer.setSurface(new Surface(surfaceTexture));
	}

	/**
	 * Chooses which transport actions controllers may offer for the given state. For example,
	 * STATE_PAUSED yields PLAY_PAUSE | SEEK_TO | PLAY.
	 */
	public final void updatePlaybackState(int state) {
		long bitmask = switch (state) {
			case PlaybackStateCompat.STATE_PLAYING ->
					PlaybackStateCompat.ACTION_PLAY_PAUSE
							| PlaybackStateCompat.ACTION_SEEK_TO
							| PlaybackStateCompat.ACTION_PAUSE;
			case PlaybackStateCompat.STATE_PAUSED ->
					PlaybackStateCompat.ACTION_PLAY_PAUSE
							| PlaybackStateCompat.ACTION_SEEK_TO
							| PlaybackStateCompat.ACTION_PLAY;
			case PlaybackStateCompat.STATE_NONE ->
					PlaybackStateCompat.ACTION_PLAY_FROM_URI
							| PlaybackStateCompat.ACTION_PLAY_PAUSE
							| PlaybackStateCompat.ACTION_SEEK_TO;
			case PlaybackStateCompat.STATE_BUFFERING ->
					PlaybackStateCompat.ACTION_PLAY_FROM_URI
							| PlaybackStateCompat.ACTION_PLAY_PAUSE;
			// STATE_STOPPED, sent by onCompletion and onError, lands here, so no actions are
			// offered.
			default ->
					0L;
		};

		// Without a player this is 0. Stamping it with elapsedRealtime and speed 1.0 lets
		// controllers extrapolate the position.
		final long currentPosition = getCurrentPosition();
		final long updateTime = SystemClock.elapsedRealtime();

		PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
		builder.setState(state, currentPosition, 1.0F, updateTime);

		builder.setActions(bitmask);

		final PlaybackStateCompat build = builder.build();

		mediaSession.setPlaybackState(build);

	}

	/**
	 * The MediaPlayerControl side reports no pause or seek ability, which matches the empty pause,
	 * seekTo and start below.
	 */
	@Override
	public final boolean canPause() {
		return false;
	}

	@Override
	public final boolean canSeekBackward() {
		return false;
	}

	@Override
	public final boolean canSeekForward() {
		return false;
	}

	@Override
	public final int getAudioSessionId() {
		return ZERO;
	}

	@Override
	public final int getBufferPercentage() {
		return bufferPercentage;
	}

	@Override
	public final int getCurrentPosition() {
		if (mediaPlayer != null)
			return mediaPlayer.getCurrentPosition();

		else
			return ZERO;
	}

	@Override
	public final int getDuration() {
		// Reports 0 unless the player is actively playing, so a paused track reads as having
		// duration 0.
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			return mediaPlayer.getDuration();

		else
			return ZERO;
	}

	@Override
	public final boolean isPlaying() {
		if (mediaPlayer == null)
			return false;

		// isPlaying throws IllegalStateException when the player is in a state that cannot answer;
		// that case is treated as not playing.
		try {
			return mediaPlayer.isPlaying();

		} catch (IllegalStateException e) {
			return false;
		}
	}

	@Override
	public final void pause() {
		//Nothing to do
	}

	@Override
	public final void seekTo(int position) {
		//Nothing to do
	}

	@Override
	public final void start() {
		//Nothing to do
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percentage) {
		bufferPercentage = percentage;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		// Marks the session stopped, flags the track as finished and removes the notification.
		updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);

		finished = true;

		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
		return false;
	}

	@Override
	public final void onCreate() {
		final ComponentName mediaButtonReceiver = new ComponentName(getApplicationContext(), MediaButtonReceiver.class);

		mediaSession = new MediaSessionCompat(getApplicationContext(), "Quran_Islam_MediaSession", mediaButtonReceiver, null);
		mediaSession.setCallback(sessionCallback, null);

		// Lets the session receive hardware media buttons and transport controls, which reach
		// sessionCallback.
		int flags = MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS;

		mediaSession.setFlags(flags);

		final Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);

		mediaButtonIntent.setClass(this, MediaButtonReceiver.class);

		final PendingIntent pendingMediaButtonIntent = PendingIntent.getBroadcast(ServiceAudio.this, 0, mediaButtonIntent, PendingIntent.FLAG_IMMUTABLE);

		mediaSession.setMediaButtonReceiver(pendingMediaButtonIntent);

		mediaSession.setActive(true);

		// Cached for showNotification's MediaStyle.
		sessionToken = mediaSession.getSessionToken();

		final IntentFilter audioIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);	//Listen for audio becoming noisy

		registerReceiver(noisyReceiver, audioIntentFilter);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null) {
			// stop throws IllegalStateException in states where stopping is not allowed. In that
			// case the notification update and finished are skipped, but release still runs.
			try {
				mediaPlayer.stop();
				showNotification(ACTION_PLAY, getString(R.string.resumeAudio));
				finished = true;

			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

			mediaPlayer.release();
		}

		// Cancelled after the update above, so no notification remains once the service is
		// destroyed.
		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);

		unregisterReceiver(noisyReceiver);

		mediaSession.release();
	}

	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);

		finished = true;

		final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		notificationManager.cancel(NOTIFICATION_ID);

		// Returning false marks the error as unhandled, so MediaPlayer then also calls
		// onCompletion.
		return false;
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		// Playback begins as soon as preparation finishes, and the notification then offers pause.
		player.start();

		updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);

		finished = false;

		showNotification(ACTION_PAUSE, getString(R.string.pauseAudio));							//Enable Pause play action
	}

	@Override
	public final void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		/* Forward media button intents to the session */
		MediaButtonReceiver.handleIntent(mediaSession, intent);

		try {
			// A null intent or null action throws NullPointerException, which is caught below and
			// stops the service. ACTION_PLAY with no player matches neither branch, so nothing
			// happens.
			if (intent.getAction().equals(ACTION_PLAY) && mediaPlayer != null) {	//Only resume
				mediaPlayer.start();

				showNotification(ACTION_PAUSE, getString(R.string.pauseAudio));
				updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
			}

			else if (intent.getAction().equals(ACTION_PAUSE)) {
				// Even without a player, the notification and session still switch to the paused
				// state.
				if (mediaPlayer != null && mediaPlayer.isPlaying())					//Only pause
					mediaPlayer.pause();

				showNotification(ACTION_PLAY, getString(R.string.resumeAudio));
				updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
			}
		}

		catch (NullPointerException e) {
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN -> {
				//Nothing to do
			}
			// Always switches the notification to resume, even if nothing was playing.
			case AudioManager.AUDIOFOCUS_LOSS -> {//Pause indefinitely
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying())
						mediaPlayer.pause();

					showNotification(ACTION_PLAY, getString(R.string.resumeAudio));
					updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			// Updates the notification and state only if playback was actually running. Focus
			// changes without a case here, such as regaining focus, neither pause nor resume.
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {//Pause temporarily
				try {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();

						showNotification(ACTION_PLAY, getString(R.string.resumeAudio));
						updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
