/*
 * Collects a new-car purchase request of model, budget and contact phone, and posts it with the
 * logged-in user's id to a remote endpoint. onCreate registers the activity with ScreenManager,
 * which onDestroy undoes, and then binds the views and click listeners. The model field strips
 * disallowed characters as they are typed. Submit validates the phone and then checks that all
 * three fields are non-empty before sending. Both the back button and the system Back key hand off
 * to PromptUtils.isEdited instead of leaving when any field holds non-blank text.
 */
package com.melvebex.ccardpurse.fragment.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.melvebex.ccardpurse.R;
import com.melvebex.ccardpurse.Utils.PromptUtils;
import com.melvebex.ccardpurse.Utils.RegularExpressionUtils;
import com.melvebex.ccardpurse.Utils.ScreenManager;
import com.melvebex.ccardpurse.application.MyApplication;
import com.melvebex.ccardpurse.base.BaseActivity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 新车购买需求的提交页面
 */
public class NewCarPurchasingFragmentActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton ib_new_car_purchasing_back;
    private Button button_new_car_purchasing_submit;
    private EditText et_new_car_purchasing_chexing;
    private EditText et_new_car_purchasing_yusuan;
    private EditText et_new_car_purchasing_lianxifangshi;
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_new_car_purchasing);
        ScreenManager screenManager=ScreenManager.getScreenManager();
        // Paired with popActivity in onDestroy so the activity is removed from the ScreenManager
        // stack when destroyed.
        screenManager.pushActivity(this);

        initView();
        initViewListener();
    }

    @Override
    protected void onDestroy() {
        ScreenManager screenManager=ScreenManager.getScreenManager();
        screenManager.popActivity(this);
        super.onDestroy();
    }

    private void initView() {
        ib_new_car_purchasing_back=(ImageButton)findViewById(R.id.ib_new_car_purchasing_back);
        button_new_car_purchasing_submit=(Button)findViewById(R.id.button_new_car_purchasing_submit);
        et_new_car_purchasing_chexing=(EditText)findViewById(R.id.et_new_car_purchasing_chexing);
        // Only the model field gets this filter; budget and contact accept any typed input.
        et_new_car_purchasing_chexing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text=s.toString();
                // The whole current text is checked with RegularExpressionUtils, not just the
                // characters just inserted.
                if (!RegularExpressionUtils.regularExpression_Chinese_num_english(text)) {
                    Toast.makeText(NewCarPurchasingFragmentActivity.this, "输入不合法", Toast.LENGTH_SHORT).show();
                    // Removes the count characters inserted at start, e.g. "ab#c" with start 2 and
                    // count 1 becomes "abc"; setText fires this watcher again, which then checks
                    // the shortened text.
                    et_new_car_purchasing_chexing.setText(text.substring(0, start) + text.substring(start + count));
                    // After setText, the cursor is placed at the end of the remaining text so
                    // typing continues there.
                    CharSequence info = et_new_car_purchasing_chexing.getText();
                    if(info instanceof Spannable){
                        Spannable spanText = (Spannable)info;
                        Selection.setSelection(spanText, info.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_new_car_purchasing_yusuan=(EditText)findViewById(R.id.et_new_car_purchasing_yusuan);
        et_new_car_purchasing_lianxifangshi=(EditText)findViewById(R.id.et_new_car_purchasing_lianxifangshi);
    }

    private void initViewListener() {
        ib_new_car_purchasing_back.setOnClickListener(this);
        button_new_car_purchasing_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_new_car_purchasing_back:
                // A field counts as edited if it is non-blank after trimming; only when all three
                // are blank does the back button leave directly through back().
                if (!TextUtils.isEmpty(et_new_car_purchasing_chexing.getText().toString().trim())||
                        !TextUtils.isEmpty(et_new_car_purchasing_yusuan.getText().toString().trim())||
                        !TextUtils.isEmpty(et_new_car_purchasing_lianxifangshi.getText().toString().trim())) {
                    PromptUtils.isEdited(NewCarPurchasingFragmentActivity.this);
                }else {
                    back();
                }
                break;
            case R.id.button_new_car_purchasing_submit:
                String phone=et_new_car_purchasing_lianxifangshi.getText().toString();
                // The phone is checked first, so a contact value rejected by
                // regularExpression_Phone stops here before the completeness check runs.
                if (!RegularExpressionUtils.regularExpression_Phone(phone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These length checks use untrimmed text, so whitespace-only input counts as
                // filled here, unlike the trimmed check used on back.
                if (et_new_car_purchasing_chexing.getText().toString()==null||
                        et_new_car_purchasing_chexing.getText().toString().length()==0||
                        et_new_car_purchasing_yusuan.getText().toString()==null||
                        et_new_car_purchasing_yusuan.getText().toString().length()==0||
                        et_new_car_purchasing_lianxifangshi.getText().toString()==null||
                        et_new_car_purchasing_lianxifangshi.getText().toString().length()==0) {
                    Toast.makeText(this, "信息填写不完全", Toast.LENGTH_SHORT).show();
                }else {

                    showRoundProcessDialog(NewCarPurchasingFragmentActivity.this);
                    AjaxParams params=new AjaxParams();
                    // userid comes from the static MyApplication.UserId; lianxiren carries the
                    // contact field's text.
                    params.put("userid", MyApplication.UserId);
                    params.put("token", "YOUR_API_TOKEN");
                    params.put("chexing",et_new_car_purchasing_chexing.getText().toString());
                    params.put("yusuan", et_new_car_purchasing_yusuan.getText().toString());
                    params.put("lianxiren", et_new_car_purchasing_lianxifangshi.getText().toString());
                    MyApplication.fh.post("http://203.0.113.1//Home/api/car_bug", params, new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // On failure the form stays open with its contents, so the user can
                            // submit again.
                            Log.i("TAG","-onFailure>> "+strMsg);
                            Toast.makeText(NewCarPurchasingFragmentActivity.this, R.string.net_exception, Toast.LENGTH_SHORT).show();
                            showRoundProcessDialogCancel();
                            super.onFailure(t, errorNo, strMsg);

                        }

                        @Override
                        public void onSuccess(String result) {
                            Log.i("TAG","-onSuccess>> "+result);
                            Toast.makeText(NewCarPurchasingFragmentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            // The activity is closed only after a successful submission; the typed
                            // data is not kept anywhere here.
                            NewCarPurchasingFragmentActivity.this.finish();
                            showRoundProcessDialogCancel();
                            super.onSuccess(result);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    //空白处隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach the activity. On ACTION_DOWN with a focused
        // view, the keyboard is hidden, and its result decides whether the event counts as
        // handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                return MyApplication.manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Other actions, or no focused view with a window token, fall back to default handling.
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-button case, so the system Back key follows the same edited-form rule.
        if (!TextUtils.isEmpty(et_new_car_purchasing_chexing.getText().toString().trim())||
                !TextUtils.isEmpty(et_new_car_purchasing_yusuan.getText().toString().trim())||
                !TextUtils.isEmpty(et_new_car_purchasing_lianxifangshi.getText().toString().trim())) {
            PromptUtils.isEdited(NewCarPurchasingFragmentActivity.this);
        }else {
            back();
        }
    }

}
