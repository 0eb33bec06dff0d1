/*
 * Edits stay on this screen until submit. initViews fills the head, nickname and sex rows from the
 * user that GlobalApp.getSettings() holds. The item-click methods change only the local fields
 * (sex, headUri) and the row views. onSubmitClick then builds one JSON body from the nickname
 * text, the sex field and, if a new picture was picked, that picture's bytes as Base64. It posts
 * the body and, on a success reply, reloads the user info and closes the screen.
 */
package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.BottomSheet;
import com.pelsatra.reader.common.view.EditDialog;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.view.RadiusImageView;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.InputStream;

/**
 * Edits the user's head, nickname and sex; submit saves them through the server and reads the
 * user info back.
 */
public class UpdateInfoActivity extends BaseActivity {

    /**
     * Tags the picker request, so onActivityResult only takes a result that comes back from
     * onHeadItemClick.
     */
    private static final int REQUEST_HEAD = 1;
    /**
     * Labels for the sex row, indexed by sex minus one: sex 1 shows the first label and sex 2 the
     * second.
     */
    private static final String[] SEXES = {"男", "女"};

    RadiusImageView mHead;
    TextView mNickName;
    TextView mSex;

    /**
     * The sex value that onSubmitClick sends. It is written only through showSex, so it keeps the
     * stored value until the sheet picks another one.
     */
    private int sex;
    /**
     * Null means the head was not changed; in that case no avatar key is sent.
     */
    private Uri headUri;

    public static Intent newIntent(Context context) {
        return new Intent(context, UpdateInfoActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_info;
    }

    @Override
    public void initViews() {
        setupBaseViews();
        mTitleBar.setMiddleText("个人资料");
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        UserManager user = GlobalApp.getSettings();
        ImageLoader.loadUrlWithPlaceholder(context, user.avatar, R.drawable.default_head, mHead);
        mNickName.setText(user.nickname);
        // showSex also sets the sex field, so a submit that never touches the sex row sends the
        // stored sex again.
        showSex(user.sex);
    }

    private void showSex(int sex) {
        this.sex = sex;
        // Any value other than 1 or 2 (for example 0) shows empty text instead of indexing outside
        // SEXES. The field still keeps that value, and onSubmitClick sends it.
        mSex.setText(sex == 1 || sex == 2 ? SEXES[sex - 1] : "");
    }

    public void onHeadItemClick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_HEAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri leaves headUri as it was, so an earlier
        // choice stays in place.
        if (requestCode == REQUEST_HEAD && resultCode == RESULT_OK && data != null && data.getData() != null) {
            headUri = data.getData();
            // This only previews the picture. The file is read at submit time, so the Uri must
            // still be readable then.
            ImageLoader.loadUri(context, headUri, R.drawable.default_head, mHead);
        }
    }

    public void onNickNameItemClick() {
        EditDialog.showEditor(context, mNickName.getText().toString(), new EditDialog.InputCallback() {
            @Override
            public void onConfirm(String text) {
                // The text is trimmed, so an all-blank input becomes empty and the submit check
                // rejects it.
                mNickName.setText(text.trim());
            }
        });
    }

    public void onSexItemClick() {
        new BottomSheet(context).setAdapter(new BottomSheet.ItemProvider() {
            @Override
            public int getCount() {
                return SEXES.length;
            }

            @Override
            public View getView(int position) {
                TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_start_sheet, null);
                view.setText(SEXES[position]);
                return view;
            }

            @Override
            public void onItemClick(int position) {
                // Sheet position 0 becomes sex 1 and position 1 becomes sex 2, matching the order
                // of SEXES.
                showSex(position + 1);
            }
        }).show();
    }

    public void onSubmitClick() {
        String nickname = mNickName.getText().toString();
        // Only an empty string is rejected. Text from the dialog is already trimmed, but the
        // stored nickname is sent exactly as shown.
        if (nickname.isEmpty()) {
            ToastUtils.showIconToast(ToastUtils.TYPE_INFO, "昵称不能为空");
            return;
        }
        JSONObject data = JsonUtils.createJsonObject();
        JsonUtils.putValue(data, "nickname", nickname);
        JsonUtils.putValue(data, "sex", sex);
        if (headUri != null) {
            // The whole picture is read into memory and encoded with NO_WRAP, so the JSON string
            // has no line breaks. Any failure to open or read the picture stops the submit before
            // anything is posted.
            try (InputStream input = getContentResolver().openInputStream(headUri)) {
                JsonUtils.putValue(data, "avatar", Base64.encodeToString(IOUtils.toByteArray(input), Base64.NO_WRAP));
            } catch (Exception e) {
                ToastUtils.showIconToast(ToastUtils.TYPE_FAIL, "头像读取失败");
                return;
            }
        }
        String path = "/index/user_v0200/update_info";
        ApiClient.post(path, ApiClient.buildParams(path, ApiClient.encodeParams(data))).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                JSONObject json = JsonUtils.parseJsonObject((String) o);
                String serverNo = JsonUtils.getString(json, "ServerNo");
                // Success needs both conditions. For example, ServerNo "SN000" with status 0 still
                // goes to handleServerError, and so does any other ServerNo.
                if ("SN000".equals(serverNo) && JsonUtils.getInt(JsonUtils.getJsonObject(json, "ResultData"), "status") == 1) {
                    // The server's copy is read back, so the menu shows what was saved.
                    GlobalApp.getSettings().refreshUserInfo();
                    ToastUtils.showIconToast(ToastUtils.TYPE_SUCCESS, "保存成功");
                    finish();
                } else {
                    ApiClient.handleServerError(serverNo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The screen stays open with its edits, so the user can submit again.
                ToastUtils.showIconToast(ToastUtils.TYPE_FAIL, "网络罢工啦！");
            }
        });
    }
}
