/*
 * Lets the user get an image either by taking a photo or by choosing one from a gallery, and turns
 * the activity result into a file path. The static doPickPhotoAction shows a two-item dialog that
 * launches the camera with request code 201 or an image picker with request code 200. The hosting
 * activity passes its onActivityResult arguments to OnAtResult on an instance, which resolves the
 * path through getImagePath and passes it to the listener. The codes 200 and 201 are the only link
 * between launch and result, so they must stay in step across the launchers, getImagePath and
 * OnAtResult.
 */
package com.draronia.abwangpu.choosepic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.utils.CameraTools;

import java.io.File;

public class CameraControler {
    private Context mContext;
    private OnCompeletePicListener mListener;

    /**
     * The context is used for the content resolver query in getImagePath; the listener may be
     * null, in which case results are dropped.
     */
    public CameraControler(Context context, OnCompeletePicListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public static void doPickPhotoAction(final Activity activity) {
        // Wrapping the activity in Theme_Light styles both the dialog and its list items.
        final Context dialogContext = new ContextThemeWrapper(activity,
                android.R.style.Theme_Light);
        String takePhoto = "拍照";
        String pickFromGallery = "从相册中选择";
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, new String[] { takePhoto,
                        pickFromGallery });

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("上传图片");

        // A checked item of -1 means nothing is preselected; any tap dismisses the dialog before
        // acting on the index, where 0 is the camera and 1 the gallery.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                        case 0: {
                            String status = Environment
                                    .getExternalStorageState();
                            // The camera is only launched while external storage is mounted;
                            // otherwise the user gets a toast instead.
                            if (status.equals(Environment.MEDIA_MOUNTED)) {
                                // 用户点击了从照相机获取
                                doTakePhoto(activity);

                            } else {
                                Env.getUiToolkit().showToast("请插入sd卡");

                            }
                            break;
                        }
                        case 1: // 从图库中获取
                            doPickPhotoFromGallery(activity);

                            break;
                        default:
                            break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }



    private static void doTakePhoto(Activity activity) {
        try {
            final Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The output file is only requested when CameraTools reports an SD card; a failed
            // directory creation is only printed and the camera still launches.
            if (CameraTools.isHasSdcard()) {
                boolean success = CameraTools.createPath(CameraTools.SDCARD_ROOT_PATH + "/bi.data/");
                System.out.println(success?"文件夹创建成功":"文件夹创建失败");
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(CameraTools.SDCARD_ROOT_PATH + "/bi.data/",
                                "cameraTmp.png")));
            }

            activity.startActivityForResult(intent, 201);
        } catch (final ActivityNotFoundException e) {
            // With no camera app the failure is only logged, so the user sees no feedback.
            e.printStackTrace();
        }

    }

    private static void doPickPhotoFromGallery(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 200);
        } catch (final ActivityNotFoundException e) {
            // Unlike the camera path, a missing picker app is reported to the user.
            Env.getUiToolkit().showToast("图片未取到");
        }
    }

    /**
     * For code 200 reads the file path from the MediaStore DATA column of the returned URI, for
     * 201 returns the fixed CameraTools.IMAGE_PATH, and for any other code returns null.
     */
    public static String getImagePath(int requestCode, final Intent data,Context context) {
        String picPath=null;
        // 定义选择类型
        if (requestCode == 200) {
            // Any failure here is caught and leaves picPath null, including a null data intent or
            // an empty cursor; the cursor is closed either way.
            Cursor cursor = null;
            try {
                Uri uri;
                uri = data.getData(); // get Image URI
                // query Image
                String[] projection = { MediaStore.Images.Media.DATA };
                // 获取游标
                cursor = context.getContentResolver()
                        .query(uri, projection, null, null, null);
                // 跳转游标到起始位置
                cursor.moveToFirst();

                // 获取多媒体中字段名
                int columnIndex = cursor
                        .getColumnIndex(projection[0]);
                picPath = cursor.getString(columnIndex);
            } catch (final Exception e) {
                System.err.println("未获取图片数据");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == 201) {
            // 拍照保存的图片地址
            picPath = CameraTools.IMAGE_PATH;
        }
        return picPath;

    }
    /**
     * Call this from onActivityResult. A cancelled capture or pick reaches no listener, so an old
     * camera file is not taken for a new photo.
     */
    public void OnAtResult(int requestCode, int resultCode, final Intent data) {
        if ((requestCode == 200 || requestCode == 201) && resultCode == Activity.RESULT_OK) {
              
                // picPath can be null when the gallery lookup fails, and the listener receives it
                // as is.
                String picPath=  getImagePath( requestCode,  data,mContext);
                if(mListener!=null){
                    mListener.onGetPic(picPath);
                }
         }
    }

    public interface OnCompeletePicListener {

        /**
         * Receives the resolved image path, or null when it could not be found.
         */
        void onGetPic(String picPath);

    } 
}
