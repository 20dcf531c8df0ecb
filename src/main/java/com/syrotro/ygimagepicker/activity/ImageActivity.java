/*
 * Shows a list of images in a ViewPager and lets the user build an ordered selection from them,
 * which goes back to the caller. displayView reads all_result, select_result and type from the
 * launching Intent and builds one DisplayImageView page per image; in selection mode 1 it also
 * adds a strip of SelectImageView thumbnails for the selection. Page changes update
 * curDisplayPath, which the check view and the index label read to add or remove the shown image,
 * while updateDoneText keeps the labels and confirm button in step. Confirm returns resultList
 * with RESULT_OK and back returns it with RESULT_CANCELED.
 */
package com.syrotro.ygimagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotro.travel.h5.R;
import com.syrotro.ygimagepicker.adapter.DisplayImgePageAdapter;
import com.syrotro.ygimagepicker.util.ImageSelector;
import com.syrotro.ygimagepicker.view.DisplayImageView;
import com.syrotro.ygimagepicker.view.SelectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over all_result images, where the user can add images to or remove them from
 * select_result (at most ImageSelector.mMaxCount).
 */
public class ImageActivity extends Activity implements View.OnClickListener {
    public static final int FROM_CAMERA = 1;
    public static final int FROM_IMAGE = 0;
    /**
     * The request code both launchers pass on, whatever requestCode they are given.
     */
    public static final int REQUEST_IMAGE = 2;//用这个值接收返回当前的图片列表

    private Button mBackBtn;
    private Button mOpenImageBtn;
    private Button mConfirmBtn;
    private ImageView mImageCheckedView;
    private TextView mSelectedImageIndexText;
    private ArrayList<String> resultList;
    private ArrayList<String> wholeImageList;
    /**
     * Path of the page on screen: it starts as the first selected path and follows page changes.
     */
    private String curDisplayPath;
    /**
     * Passed on to each DisplayImageView; FROM_IMAGE when the Intent carries no type.
     */
    private int type;

    private ViewPager mDisplayImageViewPager;
    private LinearLayout mSmallImageLayout;

