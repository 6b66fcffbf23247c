/*
 * Contract for a playback control view: callers activate it, attach a progress listener, push
 * video, audio, buffered and maximum positions, and animate its visibility.
 */
package player.controls;

import android.view.View;
import android.view.animation.Animation;

import player.callback.ProgressListener;

public interface MediaControls {

	void setActive(boolean active);

	void setListener(ProgressListener listener);

	void setProgress(int videoPosition, int audioPosition);

	void setBufferedProgress(int bufferedPosition);

	void setMaxProgress(int max);

	void animateVisibility(boolean visible, Animation animation);

	View getView();
}
