/*
 * Reads and writes the question and search-keyword history tables through one writable
 * SQLiteDatabase. The constructor opens it, and every method shares it until closeDb. Each table
 * has a save-or-update path that rewrites create_time when the key already exists and inserts a
 * row otherwise. The question path also removes an old row once 15 are stored. Both list queries
 * sort by create_time descending as text, so the order is right only when the time strings sort
 * correctly as text.
 */
package cc.galbetro.zhishangquan_android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.galbetro.zhishangquan_android.bean.db.Question;
import cc.galbetro.zhishangquan_android.bean.db.SearchWord;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;
	/**
	 * These names must match DBHelper's table names exactly, including the quesiton spelling.
	 */
	private static final String TB_LOOK_NAME = "look_quesiton";
	private static final String TB_SEARCH_NAME = "search_word";

	public DBManager(Context context) {

		helper = new DBHelper(context);
		// Opened once here and reused by every method; calls made after closeDb run against a
		// closed database.
		db = helper.getWritableDatabase();
	}

	/*********************************** 浏览保存问题 ************************************/
	/**
	 * 判断更新数据库信息，保留最近15条做缓存
	 */
	public void saveOrUpdateQuestion(String questionId, String createTime) {
		// 更新
		ContentValues values = new ContentValues();
		values.put("create_time", createTime);
		values.put("quesiton_id", questionId);
		// 更新，返回影响的行数，大于0，更新成功
		int rows = db.update(TB_LOOK_NAME, values, "quesiton_id =?",
				new String[] { questionId });
		// Zero rows updated means no row exists yet for this id, so the insert branch runs.
		if (rows <= 0) {
			// 获取所有
			List<Question> list = findAllQuestions();
			// findAllQuestions sorts newest first, so index 14 is the oldest entry when exactly 15
			// rows exist. Example: with 15 stored rows, the 15th is deleted, then the new row is
			// inserted, which leaves 15.
			if (list.size() >= 15) {
				// 删除最后的一条
				deleteQuestion(list.get(14).getQuestionId());
			}
			// 插入
			db.insert(TB_LOOK_NAME, null, values);
		}
	}

	/**
	 * Inserts unconditionally, with no duplicate check or trimming; saveOrUpdateQuestion is the
	 * path that avoids a second row for an id.
	 */
	public void insertQuestion(String questionId, String createTime) {

		String sql = "INSERT INTO " + TB_LOOK_NAME
				+ " (quesiton_id,create_time) VALUES(?,?)";
		Object[] bindArgs = { questionId, createTime };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Changes only create_time; if the id is absent, no rows match and no error is raised.
	 */
	public void updateQuestion(String questionId, String createTime) {

		String sql = "UPDATE " + TB_LOOK_NAME
				+ " SET create_time=? WHERE quesiton_id=?";
		Object[] bindArgs = { createTime, questionId };
		db.execSQL(sql, bindArgs);
	}

	public void deleteQuestion(String questionId) {

		String sql = "DELETE FROM " + TB_LOOK_NAME + " WHERE quesiton_id=?";
		Object[] bindArgs = { questionId };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 查询所有问题
	 */
	public List<Question> findAllQuestions() {

		List<Question> questions = new ArrayList<Question>();

		String sql = "SELECT * FROM " + TB_LOOK_NAME
				+ " ORDER BY create_time DESC";
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			// Indices follow DBHelper's column order of 0 _id, 1 quesiton_id and 2 create_time,
			// which SELECT * depends on.
			int qid = cursor.getInt(0);
			String questionId = cursor.getString(1);
			String createTime = cursor.getString(2);
			Question q = new Question();
			q.setQuestionId(questionId);
			q.setCreateTime(createTime);
			questions.add(q);
		}
		cursor.close();
		return questions;

	}

	/**
	 * 查询数据库是否存在传入的这条数据
	 */
	public boolean isExistsQuestion(String queestionId) {

		String sql = "SELECT quesiton_id from " + TB_LOOK_NAME
				+ " where quesiton_id = ?";
		// For a null argument, String.valueOf returns the text "null", so the query then searches
		// for that literal string.
		String param = String.valueOf(queestionId);
		String[] selectionArgs = { param };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		// Only the row count matters, so one or several matching rows both give true.
		int count = cursor.getCount();
		cursor.close();

		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/*********************************** 搜索词保存 ************************************/
	public void insertSearchWord(String keyWord, String createTime) {

		String sql = "INSERT INTO " + TB_SEARCH_NAME
				+ " (key_word,create_time) VALUES(?,?)";
		Object[] bindArgs = { keyWord, createTime };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Like updateQuestion, this silently matches nothing when the keyword is absent.
	 */
	public void updateSearchWord(String keyWord, String createTime) {

		String sql = "UPDATE " + TB_SEARCH_NAME
				+ " SET create_time=? WHERE key_word=?";
		Object[] bindArgs = { createTime, keyWord };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 判断更新数据库信息
	 */
	public void saveOrUpdateSearchWord(String keyWord, String createTime) {

		// 更新
		ContentValues values = new ContentValues();
		values.put("create_time", createTime);
		values.put("key_word", keyWord);
		// 更新，返回影响的行数，大于0，更新成功
		int rows = db.update(TB_SEARCH_NAME, values, "key_word =?",
				new String[] { keyWord });
		// Unlike the question path, nothing caps this table, so it grows until deleteSearchWord or
		// deleteAllSearchWord removes rows.
		if (rows <= 0) {
			// 插入
			db.insert(TB_SEARCH_NAME, null, values);
		}
	}

	public void deleteSearchWord(String keyWord) {

		String sql = "DELETE FROM " + TB_SEARCH_NAME + " WHERE key_word=?";
		Object[] bindArgs = { keyWord };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Removes every keyword row; SQLite keeps the AUTOINCREMENT counter, so new _id values
	 * continue upward.
	 */
	public void deleteAllSearchWord() {

		String sql = "DELETE FROM " + TB_SEARCH_NAME;
		db.execSQL(sql);
	}

	/**
	 * 查询所有搜索词(最近搜索信息)
	 */
	public List<SearchWord> findAllSearchWord() {

		List<SearchWord> searchWords = new ArrayList<SearchWord>();

		// SQLite matches column names case-insensitively, so CREATE_TIME refers to create_time.
		String sql = "SELECT * FROM " + TB_SEARCH_NAME
				+ " ORDER BY CREATE_TIME DESC";
		Cursor cursor = db.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			// Index 1 is key_word and index 2 is create_time, matching DBHelper's CREATE TABLE
			// order.
			int qid = cursor.getInt(0);
			String keyWord = cursor.getString(1);
			String createTime = cursor.getString(2);
			SearchWord w = new SearchWord();
			w.setKeyWord(keyWord);
			w.setCreateTime(createTime);
			searchWords.add(w);
		}
		cursor.close();
		return searchWords;

	}

	/**
	 * 查询数据库是否存在传入的这条数据
	 */
	public boolean isExistsSearchWord(String keyWord) {

		String sql = "SELECT key_word from " + TB_SEARCH_NAME
				+ " where  key_word = ?";
		String param = String.valueOf(keyWord);
		String[] selectionArgs = { param };
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Closes the shared handle; this instance cannot be used afterwards, and a new DBManager is
	 * needed to reopen it.
	 */
	public void closeDb() {

		db.close();
	}
}
