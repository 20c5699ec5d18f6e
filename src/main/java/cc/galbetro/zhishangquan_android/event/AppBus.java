package cc.galbetro.zhishangquan_android.event;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app. Events are posted on the main thread, which Otto's default
 * thread check enforces.
 */
public class AppBus {
    /**
     * One Bus for the process; a subscriber only receives events posted on the same instance it
     * registered with.
     */
    private static final Bus BUS = new Bus();

    private AppBus() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
