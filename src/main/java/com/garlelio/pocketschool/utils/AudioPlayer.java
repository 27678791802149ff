/*
 * Plays one voice clip at a time through a single shared MediaPlayer and keeps optional on-screen
 * controls in step with it. The player is created lazily: the first play() starts asynchronous
 * preparation, and onPrepared calls play() again to start it. While the clip plays, a main-thread
 * runnable polls the position every PROGRESS_DELAY_MS and moves the seek bar and time label, and
 * it stops itself once playback stops. Each player callback checks that its player is still the
 * current one, so callbacks from a player that was replaced or released do nothing. release()
 * clears the player, both flags and all view references, and init() calls it first.
 */
package com.garlelio.pocketschool.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;

import java.util.Locale;

/**
 * One shared audio player for voice announcements. Typical use:
 * release(), then init(context, uri).useDefaultUi(container, inflater), then play().
 * The default UI (layout audio_player_ui) has a play/pause button, a seek bar and the
 * current/total times. release() stops the clip and frees the player; it is safe at any time.
 */
public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * At 500 ms the seek bar and current time refresh twice a second while playing.
     */
    private static final int PROGRESS_DELAY_MS = 500;
    private static AudioPlayer instance;

    private Context mContext;
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only in onPrepared for the current player and reset by release(); no seek, start or
     * position read happens while it is false.
     */
    private boolean prepared;
    /**
     * Tells onPrepared to start playback; it is set by preparePlayer and by play() calls made
     * during preparation.
     */
    private boolean playWhenPrepared;

    private Button btnPlayPause;
    private SeekBar seekBar;
    private TextView tvCurrentTime, tvTotalTime;

    /**
     * Bound to the main looper, so the progress loop touches the views on the UI thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reposts only while playing, so the loop ends by itself after pause, completion or
            // release.
            if (mMediaPlayer != null && prepared && isPlaying()) {
                progressHandler.postDelayed(this, PROGRESS_DELAY_MS);
            }
        }
    };

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** Sets the clip to play (a file or an http URL); any earlier clip is released. */
    public AudioPlayer init(Context context, Uri uri) {
        release();
        // The application context outlives any screen, so the shared instance keeps no activity
        // reference.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUri = uri;
        return this;
    }

    /** Puts the player's controls into container (nothing when container is null). */
    public AudioPlayer useDefaultUi(ViewGroup container, LayoutInflater inflater) {
        if (container == null) {
            return this;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        // Inflated unattached and then added after removeAllViews, so the container holds only
        // these controls.
        View ui = inflater.inflate(R.layout.audio_player_ui, container, false);
        container.removeAllViews();
        container.addView(ui);

        btnPlayPause = (Button) ui.findViewById(R.id.audio_play_pause);
        seekBar = (SeekBar) ui.findViewById(R.id.audio_seek_bar);
        tvCurrentTime = (TextView) ui.findViewById(R.id.audio_current_time);
        tvTotalTime = (TextView) ui.findViewById(R.id.audio_total_time);

        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by updateProgress, which would
                // otherwise seek to the position just read. Progress is in milliseconds because
                // showDuration sets the maximum to the duration.
                if (fromUser && mMediaPlayer != null && prepared) {
                    mMediaPlayer.seekTo(progress);
                    setTime(tvCurrentTime, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Controls attached after preparation get the duration and position at once; otherwise
        // onPrepared fills them in.
        if (mMediaPlayer != null && prepared) {
            showDuration();
            updateProgress();
        }
        updateButton();
        return this;
    }

    /** Starts playing: prepares the clip first (asynchronously) when needed. */
    public void play() {
        if (mUri == null || mContext == null) {
            return;
        }
        // First call: preparePlayer sets playWhenPrepared, so onPrepared calls play() again and
        // takes the prepared branch.
        if (mMediaPlayer == null) {
            preparePlayer();
            return;
        }
        if (prepared) {
            mMediaPlayer.start();
            // Removing before posting keeps a single progress loop when play() is called while
            // already playing.
            progressHandler.removeCallbacks(progressUpdater);
            progressHandler.post(progressUpdater);
            updateButton();
        } else {
            // Still preparing: the start is deferred to onPrepared.
            playWhenPrepared = true;
        }
    }

    /** Stops playing, frees the player and forgets the controls. Safe when never initialised. */
    public void release() {
        progressHandler.removeCallbacks(progressUpdater);
        if (mMediaPlayer != null) {
            try {
                // stop() can throw in states where the player never started or was not prepared.
                mMediaPlayer.stop();
            } catch (Exception e) {
                // not started or not prepared: nothing to stop
            }
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "release: " + e);
            }
        }
        // Cleared even if stop or release threw, so the next play() builds a fresh player.
        mMediaPlayer = null;
        prepared = false;
        playWhenPrepared = false;
        btnPlayPause = null;
        seekBar = null;
        tvCurrentTime = null;
        tvTotalTime = null;
    }

    private void preparePlayer() {
        final MediaPlayer player = new MediaPlayer();
        // Assigned before the listeners are set, because each listener compares its player with
        // mMediaPlayer.
        mMediaPlayer = player;
        prepared = false;
        playWhenPrepared = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A player replaced by init() or release() may still call back; only the
                    // current one counts.
                    if (mp != mMediaPlayer) {
                        return;
                    }
                    prepared = true;
                    showDuration();
                    if (playWhenPrepared) {
                        playWhenPrepared = false;
                        // Now that prepared is true, play() starts the player and the progress
                        // loop.
                        play();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mMediaPlayer) {
                        return;
                    }
                    progressHandler.removeCallbacks(progressUpdater);
                    if (seekBar != null) {
                        // Filled to the maximum, since the last poll may lag the real end by up to
                        // PROGRESS_DELAY_MS.
                        seekBar.setProgress(seekBar.getMax());
                    }
                    setTime(tvCurrentTime, mp.getDuration());
                    updateButton();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "Cannot play " + mUri + " (" + what + ", " + extra + ")");
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call onCompletion.
                    if (mp == mMediaPlayer) {
                        release();
                    }
                    return true;
                }
            });
            player.setDataSource(mContext, mUri);
            // Preparation runs off the calling thread, so an http URL does not block the UI.
            player.prepareAsync();
        } catch (Exception e) {
            // A bad Uri or an unreadable source fails here, and the half-built player is released.
            Log.e(TAG, "Cannot play " + mUri + ": " + e);
            release();
        }
    }

    private void pause() {
        if (mMediaPlayer != null && prepared && isPlaying()) {
            mMediaPlayer.pause();
        }
        progressHandler.removeCallbacks(progressUpdater);
        updateButton();
    }

    private boolean isPlaying() {
        try {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void showDuration() {
        if (mMediaPlayer == null) {
            return;
        }
        // getDuration returns -1 when the length is unknown, which is clamped to 0.
        int duration = Math.max(mMediaPlayer.getDuration(), 0);
        if (seekBar != null) {
            seekBar.setMax(duration);
        }
        setTime(tvTotalTime, duration);
    }

    private void updateProgress() {
        if (mMediaPlayer == null || !prepared) {
            return;
        }
        int position = mMediaPlayer.getCurrentPosition();
        if (seekBar != null) {
            seekBar.setProgress(position);
        }
        setTime(tvCurrentTime, position);
    }

    private void updateButton() {
        if (btnPlayPause != null) {
            btnPlayPause.setText(isPlaying() ? R.string.utils_pause : R.string.utils_play);
        }
    }

    private static void setTime(TextView textView, int millis) {
        if (textView == null) {
            return;
        }
        // Minutes are not capped at 59: 125400 ms gives 125 s, shown as "02:05", while 3725000 ms
        // gives "62:05".
        int seconds = Math.max(millis, 0) / 1000;
        textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }
}
