// Stand-in for the Agora video SDK: where a user's video would be drawn (nothing is drawn here).
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
	public VideoCanvas(View view, int renderMode, int uid) {
	}
}
