/*
 * Lets the signed-in user change their avatar and nickname. onCreate loads the stored UserInfo and
 * seeds imageUrl with the current avatar. Tapping the avatar opens CropImagePW, and its result
 * comes back through onActivityResult. That image goes to the system crop activity, and the
 * cropped bitmap is written to a file and uploaded, which replaces imageUrl with the server's URL.
 * submit sends imageUrl and the name to the server and, on success, writes both into UserInfoDB.
 * imageUrl is the state shared by the upload callback and submit, so submit only sees a new avatar
 * after its upload has succeeded.
 */
package com.pelvano.raiders.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.pelvano.raiders.R;
import com.pelvano.raiders.application.RaidersApp;
import com.pelvano.raiders.dao.CollectionHelper;
import com.pelvano.raiders.dao.callback.CallBackHandler;
import com.pelvano.raiders.db.UserInfoDB;
import com.pelvano.raiders.model.UserInfo;
import com.pelvano.raiders.response.ResourcesUrlResponse;
import com.pelvano.raiders.utils.ImagePath;
import com.pelvano.raiders.utils.SCToastUtil;
import com.pelvano.raiders.windows.CropImagePW;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 资料修改
 *
 */
@ContentView(R.layout.ac_modify_info)
public class ModifyInfoActivity extends BaseActivity {

    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.user_logo)
    ImageView userLogo;
    @ViewInject(R.id.user_logo_bg)
    ImageView userLogoBg;
    @ViewInject(R.id.modify_name)
    EditText modifyName;

    /**
     * Local profile row for userId, read once in onCreate. Its image and realName fill the initial
     * avatar and name field.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        PushAgent.getInstance(context).onAppStart();
        title.setText("修改资料");

        userInfo = UserInfoDB.getInstance(context).getUserInfo(userId);

        // Both avatar views get the same square size, a fixed fraction of screen width W. For
        // example, W = 1080 gives (int)(1080 * 0.14814815f) = 160 px per side.
        ViewGroup.LayoutParams para = userLogo.getLayoutParams();
        para.height = (int) (W * 0.14814815f);
        para.width = (int) (W * 0.14814815f);
        userLogo.setLayoutParams(para);
        userLogoBg.setLayoutParams(para);

        // Seeding imageUrl with the stored avatar lets submit pass its non-empty check when only
        // the name changes. An empty stored image leaves it empty, so an upload is then required
        // before submitting.
        imageUrl = userInfo.image;

        if (userInfo.image.equals("")) {
            userLogo.setBackgroundResource(R.drawable.user_image_ico);
        } else {
            RaidersApp.bitmapUtils.display(userLogo, userInfo.image);
        }

        modifyName.setText(userInfo.realName);
        // Puts the cursor after the existing name rather than at the start.
        modifyName.setSelection(userInfo.realName.length());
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

    @OnClick(R.id.user_logo)
    void image(View v) {
        //点击更换头像 ,我们这里只是获取相机或者相册的图片
        new CropImagePW(ModifyInfoActivity.this, v);
    }

    /**
     * File URI of the image at CropImagePW.path, set when request code 1 returns.
     */
    private Uri path;

    /**
     * Three request codes form one chain. Code 1 takes the image file at CropImagePW.path, and
     * code 2 takes the URI in the returned intent. Both go to startPhotoZoom, which comes back as
     * code 4 carrying the cropped bitmap. Any result other than RESULT_OK, such as a cancelled
     * pick, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    path = Uri.fromFile(new File(CropImagePW.path));
                    startPhotoZoom(path);
                    break;
                case 2:
                    startPhotoZoom(data.getData());
                    break;
                case 4:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        uploadImage(bitmap);
                    } else {
                        SCToastUtil.showToast(context, "获取图片失败");
                    }
                    break;
            }
        }
    }

    /**
     * Starts empty, is set from userInfo.image in onCreate, and is replaced with response.result
     * after each successful upload. submit sends whatever it holds.
     */
    private String imageUrl = "";//保存上传图片的url

    /**
     * Opens the system crop activity with a square 1:1 frame and a 240 x 240 output. return-data
     * is true, so the bitmap arrives inline in the result extras under "data", which case 4 reads.
     * A null uri does nothing. On API 19 and above, the URI is first resolved to a file path by
     * ImagePath.getPath and passed on as a file URI.
     */
    private void startPhotoZoom(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 19) {
                String url = ImagePath.getPath(context, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }

            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 240);
            intent.putExtra("outputY", 240);
            intent.putExtra("return-data", true);

            startActivityForResult(intent, 4);
        }
    }

    /**
     * Encodes the bitmap as PNG at quality 100, writes it over the file at CropImagePW.path, then
     * uploads that file. The progress dialog is dismissed for every reply. Only what == 1 shows
     * the new bitmap and stores the returned URL; other replies leave imageUrl and the avatar
     * unchanged.
     */
    private void uploadImage(Bitmap bitmap) {
        //先将其保存为文件
        File file = new File(CropImagePW.path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.close();
            baos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //开始上传
        startProgress(ModifyInfoActivity.this);
        CollectionHelper.getInstance().getManagerDao().uploadImage(1, 1, file, new CallBackHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                cancleProgress();

                switch (msg.what) {
                    case 1:
                        ResourcesUrlResponse response = (ResourcesUrlResponse) msg.obj;
                        userLogo.setImageBitmap(bitmap);
                        imageUrl = response.result;
                        break;
                }
            }
        });
    }

    /**
     * Checks the avatar first, then the name, so a missing avatar is reported even when the name
     * is also empty. On success, the local UserInfoDB gets the same image URL and name before the
     * screen closes, so the next onCreate reads the new values.
     */
    @OnClick(R.id.submit)
    void submit(View v) {
        if (imageUrl.length() == 0) {
            SCToastUtil.showToast(context, "请上传头像");
        } else if (modifyName.getText().toString().length() == 0) {
            SCToastUtil.showToast(context, "请填写昵称");
        } else {
            startProgress(ModifyInfoActivity.this);
            CollectionHelper.getInstance().getManagerDao().updateUserImage(userId, sessionId, imageUrl, modifyName.getText().toString(), new CallBackHandler(ModifyInfoActivity.this) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    cancleProgress();

                    switch (msg.what) {
                        case 1:
                            SCToastUtil.showToast(context, "资料更新成功");
                            UserInfoDB.getInstance(context).updateImage(userId, imageUrl);
                            UserInfoDB.getInstance(context).updateName(userId, modifyName.getText().toString());
                            finish();
                            break;
                    }
                }
            });
        }
    }
}
