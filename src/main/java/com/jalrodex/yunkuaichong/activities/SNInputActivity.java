/*
 * Lets the user type a serial number and checks it through CheckSNPresenter, with this activity
 * acting as the presenter's view. On success it returns the number to the caller as the "SN" extra
 * with result code 10002. On failure it shows the presenter's message in an error row. A text
 * watcher ties the OK button and error row to the field: an empty field disables OK and clears the
 * error, and a non-empty one enables OK and re-shows any message still present.
 */
package com.jalrodex.yunkuaichong.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.presenter.CheckSNPresenter;
import com.jalrodex.yunkuaichong.views.interfaces.ICheckSNView;

public class SNInputActivity extends BaseActivity implements ICheckSNView {

    /**
     * Holds this activity so the anonymous click listener, where `this` means the listener, can
     * hand the activity to the presenter.
     */
    private SNInputActivity mCheckSNView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sninput;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        mCheckSNView = this;

        Button backBtn = (Button)findViewById(R.id.sn_input_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button okBtn = (Button) findViewById(R.id.btn_sninput_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText mSNInputEdit = (EditText) findViewById(R.id.sn_input_edittext);
                String SN = mSNInputEdit.getText().toString();
                // A new presenter is built on every tap, with the activity passed for both
                // arguments. The field's text is sent untrimmed, exactly as typed.
                CheckSNPresenter mCheckSNPresenter = new CheckSNPresenter(mCheckSNView,mCheckSNView);
                mCheckSNPresenter.checkSn(SN);
            }
        });

        // 输入框监听
        EditText mSNInputEdit = (EditText)findViewById(R.id.sn_input_edittext);
        mSNInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Button okBtn = (Button) findViewById(R.id.btn_sninput_ok);
                TextView errorTv = (TextView) findViewById(R.id.tv_error_info);
                LinearLayout errorLl = (LinearLayout) findViewById(R.id.ll_error);
                // Example: after a failed check the message stays in errorTv. Deleting all input
                // clears it and hides the row, while typing again re-shows the row only if a
                // message is still there.
                if (editable.toString().length() > 0){
                    if(errorTv.getText().length() > 0) {
                        errorLl.setVisibility(View.VISIBLE);
                    }
                    okBtn.setEnabled(true);
                } else {
                    errorTv.setText("");
                    // INVISIBLE rather than GONE keeps the row's space, so the layout below does
                    // not shift.
                    errorLl.setVisibility(View.INVISIBLE);
                    okBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void resume() {

    }

    @Override
    protected void pause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onCheckSNSuccess(String SN) {
        Intent intent=new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("SN",SN);
        intent.putExtras(bundle);
        // The caller must match result code 10002 and read the SN extra; finish() then returns
        // control to it.
        setResult(10002, intent);
        finish();
    }

    @Override
    public void onCheckSNFailed(String errorInfo) {
        TextView errorTv = (TextView) findViewById(R.id.tv_error_info);
        errorTv.setVisibility(View.VISIBLE);
        LinearLayout errorLl = (LinearLayout) findViewById(R.id.ll_error);
        ImageView img = (ImageView) findViewById(R.id.iv_err_tip);
        img.setVisibility(View.VISIBLE);
        errorLl.setVisibility(View.VISIBLE);
        errorTv.setText(errorInfo);
    }
}
