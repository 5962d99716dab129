/*
 * The helpers share no state: the dialog only reports the user's choice, and the results of the
 * started intents return to the caller's onActivityResult under the request code it passed. Each
 * intent that hands a file to another app passes its Uri through shareableUri, which swaps a file:
 * Uri for a FileProvider content: Uri when VersionUtils.isFileProviderRequired() is true. getPath
 * goes the other way, from a returned file: or content: Uri to a path.
 */
package com.belnonia.changka.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.belnonia.changka.R;

import java.io.File;

/**
 * Photo sources for avatars and feed pictures: a bottom dialog to choose camera or gallery, the
 * camera, gallery and crop intents, and the file path behind a returned Uri.
 */
public class PhotoPickerHelper {

    public interface PhotoChooserListener {
        void fromCamera();

        void fromSystemPhoto();
    }

    /**
     * The same bottom dialog as BottomSexDialog: camera, gallery, cancel.
     */
    public static void showPhotoDialog(Activity activity, final PhotoChooserListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back and a touch outside close the dialog without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = View.inflate(activity, R.layout.bottom_dialog_layout, null);
        Button cameraButton = (Button) rootView.findViewById(R.id.btn_top_item);
        cameraButton.setText(activity.getString(R.string.photo_from_camera));
        Button albumButton = (Button) rootView.findViewById(R.id.btn_center_item);
        albumButton.setText(activity.getString(R.string.photo_from_album));
        Button cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(activity.getString(R.string.cancel));
        // Zero spacing lets the inflated layout fill the dialog window to its edges.
        dialog.setView(rootView, 0, 0, 0, 0);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button dismisses first; the cancel button matches neither id, so it only
                // dismisses.
                dialog.dismiss();
                if (v.getId() == R.id.btn_top_item) {
                    listener.fromCamera();
                } else if (v.getId() == R.id.btn_center_item) {
                    listener.fromSystemPhoto();
                }
            }
        };
        cameraButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.personal_info_bottom_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width becomes the display width in pixels, so the dialog spans the screen; the
        // height keeps its current value.
        lp.width = activity.getWindowManager().getDefaultDisplay().getWidth();
        window.setAttributes(lp);
    }

    /**
     * The camera writes its picture to outputFile.
     */
    public static void startCamera(Activity activity, File outputFile, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When the FileProvider path is taken, outputFile must lie in a directory the provider
        // shares, or getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(activity, Uri.fromFile(outputFile)));
        // The grant flags let the receiving app read and write through a content: Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The gallery returns the chosen image's Uri in the result intent's data.
     */
    public static void startPickImage(Activity activity, int requestCode) {
        // The result intent's data is the chosen image's content: Uri, which getPath can turn into
        // a file path.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Square crop of source, size x size pixels, written to output.
     */
    public static void startCrop(Activity activity, Uri source, Uri output, int size, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareableUri(activity, source), "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 fix a square crop box; outputX and outputY scale the result,
        // for example size 300 gives 300 by 300 pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // With return-data false the crop writes to output instead of returning a bitmap in the
        // result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind a file: or media content: Uri, or null.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the MediaStore DATA column is requested; a provider without it makes
                // getColumnIndexOrThrow throw IllegalArgumentException, which is caught so the
                // method returns null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Other schemes, an empty cursor and a failed lookup all end here with null.
        return null;
    }

    /**
     * From Android N a file: Uri may not be handed to another app; it goes through the app's
     * FileProvider ("<package>.fileprovider") instead.
     */
    private static Uri shareableUri(Context context, Uri uri) {
        // Only file: Uris are changed; null and content: Uris pass through unchanged. The
        // authority is the package name plus ".fileprovider" and must match the provider declared
        // in the manifest.
        if (uri != null && VersionUtils.isFileProviderRequired()
                && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(uri.getPath()));
        }
        return uri;
    }
}