    private Intent mIntent;
    /**
     * One page per all_result entry, in order, with each view's id set to its index so skipToPager
     * can jump by id.
     */
    private List<DisplayImageView> pageViewList = new ArrayList<DisplayImageView>();
    private ImageView mImageViwe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        initView();
        initEvent();
        displayView();
    }

    private void initView() {
        mConfirmBtn = (Button) this.findViewById(R.id.btn_OK);
        mBackBtn = (Button) this.findViewById(R.id.back_btn);
        mOpenImageBtn = (Button) this.findViewById(R.id.open_dicm);
        mDisplayImageViewPager = (ViewPager) this.findViewById(R.id.viewpager_display);
        mSmallImageLayout = (LinearLayout) this.findViewById(R.id.images_small_container);
        mImageCheckedView = (ImageView) this.findViewById(R.id.display_checkview);
        mSelectedImageIndexText = (TextView) this.findViewById(R.id.display_checked_index);
    }

    private void initEvent() {
        mConfirmBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mImageCheckedView.setOnClickListener(this);
        mSelectedImageIndexText.setOnClickListener(this);
        mOpenImageBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_OK:
                mIntent.putExtra("select_result",resultList);
                setResult(Activity.RESULT_OK,mIntent);
                finish();
                break;
            case R.id.back_btn:
                // Back still returns the edited list, only with RESULT_CANCELED, so the caller
                // gets the changes and knows the user did not confirm.
                mIntent.putExtra("select_result",resultList);
                setResult(Activity.RESULT_CANCELED,mIntent);
                finish();
                break;
            case R.id.display_checkview://选中当前图片

                // Adds only when under the picker's maximum and not already selected, so a path
                // never appears twice in resultList.
                if(resultList.size() < ImageSelector.mMaxCount && !resultList.contains(curDisplayPath)){
                    resultList.add(curDisplayPath);
                    // The new thumbnail is marked as displaying because its image is the page on
                    // screen; tapping it jumps back to that page.
                    final SelectImageView imageViewLayout = new SelectImageView(this, curDisplayPath);
                    imageViewLayout.isDisplaying();
                    imageViewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String path = imageViewLayout.getImagePath();
                            skipToPager(path);
                        }
                    });
                    mSmallImageLayout.addView(imageViewLayout);
                }
                updateDoneText();
                break;
            case R.id.display_checked_index:
                // Removes the path from resultList and its first matching thumbnail from the
                // strip; later selections move up one place, which updateDoneText shows in the
                // index label.
                if(resultList.size()>0 && resultList.contains(curDisplayPath)){
                    resultList.remove(curDisplayPath);
                    for (int k = 0; k < mSmallImageLayout.getChildCount(); k++){
                        SelectImageView view = (SelectImageView) mSmallImageLayout.getChildAt(k);
                        if (curDisplayPath.equals(view.getImagePath())) {
                            mSmallImageLayout.removeView(view);
                            break;
                        }
                    }
                }
                updateDoneText();
                break;
        }
    }

    private void displayView(){
        mIntent = getIntent();
        wholeImageList = mIntent.getStringArrayListExtra("all_result");
        resultList = mIntent.getStringArrayListExtra("select_result");
        // Needs a non-empty select_result; the pager opens on its first path.
        curDisplayPath = resultList.get(0);
        type = mIntent.getIntExtra("type", FROM_IMAGE);
        updateDoneText();
        displayImage();//插入view

        // Only selection mode 1 builds the strip from the initial selection; in other modes it
        // gets thumbnails only when the check view adds them.
        if(ImageSelector.selectMode == 1){
            displayImageSmall();
        }

        skipToPager(curDisplayPath);
    }

    /**
     * 更新确定按钮
     */
    private void updateDoneText() {
        int size = 0;
        //设置确定按钮可点击
        if(resultList != null && resultList.size()>0) {
            size = resultList.size();
            mConfirmBtn.setEnabled(true);
        }else{
            mConfirmBtn.setEnabled(false);
        }
        mConfirmBtn.setText("识别("+size+"/"+ ImageSelector.mMaxCount+")");
        // Example: with resultList [a, b, c] and b on screen, the label reads (2) and the check
        // view is hidden; when the shown image is not selected, only the check view appears.
        if(resultList.contains(curDisplayPath)){
            int index=0;
            for(int i = 0; i<resultList.size();i++){
                if(curDisplayPath.equals(resultList.get(i))){
                    index = i+1;
                    break;
                }
            }
            mSelectedImageIndexText.setText("("+ index+ ")");
            mImageCheckedView.setVisibility(View.GONE);
            mSelectedImageIndexText.setVisibility(View.VISIBLE);
        }else{
            mSelectedImageIndexText.setVisibility(View.GONE);
            mImageCheckedView.setVisibility(View.VISIBLE);
        }

    }
    //到当前的Pager
    private void skipToPager(String pagePath) {
        // A path that has no page leaves the pager where it is.
        for (DisplayImageView pagerView : pageViewList) {
            if (pagerView.getImagePath().equals(pagePath)) {
                // The view id serves as the page index, since displayImage set it to each image's
                // position.
                mDisplayImageViewPager.setCurrentItem(pagerView.getId(), false);
                break;
            }
        }
    }

    private void displayImage(){
        for(int j=0;j<wholeImageList.size();j++){
            String item=wholeImageList.get(j);
            DisplayImageView imageView = new DisplayImageView(this, item,type);
            imageView.setId(j);
            pageViewList.add(imageView);
        }
        DisplayImgePageAdapter adapter = new DisplayImgePageAdapter(this, pageViewList);
        mDisplayImageViewPager.setAdapter(adapter);

        mDisplayImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The modulo keeps the index inside pageViewList; an index already below the size
                // is left unchanged.
                int pageIndex = i % wholeImageList.size();
                DisplayImageView displayImageView = pageViewList.get(pageIndex);
                curDisplayPath = displayImageView.getImagePath();
                // Marks only the thumbnail of the shown path as displaying and clears the others.
                for (int k = 0; k < mSmallImageLayout.getChildCount(); k++) {
                    SelectImageView view = (SelectImageView) mSmallImageLayout.getChildAt(k);
                    if (curDisplayPath.equals(view.getImagePath())) {
                        view.isDisplaying();
                    } else {
                        view.isNotDisplaying();
                    }
                }
                updateDoneText();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //在多选时添加view
    private void displayImageSmall() {
        // Rebuilds the strip in selection order from resultList and highlights the thumbnail of
        // the current path.
        mSmallImageLayout.removeAllViews();
        for (String path : resultList) {
            final SelectImageView imageViewLayout = new SelectImageView(this, path);
            imageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = imageViewLayout.getImagePath();
                    skipToPager(path);
                }
            });
            if (curDisplayPath.equals(imageViewLayout.getImagePath())) {
                imageViewLayout.isDisplaying();
            }

            mSmallImageLayout.addView(imageViewLayout);
        }

    }

        /**
         * 启动当前Activity
         * @param requestCode 请求码（未使用，固定为 REQUEST_IMAGE）
         */
    public static void startActivityForResult(Activity activity, ArrayList<String> path, ArrayList<String> allImageList,int requestCode){
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("select_result", path);
        intent.putExtra("all_result",allImageList);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }
    /**
     * Works like the launcher above, but also passes type on to each DisplayImageView; requestCode
     * is not used here either.
     */
    public static void startActivityForResult(Activity activity, ArrayList<String> path, ArrayList<String> allImageList,int type,int requestCode){
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("select_result", path);
        intent.putExtra("all_result",allImageList);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

}
