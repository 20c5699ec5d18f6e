/*
 * Two no-argument hooks, one signalling readiness and one signalling playback completion.
 */
package cc.galbetro.zhishangquan_android.audio;

public interface MyPlayerCallback {
	void onPrepared();
	void onCompletion();
}
