/*
 * Receives a byte array plus begin and end int bounds per call.
 */
package cc.galbetro.zhishangquan_android.audio;

public interface RecordStreamListener {
	void recordOfByte(byte[] data, int begin, int end);
}
