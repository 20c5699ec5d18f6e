/*
 * Empty Serializable base that most request beans here extend.
 */
package cc.galbetro.zhishangquan_android.bean.request;

import java.io.Serializable;

public class BaseRequest implements Serializable {
}
