/*
 * Checks DBManager's local history under Robolectric: viewed questions and search words are saved
 * with a millisecond time string, read back newest first, and kept once per id or keyword. A
 * DBManager is built on the Robolectric application before every test.
 */
package cc.galbetro.zhishangquan_android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.galbetro.zhishangquan_android.bean.db.Question;
import cc.galbetro.zhishangquan_android.bean.db.SearchWord;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private DBManager db;

    @Before
    public void open() {
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    /** Times as the screens write them: fixed-width millisecond strings. */
    private static String time(int i) {
        // Adds i seconds to a thirteen-digit millisecond base, so every value has the same width
        // and comparing the strings gives the same order as comparing the times: time(3) is
        // "1700000003000".
        return String.valueOf(1700000000000L + i * 1000L);
    }

    @Test
    public void viewedQuestionsKeepTheFifteenNewestNewestFirst() {
        // Seventeen saves with rising times. With room for fifteen, the two oldest (ids 1 and 2)
        // must be dropped, which leaves ids 17 down to 3.
        for (int i = 1; i <= 17; i++) {
            db.saveOrUpdateQuestion(String.valueOf(i), time(i));
        }
        List<Question> list = db.findAllQuestions();
        assertEquals(15, list.size());
        assertEquals("17", list.get(0).getQuestionId());
        assertEquals("3", list.get(14).getQuestionId());
    }

    @Test
    public void viewingAgainMovesTheQuestionToTheTopWithoutADuplicate() {
        db.saveOrUpdateQuestion("1", time(1));
        db.saveOrUpdateQuestion("2", time(2));
        // Saving id 1 again with a later time must update its row, not add one. So the count stays
        // 2, and id 1 leads with time(3).
        db.saveOrUpdateQuestion("1", time(3));
        List<Question> list = db.findAllQuestions();
        assertEquals(2, list.size());
        assertEquals("1", list.get(0).getQuestionId());
        assertEquals(time(3), list.get(0).getCreateTime());
    }

    @Test
    public void searchWordsAreKeptOnceNewestFirstAndCleared() {
        db.saveOrUpdateSearchWord("java", time(1));
        db.saveOrUpdateSearchWord("android", time(2));
        // A repeated keyword moves to the front once, ahead of "android", which was saved later
        // than the first "java".
        db.saveOrUpdateSearchWord("java", time(3));
        List<SearchWord> words = db.findAllSearchWord();
        assertEquals(2, words.size());
        assertEquals("java", words.get(0).getKeyWord());
        assertEquals("android", words.get(1).getKeyWord());
        assertTrue(db.isExistsSearchWord("android"));

        // Clearing must leave an empty list, not null.
        db.deleteAllSearchWord();
        assertTrue(db.findAllSearchWord().isEmpty());
    }
}
