/*
 * Runs the album picker. onCreate copies any preselected paths into resultList, fills imageList
 * from MediaStore, and binds a grid whose cells are rebuilt on each notifyDataSetChanged with the
 * ticked paths marked. A tap toggles a path in resultList, then refreshes both the grid and the
 * counter on the confirm button. Preview hands copies of the selection to ImageActivity, and the
 * list it returns replaces resultList; the screen then either finishes with OK or redraws. The
 * back and confirm buttons and a confirmed preview all return through finishWith, under the same
 * extra key the selection came in with.
 */
package com.syrotro.ygimagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.syrotro.travel.h5.R;
import com.syrotro.ygimagepicker.util.ImageSelector;
import com.syrotro.ygimagepicker.view.SelectImageView;

import java.util.ArrayList;

/**
 * Album screen: lists the device's JPEG and PNG images, newest first, and lets the user tick up to
 * ImageSelector.mMaxCount of them. The ticked paths go back under "select_result": RESULT_OK on
 * confirm, RESULT_CANCELED on back.
 */
public class ImageSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Paths of every queried image in grid order. loadImages fills it once, before the adapter
     * reads it.
     */
    private final ArrayList<String> imageList = new ArrayList<String>();
    /**
     * Ticked paths in the order they were ticked. Only toggle enforces the mMaxCount cap, so a
     * longer preselected list is kept exactly as given.
     */
    private ArrayList<String> resultList;
    private Button mConfirmBtn;
    private BaseAdapter mAdapter;

    /**
     * 启动相册页
     * @param selected 已选中的图片，打开时即为勾选状态
     */
    public static void startActivityForResult(Activity activity, ArrayList<String> selected, int requestCode) {
        // The preselection travels under the same "select_result" key the result uses, so a caller
        // can pass back the list it last received.
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("select_result", selected);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("select_result");
        // The copy keeps later toggles out of the list object that came with the intent. A missing
        // extra starts with nothing ticked.
        resultList = selected == null ? new ArrayList<String>() : new ArrayList<String>(selected);
        mConfirmBtn = (Button) findViewById(R.id.btn_OK);
        mConfirmBtn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_preview).setOnClickListener(this);
        // Loading happens before the adapter is attached, so the grid's first layout already sees
        // every image.
        loadImages();

        GridView gridView = (GridView) findViewById(R.id.grid_images);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imageList.size();
            }

            @Override
            public Object getItem(int position) {
                return imageList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new view is built for every position, so each redraw re-reads resultList and
                // no mark is carried over from another cell.
                SelectImageView view = new SelectImageView(ImageSelectorActivity.this, imageList.get(position));
                if (resultList.contains(view.getImagePath())) {
                    // This only paints the mark background. An unticked cell keeps the default
                    // background because its view is always new.
                    view.isDisplaying();
                }
                return view;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(imageList.get(position));
            }
        });
        // Shows the preselected count at once: 2 preselected with mMaxCount 9 reads 确定(2/9).
        updateDoneText();
    }

    /**
     * 勾选或取消勾选一张图片；已达上限时不再勾选。
     */
    private void toggle(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() < ImageSelector.mMaxCount) {
            resultList.add(path);
        }
        // The grid and counter refresh even when a tap at the cap changed nothing.
        mAdapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves imageList empty, so the grid shows no cells.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                imageList.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
        } finally {
            // Closing in finally frees the cursor even if getColumnIndexOrThrow throws partway
            // through the rows.
            cursor.close();
        }
    }

    private void updateDoneText() {
        mConfirmBtn.setText("确定(" + resultList.size() + "/" + ImageSelector.mMaxCount + ")");
    }

    private void finishWith(int resultCode) {
        Intent intent = new Intent();
        // The current selection is attached whatever the result code, so a cancel still reports
        // the ticks made on this screen.
        intent.putExtra("select_result", resultList);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finishWith(RESULT_CANCELED);
                break;
            case R.id.btn_OK:
                finishWith(RESULT_OK);
                break;
            case R.id.btn_preview:
                // ImageActivity needs a shown image, so preview opens only with something ticked.
                if (!resultList.isEmpty()) {
                    // The image list and the selected list are passed as two separate copies, so
                    // ImageActivity can edit them without touching resultList.
                    ImageActivity.startActivityForResult(this, new ArrayList<String>(resultList),
                            new ArrayList<String>(resultList), ImageActivity.FROM_IMAGE, ImageActivity.REQUEST_IMAGE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, or one for another request code, leaves the selection as it was.
        if (requestCode == ImageActivity.REQUEST_IMAGE && data != null) {
            // The preview's list replaces the local selection outright. Confirming there closes
            // this screen as well; otherwise the grid and counter are redrawn to show the edited
            // ticks.
            resultList = data.getStringArrayListExtra("select_result");
            if (resultCode == RESULT_OK) {
                finishWith(RESULT_OK);
            } else {
                mAdapter.notifyDataSetChanged();
                updateDoneText();
            }
        }
    }
}
