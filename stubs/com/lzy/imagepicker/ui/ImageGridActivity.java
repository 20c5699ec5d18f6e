/*
 * Builds its whole screen in code and keeps the selection in the shared ImagePicker instance
 * rather than in the activity, emptying it first in onCreate. Each tap changes that list, and the
 * 完成 count and the grid's check marks are then redrawn from it. Images are read from MediaStore
 * once, when the activity opens. A photo taken with the camera is added to the selection and
 * returned at once, even in multi mode, instead of being added to the grid.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the image picker library, which no registry serves: a grid of the device's images
 * (MediaStore, newest first), led by a camera cell when ImagePicker.isShowCamera. In multi mode a
 * tap selects or unselects up to the limit and 完成 returns the selection; in single mode a tap
 * returns the image at once, through {@link ImageCropActivity} first when crop is on. The answer
 * is RESULT_CODE_ITEMS with ArrayList&lt;ImageItem&gt; in EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends Activity {
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_CROP = 1002;

    private ImagePicker mPicker;
    private final ArrayList<ImageItem> mImages = new ArrayList<>();
    private BaseAdapter mAdapter;
    private TextView mBtnOk;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicker = ImagePicker.getInstance();
        mPicker.clearSelectedImages();
        float density = getResources().getDisplayMetrics().density;
        int spacing = (int) (2 * density);
        mCellSize = (getResources().getDisplayMetrics().widthPixels - 2 * spacing) / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mBtnOk = addBar(this, root, "返回", "图片");
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        mBtnOk.setVisibility(mPicker.isMultiMode() ? View.VISIBLE : View.GONE);
        updateOkButton();

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setAdapter(mAdapter = new GridAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCellClick(position);
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadImages();
    }

    /**
     * Adds the picker's top bar to root: a text that closes the activity, a title, and the
     * right-hand text, which is returned for the caller to fill.
     */
    static TextView addBar(final Activity activity, LinearLayout root, String close, String title) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#303135"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        float density = activity.getResources().getDisplayMetrics().density;
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        TextView back = barText(activity, close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        bar.addView(back);
        bar.addView(barText(activity, title), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView right = barText(activity, "");
        bar.addView(right);
        return right;
    }

    private static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setText(text);
        return view;
    }

    private void loadImages() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.addTime = cursor.getLong(3);
                mImages.add(item);
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    private int cameraCells() {
        return mPicker.isShowCamera() ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < cameraCells()) {
            mPicker.takePicture(this, REQUEST_CAMERA);
            return;
        }
        // With the camera cell shown, grid position 1 is mImages index 0. The grid position, not
        // the list index, is what addSelectedImageItem receives.
        ImageItem item = mImages.get(position - cameraCells());
        ArrayList<ImageItem> selected = mPicker.getSelectedImages();
        if (!mPicker.isMultiMode()) {
            mPicker.clearSelectedImages();
            mPicker.addSelectedImageItem(position, item, true);
            cropOrReturn();
        } else if (selected.contains(item)) {
            mPicker.addSelectedImageItem(position, item, false);
        } else if (selected.size() >= mPicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + mPicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            mPicker.addSelectedImageItem(position, item, true);
        }
        updateOkButton();
        mAdapter.notifyDataSetChanged();
    }

    private void updateOkButton() {
        int count = mPicker.getSelectedImages().size();
        mBtnOk.setText("完成(" + count + "/" + mPicker.getSelectLimit() + ")");
        mBtnOk.setEnabled(count > 0);
    }

    private void cropOrReturn() {
        if (mPicker.isCrop()) {
            startActivityForResult(new Intent(this, ImageCropActivity.class), REQUEST_CROP);
        } else {
            returnSelection();
        }
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(mPicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop answered with any code other than RESULT_CODE_ITEMS leaves the grid open, with
        // the single image still selected in the picker.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            File file = mPicker.getTakeImageFile();
            ImagePicker.galleryAddPic(this, file);
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            item.name = file.getName();
            item.size = file.length();
            item.addTime = file.lastModified() / 1000;
            if (mPicker.isMultiMode()) {
                mPicker.addSelectedImageItem(0, item, true);
                returnSelection();
            } else {
                mPicker.clearSelectedImages();
                mPicker.addSelectedImageItem(0, item, true);
                cropOrReturn();
            }
        } else if (requestCode == REQUEST_CROP && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
            finish();
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cameraCells() + mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cameraCells() ? null : mImages.get(position - cameraCells());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < cameraCells() ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < cameraCells()) {
                TextView camera = convertView != null ? (TextView) convertView : new TextView(ImageGridActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.parseColor("#3c3c3c"));
                camera.setTextColor(Color.WHITE);
                camera.setText("拍摄照片");
                return camera;
            }
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(ImageGridActivity.this);
                cell.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
                ImageView image = new ImageView(ImageGridActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(mCellSize, mCellSize));
                TextView check = new TextView(ImageGridActivity.this);
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(Color.parseColor("#1AAD19"));
                check.setGravity(Gravity.CENTER);
                check.setText("✓");
                int size = mCellSize / 5;
                cell.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            ImageItem item = mImages.get(position - cameraCells());
            ImageView image = (ImageView) cell.getChildAt(0);
            mPicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, image, mCellSize, mCellSize);
            boolean checked = mPicker.isMultiMode() && mPicker.getSelectedImages().contains(item);
            cell.getChildAt(1).setVisibility(checked ? View.VISIBLE : View.GONE);
            return cell;
        }
    }
}
