/*
 * Shows one stored search keyword in a single text view.
 */
package cc.galbetro.zhishangquan_android.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cc.galbetro.zhishangquan_android.R;
import cc.galbetro.zhishangquan_android.bean.db.SearchWord;

import com.galbetro.swiperefreshrecyclerview_library.adapter.BaseViewHolder;

public class SearchWordHolder extends BaseViewHolder<SearchWord> {

    private TextView tv_word;

    public SearchWordHolder(ViewGroup parent) {
        super(parent, R.layout.item_search_word);
        tv_word = (TextView) findView(R.id.tv_word);
    }

    @Override
    public void setData(SearchWord searchWord) {
        // A null item leaves the previous text in place, and a null keyword becomes the text
        // "null" through string concatenation.
        if (searchWord != null) {
            tv_word.setText("" + searchWord.getKeyWord());
        }
    }
}
