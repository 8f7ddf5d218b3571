/*
 * Changes the login password. onCreate shows the stored login name. submit validates both fields
 * locally, including checking the old password against the one kept by PreferenceUtil, then calls
 * modifyPassWord. On success it saves the new password back to preferences so later local checks
 * compare against it.
 */
package com.pelvano.raiders.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.utils.PreferenceUtil;
import com.pelvano.raiders.utils.SCToastUtil;

/**
 * 修改密码
 */
@ContentView(R.layout.ac_modify_pass)
public class ModifyPassActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.login_name)
    TextView loginName;
    @ViewInject(R.id.login_pass)
    EditText loginPass;
    @ViewInject(R.id.update_pass)
    EditText updatePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("修改密码");
        loginName.setText(PreferenceUtil.readStringValue(context,"loginName"));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);  // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);  // 统计时长
    }

    @OnClick(R.id.back)
    void back(View v) {
        finish();
    }

    /**
     * Checks run in order and stop at the first failure: old password empty, new password empty,
     * old password not matching the saved one, new password equal to the old. Only when all pass
     * is the request sent and the progress dialog shown.
     */
    @OnClick(R.id.submit)
    void submit(View v) {
        if (loginPass.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写原密码");
        } else if (updatePass.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写新密码");
        }else if(!PreferenceUtil.isLoginPass(context,loginPass.getText().toString())) {
            SCToastUtil.showToast(context, "原密码填写错误");
        }else if(loginPass.getText().toString().equals(updatePass.getText().toString())) {
            SCToastUtil.showToast(context, "新密码不能和原密码一样");
        }else{
            startProgress(ModifyPassActivity.this);
            CollectionHelper.getInstance().getManagerDao().modifyPassWord(userId, sessionId,loginPass.getText().toString(),updatePass.getText().toString(), new CallBackHandler(ModifyPassActivity.this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The dialog is dismissed for every reply. Replies other than 1 leave the
                    // screen open with both fields as typed.
                    cancleProgress();

                    switch (msg.what) {
                        case 1:
                            SCToastUtil.showToast(context, "修改成功");
                            // Keeps the locally stored password in step with the server. Without
                            // this, the next change on this screen would fail the isLoginPass
                            // check with the real old password.
                            PreferenceUtil.saveLoginPass(context,updatePass.getText().toString());
                            finish();
                            break;
                    }
                }
            });
        }
    }
}
