/*
 * Scans a QR code and returns its text to the calling activity in the "ExchangeResult" extra with
 * RESULT_OK, then finishes. A code arrives in one of three ways: live decoding delivered by the
 * CaptureActivity base through handleDecode; an image picked from the gallery, resolved to a file
 * path, downsampled and decoded by StaticPictureScanner; or text typed in QrCodeInputActivity.
 * Opening the gallery needs storage write permission, which is requested when it is missing. An
 * interceptor flag is set before leaving for the gallery and cleared again in onResume. The alert
 * dialogs are created lazily and reused.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.zxing.android.CaptureActivity;
import com.bradelor.moduleperson.zxing.android.StaticPictureScanner;
import com.google.zxing.Result;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.utils.PermissionUtil;
import com.bravora.modulesrc.SrcStringManager;

public class CloudExchangeActivity extends CaptureActivity {

    private static final String TAG = "CloudExchangeActivity";

    public static final String KEY_CODE_DATA = "key_code_data";
    public static final String KEY_FORM_ID = "key_from_id";
    public static final String KEY_CONTENT_DATA = "key_content_data";

    @BindView(R.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R.id.common_title_right_tv)
    TextView mCommonTitleRightTv;
    @BindView(R.id.common_title_right_fl)
    FrameLayout mCommonTitleRightFl;
    @BindView(R.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R.id.album_tv)
    TextView mAlbumTv;
    @BindView(R.id.add_manully_tv)
    TextView mAddManullyTv;
    @BindView(R.id.common_title_right2_fl)
    FrameLayout mRightImageViewFl;
    @BindView(R.id.common_title_right_iv)
    ImageView mInputImage;
    @BindView(R.id.light_iv)
    ImageView mLightIv;
    @BindView(R.id.add_manully_iv)
    ImageView mAddManullyIv;
    @BindView(R.id.album_iv)
    ImageView mAlbumIv;


    /**
     * Can be null, depending on what ProcessDetectHelper returns, so every use below checks for
     * null first.
     */
    private ProcessDetectHelper.DetectInterceptor mDetectInterceptor;

    /**
     * These codes tell apart the gallery result and the manual-input result in onActivityResult.
     */
    protected static final int REQUEST_CODE_SCAN_ALBUM = 0x28f;
    protected static final int REQUEST_CODE_INPUT = 0x290;


    private AlertDialog mInputDialog;

    private AlertDialog mCameraDialog;

    private AlertDialog mResultDialog;

    private AlertDialog mSDWriteDialog;

    /**
     * A new scanner is created for each picked image, and this field keeps only the latest one.
     */
    private StaticPictureScanner mScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        mDetectInterceptor = ProcessDetectHelper.getInterceptor();
    }

    private void initView() {
        bindBack();
        mCommonTitleTv.setText(getSourceString(SrcStringManager.SRC_cloud_scan_code));
        mPromptTv.setText(getSourceString(SrcStringManager.SRC_cloud_put_in_scan_box));
        // The album_tv row is labelled with the flashlight string, and album_iv gets the
        // flashlight icon. The add_manully row gets the album text and icon. The click handlers
        // follow these labels: album_ll toggles the flash and add_manully_ll opens the gallery.
        mAlbumTv.setText(getSourceString(SrcStringManager.SRC_adddevice_flashlight));
        mAddManullyTv.setText(SrcStringManager.SRC_photo_album);
        // The standalone light icon is hidden, so on this screen the flash is reached through the
        // album_ll row.
        mLightIv.setVisibility(View.GONE);
        mAlbumIv.setImageResource(R.mipmap.prefer_flashlight_icon);
        mAddManullyIv.setImageResource(R.mipmap.prefer_album_icon);
        // The title-bar edit frame starts hidden, even though onClickEdit is bound to it.
        mRightImageViewFl.setVisibility(View.GONE);
        mInputImage.setImageResource(R.mipmap.person_icon_edit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openAlbum sets the flag before the gallery opens. Returning here clears it when
        // shouldIntercept reports it set, so the flag covers only the trip to the picker.
        if(mDetectInterceptor != null && mDetectInterceptor.shouldIntercept()) {
            mDetectInterceptor.setInterceptFlag(false, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera dialog is dismissed when the activity pauses. The cached dialog is shown
        // again if onCameraError fires later.
        if (mCameraDialog != null && mCameraDialog.isShowing()) {
            mCameraDialog.dismiss();
        }
    }

    @OnClick(R.id.light_iv)
    void onLightClicked() {
        toggleFlash();
    }

    @OnClick(R.id.add_manully_ll)
    void onManullayClicked() {
        // The gallery opens directly only with write permission. Otherwise the request goes out
        // and onRequestPermissionsResult continues the flow.
        if (PermissionUtil.isHasSDCardWritePermission(this)) {
            openAlbum();
        } else {
            PermissionUtil.requestSDCardWrite(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled, and only the first grant result is checked. An empty
        // result array, which Android delivers for an interrupted request, does nothing.
        if (requestCode == 101) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    showNoSDWriteDialog();
                }
            }
        }
    }

    private void openAlbum() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        openAlbumIntent.setType("image/*");
        // The picked image comes back in onActivityResult under REQUEST_CODE_SCAN_ALBUM.
        startActivityForResult(openAlbumIntent, REQUEST_CODE_SCAN_ALBUM);
        if (mDetectInterceptor != null) {
            mDetectInterceptor.setInterceptFlag(true, 0);
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap scanBitmap, float scaleFactor, boolean isFromLocal) {
        // The base class handles the decode first. This override then returns the decoded text to
        // the caller.
        super.handleDecode(rawResult, scanBitmap, scaleFactor, isFromLocal);
        handleDecodeResult(rawResult,isFromLocal);
    }

    /**
     * 处理二维码解析结果
     *
     * @param rawResult
     * @param isFromLocal
     */
    private void handleDecodeResult(Result rawResult, boolean isFromLocal) {
        // A non-null result always ends the activity with the text. A null result shows a toast
        // and leaves the scanner open.
        if (rawResult != null) {
            String tempData = rawResult.getText();
            Intent intent = new Intent();
            intent.putExtra("ExchangeResult", tempData);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this,SrcStringManager.SRC_addDevice_error_qrcodeInvalid,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is built once and cached, and later calls only show it again. The message is set
     * when it is built. Confirming dismisses it and, when isFromResume is true, restarts camera
     * preview and decoding.
     */
    private void showScanResult(String msg, boolean isFromResume) {
        if (mResultDialog == null) {
            mResultDialog = new AlertDialog(this);
            mResultDialog.show();
            mResultDialog.titleTv.setVisibility(View.VISIBLE);
            mResultDialog.titleTv.setText(SrcStringManager.SRC_scan_results);
            mResultDialog.contentTv.setText(msg);

            mResultDialog.cancelBtn.setVisibility(View.GONE);
            mResultDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mResultDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mResultDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mResultDialog.dismiss();
                    if (isFromResume) {
                        restartPreviewAndDecode();
                    }
                }
            });
        }
        if (!mResultDialog.isShowing()) {
            mResultDialog.show();
        }
    }

    @OnClick(R.id.album_ll)
    void onAlbumClicked() {
        toggleFlash();
    }

    @OnClick(R.id.common_title_right2_fl)
    void onClickEdit() {
        Intent intent = new Intent(this, QrCodeInputActivity.class);
        startActivityForResult(intent, REQUEST_CODE_INPUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on, so a cancelled gallery or input screen leaves the
        // scanner running.
        if (requestCode == REQUEST_CODE_SCAN_ALBUM && resultCode == RESULT_OK) {
            Uri detailUri = data.getData();
            scanningImage(detailUri);
        } else if (requestCode == REQUEST_CODE_INPUT && resultCode == RESULT_OK) {
            // Manually typed text takes the same exit as a scanned code: the "ExchangeResult"
            // extra, RESULT_OK and finish.
            String qrResult = data.getStringExtra("InputData");
            Intent intent = new Intent();
            intent.putExtra("ExchangeResult", qrResult);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    void scanningImage(Uri detailUri) {
        String imagePath = null;
        // From API 19 the picker can return document URIs, which need the provider-aware
        // resolution in getImagePathOnKitKat.
        if (Build.VERSION.SDK_INT >= 19) {
            imagePath = getImagePathOnKitKat(detailUri);
        } else {
            imagePath = getImagePath(detailUri, null);
        }

        // An unresolvable URI or an undecodable file returns silently, before any loading
        // indicator is shown.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        Bitmap scanBitmap = decodeFileToBitmap(imagePath);
        if (scanBitmap == null) {
            return;
        }
        // Loading is shown only once a bitmap exists. It is dismissed in the scanner callback.
        showLoading();
        mScanner = new StaticPictureScanner();
        mScanner.setBitmap(scanBitmap);
        mScanner.setCallbackListener(new StaticPictureScanner.OnResultCallbackListener() {
            @Override
            public void onResultCallback(final Result result) {
                dismissLoading();
                // handleDecodeResult sets the activity result and finishes, so it is posted to the
                // UI thread rather than run on the thread of the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleDecodeResult(result,false);
                    }
                });
            }

            @Override
            public void onPreviewCallback(Bitmap srcBitmap, Bitmap binaryBitmap) {
            }
        });
        mScanner.start();
    }

    /**
     * Turns a picked URI into a file path. It handles media and downloads document providers,
     * plain content URIs and file URIs. Any other URI yields null.
     */
    private String getImagePathOnKitKat(Uri detailUri) {
        String imagePath = null;
        // DocumentProvider提供
        if (DocumentsContract.isDocumentUri(this, detailUri)) {
            String documentId = DocumentsContract.getDocumentId(detailUri);
            if("com.android.providers.media.documents".equals(detailUri.getAuthority())) {
                // For a media document id such as "image:42", the part after the colon is "42".
                // That builds the selection "_id=42" against external images.
                String id = documentId.split(":")[1];
                String selectionId = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,selectionId);
            } else if("com.android.providers.downloads.documents".equals(detailUri.getAuthority())) {
                // A download document id is taken as a number and appended to the public downloads
                // URI; an id that is not numeric is queried through the document URI itself.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId));
                    imagePath = getImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    imagePath = getImagePath(detailUri, null);
                }
            }
        }else if("content".equalsIgnoreCase(detailUri.getScheme())) {
            imagePath = getImagePath(detailUri, null);
        }else if("file".equalsIgnoreCase(detailUri.getScheme())) {
            imagePath = detailUri.getPath();
        }
        return imagePath;
    }

    /**
     * Queries the URI with the optional selection and reads the DATA column of the first row only.
     * It returns null when the cursor is null or empty, or when the column is absent (index -1).
     */
    private String getImagePath(Uri externalContentUri, String selection) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(externalContentUri,null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int colIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (colIndex != -1) {
                    imagePath = cursor.getString(colIndex);
                }
            }
            // The cursor is closed whenever it was opened, whether or not a path was found.
            cursor.close();
        }
        return imagePath;
    }

    /**
     * Reads the image size first without allocating pixels, then decodes with a sample size chosen
     * from the larger side.
     */
    private Bitmap decodeFileToBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // A 3000x2000 image has a side over 2800, so the sample size is 4 and it decodes at
        // 750x500. A 1920x1080 image gets 2 and decodes at 960x540. Images at most 1300 on each
        // side decode at full size.
        if(options.outWidth > 2800 || options.outHeight > 2800) {
            options.inSampleSize = 4;
        } else if(options.outWidth > 1300 || options.outHeight > 1300) {
            options.inSampleSize = 2;
        } else {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // BitmapFactory returns null when the file cannot be decoded, and scanningImage then
        // stops.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    @Override
    protected void onCameraError() {
        showNoCameraDialog();
    }

    private void showNoCameraDialog() {
        // Built once and reused. Later failures only show it again if it is not already visible.
        if (mCameraDialog == null) {
            mCameraDialog = new AlertDialog(this);
            mCameraDialog.show();

            mCameraDialog.titleTv.setVisibility(View.VISIBLE);
            mCameraDialog.titleTv.setText(SrcStringManager.SRC_addDevice_access_camera);
            mCameraDialog.contentTv.setText(SrcStringManager.SRC_addDevice_allow_access_camera);

            mCameraDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mCameraDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mCameraDialog.cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish(); // 相机未授予权限则无法打开
                }
            });
            mCameraDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mCameraDialog.confirmBtn.setTextColor(
                    getResources().getColor(R.color.src_c1));
            mCameraDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirming opens the app's permission settings through PermissionUtil and
                    // leaves the dialog and activity in place.
                    PermissionUtil.gotoPermissionPage(CloudExchangeActivity.this);
                }
            });
        }
        if (!mCameraDialog.isShowing()) {
            mCameraDialog.show();
        }
    }

    private void showNoSDWriteDialog() {
        // Shown when storage write permission is denied. Its confirm button also leads to the
        // permission settings page.
        if (mSDWriteDialog == null) {
            mSDWriteDialog = new AlertDialog(this);
            mSDWriteDialog.show();

            mSDWriteDialog.titleTv.setVisibility(View.VISIBLE);
            mSDWriteDialog.titleTv.setText(SrcStringManager.SRC_access_readAndWrite);
            mSDWriteDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_access_readAndWrite_toWatch));

            mSDWriteDialog.cancelBtn.setText(SrcStringManager.SRC_cancel);
            mSDWriteDialog.cancelBtn.setTextColor(getResources().getColor(R.color.common_utils_black_20_transparent));
            mSDWriteDialog.confirmBtn.setText(SrcStringManager.SRC_confirm);
            mSDWriteDialog.confirmBtn.setTextColor(
                    getResources().getColor(R.color.src_c1));
            mSDWriteDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PermissionUtil.gotoPermissionPage(CloudExchangeActivity.this);
                }
            });
        }
        if (!mSDWriteDialog.isShowing()) {
            mSDWriteDialog.show();
        }
    }
}
