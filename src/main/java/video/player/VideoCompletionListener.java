package video.player;

import android.media.MediaPlayer;

import com.valmeto.echeckform.imageextractor.ExtractFromVideo;

/**
 * Resets the player when playback ends so the button offers Play again.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		e.d.b.b.a.Q0(video.logTag, "onCompletion");
		// Playback is stopped before the label changes, so a tap on Play after completion starts
		// fresh.
		video.stopPlayback();
		video.playButton.setText("Play");
	}

	public final ExtractFromVideo video;

	public VideoCompletionListener(ExtractFromVideo video) {
		this.video = video;
	}
}
