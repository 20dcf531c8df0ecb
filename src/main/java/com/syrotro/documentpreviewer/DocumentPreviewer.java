/*
 * Cordova plugin that turns a showV2 call into an image gallery launch. execute rebuilds
 * documentList from the JavaScript arguments and picks the entry at the requested index. Only when
 * that entry's type is an image type does it pass every image entry to ShowFileActivity as a JSON
 * string. The tapped image's position among images and the Authorization token go with it. A
 * non-image selection returns true without opening anything.
 */
package com.syrotro.documentpreviewer;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文档可见预览插件
 */

public class DocumentPreviewer extends CordovaPlugin {

    /**
     * Types are lowercased before matching, so "JPG" opens the previewer, as ShowFileActivity
     * does.
     */
    List<String>  fileTypes = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif", "webp");

    /**
     * The entry chosen by args index 3. dislayImage looks it up again by uuid to find its position
     * among the images only.
     */
    private JSONObject curDocumentObject;
    private int index;
    private List<JSONObject> documentList ;
    /**
     * Kept on the instance, so a later call whose header lacks Authorization reuses the earlier
     * token.
     */
    private String token;


    public DocumentPreviewer() {
        documentList = new ArrayList<>();
        token = "";
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("showV2")) {
            documentList.clear();
            // Expects args as [headers object, url array, file-name array, selected index]. Names
            // are read at the same positions as urls, so the name array must be at least as long
            // as the url array.
            org.json.JSONObject headerJsonObject = args.getJSONObject(0);
            if (headerJsonObject != null && headerJsonObject.has("Authorization")) {
                token = headerJsonObject.getString("Authorization");
            }
            int documentSize = args.getJSONArray(1).length();
            for (int i = 0; i < documentSize; ++i) {
                JSONObject jsonObject = new JSONObject();
                String wholeUrl = args.getJSONArray(1).getString(i);
                jsonObject.put("url", wholeUrl);
                // Keeps the text after "resId=", so ".../file?resId=ab12" gives "ab12". Without
                // that marker, indexOf returns -1 and the uuid is the url from its sixth character
                // on.
                jsonObject.put("uuid", wholeUrl.substring(wholeUrl.indexOf("resId=") + 6));

                String documentName = args.getJSONArray(2).getString(i);
                // Splits at the last dot, so "plan.v2.PNG" gives name "plan.v2" and type "PNG". A
                // name with no dot makes substring(0, -1) throw.
                jsonObject.put("name", documentName.substring(0, documentName.lastIndexOf(".")));
                jsonObject.put("type", documentName.substring(documentName.lastIndexOf(".") + 1));
                documentList.add(jsonObject);
            }
            index = args.getInt(3);
            // Throws IndexOutOfBoundsException when the index is outside the list.
            curDocumentObject = documentList.get(index);
            displayDocument();
            return true;
        }
        return false;
    }

    /**
     * 文档可视化
     * @throws JSONException
     */
    private void displayDocument() throws JSONException {
        String type = curDocumentObject.getString("type");
        if (fileTypes.contains(type.toLowerCase())) {
            dislayImage();
        }

    }

    /**
     * 根据文件后缀显示图片
     */
    private void dislayImage () {
        com.alibaba.fastjson.JSONArray imageArray = new com.alibaba.fastjson.JSONArray();
        int imageIndex = 0;

        for (JSONObject jsonObject : documentList) {
            String itemType = jsonObject.getString("type");
            if (fileTypes.contains(itemType.toLowerCase())) {
                imageArray.add(jsonObject);
            }
        }
        String curUUid = curDocumentObject.getString("uuid");
        for (int i = 0; i <imageArray.toArray().length ; i ++) {
            // Example: documents [a.pdf, b.png, c.jpg] with index 2 give imageArray [b, c] and
            // imageIndex 1. Entries that share a uuid resolve to the first one.
            if (curUUid.equals(((JSONObject)imageArray.toArray()[i]).getString("uuid"))) {
                imageIndex = i;
                break;
            }
        }


        if (!imageArray.isEmpty()) {
            Intent it = new Intent(cordova.getContext(), ShowFileActivity.class);
            it.putExtra("docFileUrls", imageArray.toJSONString());
            it.putExtra("index", imageIndex);
            it.putExtra("token", token);
            cordova.getActivity().startActivity(it);
        }
    }


}
