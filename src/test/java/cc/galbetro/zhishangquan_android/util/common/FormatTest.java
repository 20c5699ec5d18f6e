/*
 * Robolectric tests of the text helpers the screens use: money in fen as yuan, remaining time, day
 * or date, and the SMS countdown on a button. The runner is needed only for TextView and the main
 * looper, and no backend is involved.
 */
package cc.galbetro.zhishangquan_android.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Money, time and countdown texts that the screens show. */
@RunWith(RobolectricTestRunner.class)
public class FormatTest {

    @Test
    public void moneyInFenShowsAsYuanWithoutTrailingZeros() {
        // 500 fen over 100 is 5.00, shown as "5" with the trailing zeros removed.
        assertEquals("5", NumberUtil.roundWithtwo(500, 100));
        assertEquals("12.5", NumberUtil.roundWithtwo(1250, 100));
        assertEquals("0.01", NumberUtil.roundWithtwo(1, 100));
        // 10/3 is rounded to two decimals, 3.33.
        assertEquals("3.33", NumberUtil.roundWithtwo(10.0 / 3));
        assertEquals("2", NumberUtil.roundWithtwo(2.0));
    }

    @Test
    public void remainingTimeShowsDaysAndHoursOrHoursAndMinutesAndNothingWhenPast() {
        long now = System.currentTimeMillis();
        long minute = TimeUnit.MINUTES.toMillis(1);
        // 30 hours is 1 day and 6 hours. The extra minute keeps the value above 30 hours while
        // time passes before the call.
        assertEquals("1天6小时", TimeFormater.durationTime(now + TimeUnit.HOURS.toMillis(30) + minute));
        // 125 minutes is 2 hours and 5 minutes. The extra 30 seconds are a margin for the same
        // reason.
        assertEquals("2小时5分钟", TimeFormater.durationTime(now + TimeUnit.MINUTES.toMillis(125) + 30000));
        assertEquals("", TimeFormater.durationTime(now - minute));
    }

    @Test
    public void dayTimeShowsTheClockOnlyForToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 5);
        assertEquals("00:05", TimeFormater.formatDayTime(today.getTimeInMillis()));

        // the same day of month in another month of this year is not today
        int day = today.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the month changes, so that for example the 31st is not rolled
        // into the next month while February is tried. The loop always finds another month long
        // enough to hold the day.
        Calendar otherMonth = (Calendar) today.clone();
        otherMonth.set(Calendar.DAY_OF_MONTH, 1);
        for (int m = 0; m < 12; m++) {
            otherMonth.set(Calendar.MONTH, m);
            if (m != today.get(Calendar.MONTH) && otherMonth.getActualMaximum(Calendar.DAY_OF_MONTH) >= day) {
                break;
            }
        }
        otherMonth.set(Calendar.DAY_OF_MONTH, day);
        assertEquals(TimeFormater.formatWithLine(otherMonth.getTimeInMillis()),
                TimeFormater.formatDayTime(otherMonth.getTimeInMillis()));

        // The same date one year earlier is also shown as a full date.
        Calendar lastYear = (Calendar) today.clone();
        lastYear.add(Calendar.YEAR, -1);
        assertEquals(TimeFormater.formatWithLine(lastYear.getTimeInMillis()),
                TimeFormater.formatDayTime(lastYear.getTimeInMillis()));
    }

    @Test
    public void smsCountdownBlocksTheButtonThenOffersARetry() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        // A 60-second countdown ticking every second must show "60秒" and block clicks at once.
        new CountDownTimerUtils(button, 60000, 1000).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", button.getText().toString());
        assertFalse(button.isClickable());

        // 61 seconds take the timer past its end, which offers the retry text and makes the button
        // clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isClickable());
    }
}
