/*
 * Shows a form for reporting a problem in one chapter and posts it to the feedback endpoint.
 * createIntent packs the book, chapter id and chapter index into the intent, and initData reads
 * them back to fill the header. The five option callbacks keep errorTypes in step with the
 * checkboxes. submit serializes everything into JSON and sends it off the main thread, closing the
 * screen on success.
 */
package com.pelsatra.reader.read;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.library.radiusview.RadiusEditText;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReportChapterErrorActivity extends BaseActivity {
    @BindView(R.id.bookTitle)
    TextView mBookTitle;
    @BindView(R.id.chapterSort)
    TextView mChapterSort;
    @BindView(R.id.suggest)
    RadiusEditText mSuggest;
    @BindView(R.id.phone)
    EditText mPhone;

    /**
     * Holds the codes 1 to 5 of the checked options in the order they were checked; a checkbox
     * only reports a change of state, so each code appears at most once.
     */
    private List<Integer> errorTypes = new ArrayList<>();
    private Book book;
    private int chapterId;

    /**
     * Book is cast to Parcelable, so it must implement it or the cast throws; index is the
     * zero-based chapter position and is used only for the label.
     */
    public static Intent createIntent(Context context, Book book, int chapterId, int index) {
        Intent intent = new Intent(context, ReportChapterErrorActivity.class);
        intent.putExtra("book", (Parcelable) book);
        intent.putExtra("cid", chapterId);
        intent.putExtra("index", index);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chapter_error;
    }

    @Override
    public void initViews() {
        hideLoading();
        mTitleBar.setMiddleText("章节报错");
        mTitleBar.getRightImageView().setVisibility(View.GONE);
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        book = intent.getParcelableExtra("book");
        // Missing extras default to 0, but a missing book leaves book null and the next line fails
        // on book.title, so start this screen through createIntent.
        chapterId = intent.getIntExtra("cid", 0);
        int index = intent.getIntExtra("index", 0);
        mBookTitle.setText(book.title);
        // The label shows the one-based number, so index 0 displays as chapter 1.
        mChapterSort.setText("第" + (index + 1) + "章");
    }

    @OnCheckedChanged(R.id.option1)
    public void onOption1Changed(boolean checked) {
        // Checking appends the code. Unchecking removes it by value through Integer.valueOf,
        // because remove(1) on a List<Integer> would remove by position instead; the other four
        // options follow the same pattern.
        if (checked) {
            errorTypes.add(1);
        } else {
            errorTypes.remove(Integer.valueOf(1));
        }
    }

    @OnCheckedChanged(R.id.option2)
    public void onOption2Changed(boolean checked) {
        if (checked) {
            errorTypes.add(2);
        } else {
            errorTypes.remove(Integer.valueOf(2));
        }
    }

    @OnCheckedChanged(R.id.option3)
    public void onOption3Changed(boolean checked) {
        if (checked) {
            errorTypes.add(3);
        } else {
            errorTypes.remove(Integer.valueOf(3));
        }
    }

    @OnCheckedChanged(R.id.option4)
    public void onOption4Changed(boolean checked) {
        if (checked) {
            errorTypes.add(4);
        } else {
            errorTypes.remove(Integer.valueOf(4));
        }
    }

    @OnCheckedChanged(R.id.option5)
    public void onOption5Changed(boolean checked) {
        if (checked) {
            errorTypes.add(5);
        } else {
            errorTypes.remove(Integer.valueOf(5));
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        // Without at least one checked type nothing is sent and a warning toast appears.
        if (errorTypes.isEmpty()) {
            ToastUtils.showIconToast(2, "请选择错误类型！");
            return;
        }
        Editable editable = mPhone.getText();
        // Both text fields are optional; a null or blank field is sent as an empty string after
        // trimming.
        String phone = editable == null ? "" : editable.toString().trim();
        editable = mSuggest.getText();
        String suggest = editable == null ? "" : editable.toString().trim();
        StringBuilder errTypeBuilder = new StringBuilder();
        int temp;
        // Joins the codes with commas and no trailing comma, e.g. checking 3 then 1 gives "3,1".
        for (int i = 0; i < errorTypes.size(); i++) {
            temp = errorTypes.get(i);
            errTypeBuilder.append(temp);
            if (i != errorTypes.size() - 1) {
                errTypeBuilder.append(",");
            }
        }
        JSONObject params = JsonUtils.createJsonObject();
        JsonUtils.putValue(params, "phone", phone);
        JsonUtils.putValue(params, "content", suggest);
        JsonUtils.putValue(params, "wid", book.id);
        JsonUtils.putValue(params, "cid", chapterId);
        JsonUtils.putValue(params, "err_type", errTypeBuilder.toString());
        // The same endpoint path is passed to buildParams and to request, so changing it means
        // changing both.
        Map<String, String> requestParams = ApiClient.buildParams("/index/system/feed_back", ApiClient.encodeParams(params));
        // The request runs on the io scheduler, and its callbacks run on the main thread because
        // they touch the dialog and finish the activity.
        ApiClient.getInstance().request("/index/system/feed_back", requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is handed to the loading dialog along with its message.
                        showLoading("正在提交...", d);
                    }

                    // Completion closes the dialog, shows success and closes the screen.
                    @Override
                    public void onComplete() {
                        hideLoading();
                        ToastUtils.showIconToast(1, "提交成功！");
                        finish();
                    }

                    // A failed request closes the dialog too, so the form can be sent again.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }
                });
    }
}
