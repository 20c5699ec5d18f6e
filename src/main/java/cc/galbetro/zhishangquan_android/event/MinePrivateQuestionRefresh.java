/*
 * Declares an empty class with no fields or methods, so only its type can tell its instances
 * apart.
 */
package cc.galbetro.zhishangquan_android.event;

public class MinePrivateQuestionRefresh {
}
