/*
 * Full-screen pager for the image list sent as the "docFileUrls" extra, with one FragmentShowImg
 * page for each entry whose type is an image. It opens at the "index" extra and shows
 * "position/total". The share button maps the current entry to a file in the external storage
 * root. An existing file is shared at once. Otherwise OkHttp downloads it on a background thread,
 * and the Handler writes the bytes and shares the file on the main thread. Sharing goes through a
 * system chooser, and the activity finishes when that returns. The pager listener updates index
 * and onClick reads the entry at that position.
 */
package com.syrotro.documentpreviewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrotro.travel.h5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ShowFileActivity extends BaseFragmentActivity implements View.OnClickListener {

    JSONArray docFileUrls;

    ViewPager viewpage_center;
    TextView txt_title;
    TextView txt_index;

    /**
     * Matched with contains on the lowercased type, so any type that merely contains one of these
     * strings also gets a page.
     */
    String[] imgTypes = new String[] {"png", "jpg", "jpeg", "bmp", "gif", "webp"};

    int index = 0;

    private static final int IS_FAIL = 0;
    private static final int IS_SUCCESS = 1;
    /**
     * Shared files are written here as name + "." + type. For example, name "report" with type
     * "png" gives path + "report.png".
     */
    private static final String path =
        Environment.getExternalStorageDirectory() + File.separator;

    /**
     * Set in onClick; a download carries its own path in its message, as a later tap may change
     * this first.
     */
    private String curlocalUrl;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it handles messages on the main looper. The file write and share run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IS_SUCCESS:
                    // Only IS_SUCCESS is handled. IS_FAIL falls to default, so nothing is shown to
                    // the user.
                    byte [] bytes = (byte[])msg.obj;
                    String localUrl = msg.getData().getString("localUrl");
                    File file = new File(localUrl);
                    try (FileOutputStream fops = new FileOutputStream(file)) {
                        fops.write(bytes);
                        fops.flush();
                        fops.close();
                        // Sharing starts only after the bytes are written. A write error is
                        // printed and sharing is skipped.
                        share(localUrl);
                    } catch (Exception e){
                        System.out.println(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        initUI();
        initEvent();
        // initData must run before initViewPage, which iterates docFileUrls and uses index and
        // token.
        initData();
        initViewPage();

    }

    private void initData(){
        docFileUrls = JSONArray.parseArray(getIntent().getStringExtra("docFileUrls"));
        index = getIntent().getIntExtra("index", 0);
        token = getIntent().getStringExtra("token");
    }

    private void initEvent(){
        findViewById(R.id.about_back_bt).setOnClickListener(this);
        findViewById(R.id.share_bt).setOnClickListener(this);
    }

    private void initUI(){
        viewpage_center = (ViewPager)findViewById(R.id.viewpage_center);
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_index = (TextView)findViewById(R.id.txt_index);
    }

    private void initViewPage(){
        viewpage_center.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        // Pages are added in list order. When every entry is an image type, as DocumentPreviewer
        // sends them, page i is docFileUrls entry i, which onClick depends on.
        for(int i = 0;i<docFileUrls.size();i++){
            JSONObject jsonObject = docFileUrls.getJSONObject(i);
            String fileType = jsonObject.getString("type").toLowerCase();
            for(String type:imgTypes){
                if(fileType.contains(type)){
                    FragmentShowImg fragment = FragmentShowImg.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("url",jsonObject.getString("url"));
                    bundle.putString("token", token);
                    fragment.setArguments(bundle);
                    adapter.fragments.add(fragment);
                    // Stops at the first matching type, so each entry adds at most one page.
                    break;
                }
            }
        }
        viewpage_center.setAdapter(adapter);
        // Set before the listener is attached, so the first label is written directly below rather
        // than through onPageSelected.
        viewpage_center.setCurrentItem(index);
        viewpage_center.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // 记录当前页，分享时使用
                index = i;
                // Example: selecting page 0 of 3 shows "1/3".
                txt_index.setText(String.format("%d/%d", i+1, adapter.fragments.size()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        txt_index.setText(String.format("%d/%d", index+1, adapter.fragments.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back_bt:
                finish();
                break;
            case R.id.share_bt:
                // Reads the entry at the pager position, which relies on pages and list entries
                // staying aligned.
                JSONObject obj = (JSONObject) (docFileUrls.get(index));
                String url = obj.getString("url");
                String name = obj.getString("name");
                String type = obj.getString("type");
                String localUrl = path + name + "." + type;
                File file = new File(localUrl);
                // A name with ".." or separators could resolve outside the storage root; such a
                // tap does nothing.
                if (!isInsideBaseFolder(file)) {
                    break;
                }
                curlocalUrl = localUrl;
                // A file already at that path is shared as it is, without downloading again.
                if(file.exists()) {
                    share(curlocalUrl);
                } else {
                    asyncGet(url, localUrl);
                }
        }
    }

    private static boolean isInsideBaseFolder(File file) {
        try {
            String base = new File(path).getCanonicalPath();
            // The trailing separator matters: base "/base/" rejects "/base2/f.png", which a plain
            // "/base" prefix would accept.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If the canonical path cannot be resolved, the file counts as outside the root and
            // nothing is shared.
            return false;
        }
    }

    // 分享方法
    private void share(String path) {
        Intent imageIntent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always image/jpeg, whatever the file's type.
        imageIntent.setType("image/jpeg");
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the app manifest that covers this directory.
        Uri photoUri = FileProvider.getUriForFile(this, getPackageName()+".provider", new File(path));
        imageIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

        // Request code 0. onActivityResult ignores both the code and the result, so the preview
        // closes however the chooser ends.
        startActivityForResult(Intent.createChooser(imageIntent, "分享"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish(); //分享完成后关闭预览页
    }

    class FragmentAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments = new ArrayList<Fragment>();
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void asyncGet(String url, final String localUrl) {
        OkHttpClient client = new OkHttpClient();
        Request request;
        if (!TextUtils.isEmpty(token)) {
            request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Authorization",token)
                .build();
        } else {
            request = new Request.Builder()
                .get()
                .url(url)
                .build();
        }


        // enqueue runs the request and these callbacks on an OkHttp worker thread, which is why
        // file work is handed to the main-thread handler.
        client.newCall(request).enqueue(new Callback() {
            /**
             * Called when the request could not be executed due to cancellation, a connectivity problem or timeout.
             */
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            /**
             * Called when the HTTP response was returned by the remote server; hands the body to the handler
             * on success.
             */
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = handler.obtainMessage();
                if (response.isSuccessful()) {
                    message.what = IS_SUCCESS;
                    // bytes() reads the whole body into memory and closes it.
                    message.obj = response.body().bytes();
                    message.getData().putString("localUrl", localUrl);
                    handler.sendMessage(message);
                } else {
                    // Closed here because the body is not read on this path.
                    response.close();
                    handler.sendEmptyMessage(IS_FAIL);
                }
            }

        });
    }
}
