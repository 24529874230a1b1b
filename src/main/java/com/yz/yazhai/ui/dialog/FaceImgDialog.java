/*
 * Avatar picker dialog for EditorInfoActivity with camera, album and cancel entries. Camera starts
 * the capture app writing to a file named by the activity's getImgName in the external storage
 * root, under request code 2; album starts an image picker under request code 1. Every click,
 * cancel included, dismisses the dialog.
 */
package com.yz.yazhai.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;

import com.yz.share.R;
import com.yz.yazhai.ui.activity.EditorInfoActivity;

import java.io.File;

/**
 * @Description: 拍照或从相册选择头像，结果回到EditorInfoActivity的onActivityResult
 */
public class FaceImgDialog extends Dialog implements View.OnClickListener {
    private final EditorInfoActivity mActivity;

    public FaceImgDialog(EditorInfoActivity activity) {
        // Uses the dialog style from resources; the layout is inflated without a parent and set as
        // the whole content.
        super(activity, R.style.dialog);
        mActivity = activity;
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dialog_face_img, null);
        view.findViewById(R.id.txt_face_img_dialog_camera).setOnClickListener(this);
        view.findViewById(R.id.txt_face_img_dialog_album).setOnClickListener(this);
        view.findViewById(R.id.txt_face_img_dialog_cancel).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_face_img_dialog_camera:
                // 照片存到外部存储根目录，请求码2
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The activity has to return the same name from getImgName later to read the photo
                // back from this path.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory(), mActivity.getImgName())));
                mActivity.startActivityForResult(camera, 2);
                break;
            case R.id.txt_face_img_dialog_album:
                // 选择本地照片，请求码1
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(album, 1);
                break;
            default:
                break;
        }
        // Runs after any branch, so the dialog closes as soon as the other screen is started.
        dismiss();
    }
}
