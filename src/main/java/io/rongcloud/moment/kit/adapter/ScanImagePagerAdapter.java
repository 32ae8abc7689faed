/*
 * Shows a swipeable gallery of image URIs. Each page inflates a zoomable image view whose bitmap
 * is fetched through the shared ImageLoader. While it loads, a progress ring and a mask are shown;
 * if loading fails, a retry button appears. Taps on the picture or the mask report the page's URI
 * to the caller's listener. A long press opens a dialog to forward, save or scan the image as a QR
 * code, and all three actions first turn the URI into a local File through getMediaFile. That
 * method tries the loader's disk cache, then a remote download, then a content-URI lookup, and
 * always answers through a callback.
 */
package io.rongcloud.moment.kit.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupSingleMemberInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.rong.common.RLog;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.subscaleview.SubsamplingScaleImageView;
import io.rongcloud.moment.R;
import io.rongcloud.moment.kit.RongMomentKit;
import io.rongcloud.moment.kit.utils.KitStorageUtils;
import io.rongcloud.moment.kit.utils.SystemUtils;
import io.rongcloud.moment.kit.views.CircleProgressView;
import io.rongcloud.moment.lib.RongMomentClient;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentUICallback;
import io.rongcloud.moment.lib.utils.MediaUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter itself is the click and long-click listener for every page and tells the sources
 * apart by view id and by the tag each view carries.
 */
public class ScanImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = ScanImagePagerAdapter.class.getSimpleName();
    private Context context;
    /**
     * Held by reference: getCount reads the size live, and indexes from instantiateItem are looked
     * up in it again later, for example on refresh.
     */
    private List<String> imageUris;
    /**
     * May be null; both tap paths check before calling it.
     */
    private OnClickListener onItemClickListener;

    public ScanImagePagerAdapter(Context context, List<String> imageUris, OnClickListener onClickListener) {
        this.context = context;
        this.imageUris = imageUris;
        this.onItemClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its inflated root view, as returned by instantiateItem, so
        // identity comparison is enough.
        return (view == o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        container.removeView((View) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder and view are built for every page and nothing is recycled; destroyItem only
        // removes the view from the pager.
        ViewHolder holder = new ViewHolder();
        bindView(container, holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    private void bindView(ViewGroup container, final ViewHolder holder, int position) {
        holder.itemView = LayoutInflater.from(context).inflate(R.layout.rcm_moment_picture_preview_pager_item,container,false);
        holder.itemView.setOnLongClickListener(this);
        // The root's tag is the Integer position, while the picture view's tag is the URI String;
        // onLongClick and onClick rely on these tag types.
        holder.itemView.setTag(position);
        holder.refreshButton = holder.itemView.findViewById(R.id.refresh_loading);
        holder.description = holder.itemView.findViewById(R.id.description);
        holder.progressBar = holder.itemView.findViewById(R.id.rc_progress);
        holder.viewMask = holder.itemView.findViewById(R.id.view_mask);

        holder.subsamplingScaleImageView = holder.itemView.findViewById(R.id.rc_photoView);
        holder.subsamplingScaleImageView.setOnLongClickListener(this);
        holder.subsamplingScaleImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The tag is read at click time and was set by loadImage, so a retried load
                    // still reports the current URI.
                    onItemClickListener.onClick((String) holder.subsamplingScaleImageView.getTag());
                }
            }
        });
        holder.refreshButton.setOnClickListener(this);
        holder.viewMask.setOnClickListener(this);
        // The refresh button carries the whole holder so onClick can reload that page in place,
        // while the mask carries the URI it reports on tap.
        holder.viewMask.setTag(imageUris.get(position));
        holder.refreshButton.setTag(holder);
        loadImage(holder, position);
    }

    private void loadImage(ViewHolder holder, int position) {
        // A null entry becomes an empty string before parsing; for a local file path the file
        // itself is used as the loading placeholder.
        Uri imageUri = Uri.parse(imageUris.get(position) == null ? "" : imageUris.get(position));
        Drawable drawable = Drawable.createFromPath(imageUri.getPath());
        // ImageScaleType.NONE keeps the full resolution for zooming, and RGB_565 halves the memory
        // per pixel. Disk caching matters beyond display: onLoadingComplete and getMediaFile both
        // look the file up in the disk cache under this same URI.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE)
            .considerExifParams(true)
            .build();
        holder.subsamplingScaleImageView.setTag(imageUris.get(position));
        // Loads with no target view; the callbacks below drive the holder's views directly, so the
        // closures keep the holder alive until loading ends.
        ImageLoader.getInstance().loadImage(imageUris.get(position), null, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.refreshButton.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.viewMask.setVisibility(View.VISIBLE);
                holder.progressBar.setTop(100);
                // Progress starts at 1 so the ring shows a start before the first progress update
                // arrives.
                holder.progressBar.setProgress(1);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                RLog.e(TAG, "onLoadingFailed failReason: " + failReason.getCause());
                // The mask stays visible after a failure, so a tap still reaches the caller; the
                // retry button calls loadImage again through onClick.
                holder.refreshButton.setVisibility(View.VISIBLE);
                holder.description.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.refreshButton.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.viewMask.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(imageUri)) {
                    // The bitmap is handed over together with the disk-cache file URI when that
                    // file exists, or a null URI when it does not.
                    File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
                    Uri fileUri = null;
                    if (imageFile != null) {
                        fileUri = Uri.fromFile(imageFile);
                    }
                    holder.subsamplingScaleImageView.setBitmapAndFileUri(loadedImage, fileUri);
                } else {
                    RLog.e(TAG, "Exception: image load complete but uri is null");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load leaves the progress ring and mask as they were.
                holder.refreshButton.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The maximum is reset on each update from the reported total, so the ring tracks
                // current out of total.
                holder.progressBar.setMax(total);
                holder.progressBar.setProgress(current);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Retry: the holder comes from the button's tag and the position from the page root's tag,
        // then the same page is reloaded.
        if (v.getId() == R.id.refresh_loading) {
            ViewHolder holder = (ViewHolder) v.getTag();
            Integer position = (Integer) holder.itemView.getTag();
            loadImage(holder, position);
        } else if (v.getId() == R.id.view_mask) {
            if (onItemClickListener != null) {
                onItemClickListener.onClick((String) v.getTag());
            }
        }
    }

    /**
     * 长按选择菜单
     *
     * @param view
     * @return
     */
    @Override
    public boolean onLongClick(final View view) {
        // The page's tag is its position and the picture's tag its uri.
        Object tag = view.getTag();
        // Posting defers the permission check and the dialog until the touch event has been
        // handled; an Integer tag is mapped back to its URI through the list. Returning false
        // leaves the long click unconsumed.
        view.post(() -> showDialog(tag instanceof Integer ? imageUris.get((Integer) tag) : (String) tag));
        return false;
    }

    /**
     * 显示底部对话框
     */
    private void showDialog(final String imgUri) {
        if (context instanceof Activity) {
            // 参数是你所需要的权限
            String[] permissions =
                    new String[] {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
            // When the check returns false, nothing is shown for this press.
            if (!PermissionCheckUtil.requestPermissions((Activity) context, permissions)) {
                return;
            }
        }
        // The dialog is shown first and its window content then replaced, so the buttons are
        // looked up on the window rather than inflated separately.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.rcm_moment_dialog_select_pictures);
        TextView forward = window.findViewById(R.id.tv_taking_pictures);
        TextView albumButton = window.findViewById(R.id.tv_selecting_albums);
        TextView qrCodeButton = window.findViewById(R.id.tv_qrcode);
        // The layout's picture-taking and album slots are relabelled here as Forward and Save.
        forward.setText(context.getResources().getString(R.string.rc_moment_view_pager_forward));
        albumButton.setText(context.getResources().getString(R.string.rc_moment_view_pager_save));
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Save: success is reported only when a file came back, exists and was copied into
                // public storage; a null file and a failed copy both show the same failure toast.
                getMediaFile(imgUri, new OnDownloadListener() {
                    @Override public void downloadMediaCallback(File mediaFile) {
                        if (mediaFile != null && mediaFile.exists()
                                && KitStorageUtils.saveMediaToPublicDir(context, mediaFile, "image")) {
                            SystemUtils.showMomentToast(
                                context.getApplicationContext(),
                                context.getResources().getString(R.string.rc_moment_save_picture_at));
                        } else{
                            SystemUtils.showMomentToast(
                                context.getApplicationContext(),
                                context.getResources()
                                    .getString(
                                        R.string.rc_moment_view_pager_save_media_failure));
                        }
                    }
                  });

            }
        });

        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getMediaFile(
                  imgUri,
                  new OnDownloadListener() {
                      @Override
                      public void downloadMediaCallback(File mediaFile) {
                          if (mediaFile != null && mediaFile.exists()) {
                              try {
                                  // Forward passes the clicked view and a file URI to the kit's
                                  // moment-click handler; any exception from getting or calling
                                  // that handler is caught and only printed.
                                  RongMomentKit.getInstance()
                                      .getOnMomentClick()
                                      .onForwardClick(forward, Uri.fromFile(mediaFile));
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }
                          } else {
                              SystemUtils.showMomentToast(
                                context.getApplicationContext(),
                                context.getResources()
                                  .getString(
                                    R.string.rc_moment_view_pager_save_media_failure));
                          }
                      }
                  });

            }
        });
        qrCodeButton.setOnClickListener(view -> {
            dialog.dismiss();
            // QR scan: an undecodable bitmap returns silently with no toast, empty text does
            // nothing, and a decode exception is caught below and only printed.
            getMediaFile(imgUri, (mediaFile) -> {
                if (mediaFile != null && mediaFile.exists()) {
                    // 识别二维码，根据结果做相应跳转
                    Bitmap bitmap =getDecodeAbleBitmap(mediaFile.getPath());
                    if (bitmap == null){
                        return;
                    }
                    try {
                        String result = readQrCodeImage(bitmap);
                        if (!TextUtils.isEmpty(result)) {
                            if (isQRGroupAction(result)) {
                                //群操作
                                String groupId = getGroupIdByEncodeString(result);
                                // Group QR: the current user's membership in the decoded group is
                                // fetched from the server before deciding where to go.
                                GroupTask.getInstance().getGroupMemberFromServer(groupId, CacheTask.getInstance().getUserId(), new SimpleResultCallback<GroupSingleMemberInfo>(){
                                    @Override public void onSuccessOnUiThread(GroupSingleMemberInfo memberInfo) {
                                        if (memberInfo != null) {
                                            // A member opens the group chat, using the stored name
                                            // when it exists and is non-empty, and otherwise
                                            // fetching it from the server. A failed fetch is
                                            // ignored, and the Activity finishes whatever the
                                            // status.
                                            if (memberInfo.getStatus() == GroupSingleMemberInfo.GroupMemberStatus.MEMBER) {
                                                //群成员，进入群聊
                                                if (GroupTask.getInstance().getGroupInfoFromDb(groupId) != null
                                                    && !TextUtils.isEmpty(GroupTask.getInstance().getGroupInfoFromDb(groupId).getName())) {
                                                    IMTask.IMKitApi.startGroupChat(context, groupId, GroupTask.getInstance().getGroupInfoFromDb(groupId).getName());
                                                } else {
                                                    GroupTask.getInstance().getGroupInfoFromServer(groupId, null, new Callback<GroupInfo>() {
                                                        @Override
                                                        public void onSuccess(GroupInfo groupInfo) {
                                                            IMTask.IMKitApi.startGroupChat(context, groupId, groupInfo.getName());
                                                        }

                                                        @Override
                                                        public void onFail(RceErrorCode rceErrorCode) {
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        ((Activity) context).finish();
                                    }

                                    @Override
                                    public void onFailOnUiThread(RceErrorCode errorCode) {
                                        super.onFailOnUiThread(errorCode);
                                        // A user who is not a member is sent to the join screen
                                        // with the raw QR text. A missing group shows a toast, any
                                        // other error only finishes the Activity.
                                        if (RceErrorCode.GROUP_MEMBER_NOT_FOUND == errorCode) {
                                            Intent intent = new Intent();
                                            intent.setClassName("cn.edu.calvedex.nahang", "cn.edu.calvedex.nahang.ui.group.JoinGroupStatusActivity");
                                            intent.putExtra("INTENT_JOIN_RESULT", result);
                                            context.startActivity(intent);
                                        } else if (RceErrorCode.GROUP_NOT_FOUND == errorCode){
                                            SystemUtils.showMomentToast(context, "该群不存在");
                                        }
                                        ((Activity) context).finish();
                                    }
                                });
                            } else { //非群操作
                                // Any text that is not a group action is passed as the URL extra
                                // to the web view screen, whatever its form.
                                Intent intent = new Intent();
                                intent.setClassName("cn.edu.calvedex.nahang", "cn.edu.calvedex.nahang.ui.oa.RceWebViewActivity");
                                intent.putExtra("URL", result);
                                context.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    SystemUtils.showMomentToast(context.getApplicationContext(), "识别二维码失败");
                }
            });
        });
    }

    /**
     * Resolves the URI to a local File and always answers through the listener, with null meaning
     * no file. The remote branch answers asynchronously on the UI thread; the others answer
     * synchronously before returning.
     */
    private void getMediaFile(String imgUri, OnDownloadListener downloadListener) {
        // init probable format-key
        RLog.d(TAG, "origin image-path: " + imgUri);
        // The key is the raw URI, the same key loadImage cached under, so a picture already shown
        // resolves without a new download.
        String key = imgUri;

        // match cache if exist
        File mediaFile = ImageLoader.getInstance().getDiskCache().get(key);
        if (mediaFile != null && mediaFile.exists()) {
            RLog.d(TAG, "ImageLoader cache-path: " + mediaFile.getAbsolutePath());
            // pass the origin imgUri but not cache-path
            String[] urls = new String[] {imgUri};
            MediaScannerConnection.scanFile(context, urls, null, null);
            downloadListener.downloadMediaCallback(mediaFile);
            return;
        }

        // The download is written under the cache directory with this name, and the success
        // callback rebuilds the same path; the Boolean result itself is not inspected.
        String fileName = MediaUtils.getImageName(imgUri);
        File tempFile;
        // download-file if necessary
        if (MediaUtils.isLegalRemoteUrl(imgUri)) {
            RongMomentClient.getInstance()
                    .downLoadFile(
                            imgUri,
                            fileName,
                            null,
                            new MomentUICallback<Boolean>() {
                                @Override
                                public void onSuccessOnUiThread(Boolean downloaded) {
                                    File file =
                                            new File(
                                                    MediaUtils.getCachePath()
                                                            + File.separator
                                                            + fileName);
                                    RLog.d(TAG, "Download cache-path: " + file.getAbsolutePath());
                                    downloadListener.downloadMediaCallback(file);
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode errorCode) {
                                    // A failed download yields null, so each caller shows its
                                    // failure toast.
                                    downloadListener.downloadMediaCallback(null);
                                }
                            },
                            null);
        } else if (MediaUtils.isLegalLocalUrl(imgUri)) {
            Uri localImageUri = Uri.parse(imgUri);
            // A local content URI is resolved to a filesystem path through the content resolver.
            tempFile =
                    new File(
                            MediaUtils.getFilePathFromContentUri(
                                    localImageUri,
                                    context.getApplicationContext().getContentResolver()));
            downloadListener.downloadMediaCallback(tempFile);
        } else {
            downloadListener.downloadMediaCallback(null);
        }
    }

    /**
     * One per page, kept alive by the listener closures and the refresh button's tag.
     */
    public static class ViewHolder {
        View itemView;
        SubsamplingScaleImageView subsamplingScaleImageView;
        ImageView refreshButton;
        TextView description;
        CircleProgressView progressBar;
        View viewMask;
    }

    public interface OnDownloadListener {
        void downloadMediaCallback(File file);
    }

    public interface OnClickListener {
        void onClick(String url);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and re-create every page on
        // notifyDataSetChanged, so changes to the list are always redrawn.
        return POSITION_NONE;
    }

    /**
     * Decodes a down-sampled bitmap for QR scanning. The first pass reads only the bounds, and the
     * sample size is the height divided by 400. For example, a 3000 px tall image gives 7, which
     * the decoder rounds down to 4, so the bitmap is about 750 px tall. Images under 400 px give
     * 0, which is clamped to 1 (full size). An unreadable file yields null.
     */
    private static Bitmap getDecodeAbleBitmap(String path) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inSampleSize = opts.outHeight / 400;
            if (opts.inSampleSize <= 0){
                opts.inSampleSize = 1;
            }
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取二维码图像数据
     * @param bitmap
     * @return 二维码数据内容
     */
    private static String readQrCodeImage(Bitmap bitmap) throws Exception{
        //获取图像数据     // 先初始一个跟bitmap一样大小的imagePixels数组，数组里面的待填充位置的数据默认都为0
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Fills an ARGB pixel array row by row, with a stride equal to the width, as
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Forces UTF-8 for the decoded text; decode throws when no code is found, and the QR click
        // handler catches that.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Result result = new QRCodeReader().decode(binaryBitmap, hints);
        return result.getText();
    }

    /**
     * 判断获取的二维码字符串是否为群操作结果
     * @return 判断结果
     */
    public static boolean isQRGroupAction(String input){
        if (input.contains("key=")) {
            return getDecodeGroupQR(input.split("key=")[1]).contains("rce://group");
        } else {
            return false;
        }
    }

    /**
     * 获取群聊信息的groupId
     */
    public static String getGroupIdByEncodeString(String input) {
        if (input.contains("key=")) {
            return getDecodeGroupQR(input.split("key=")[1]).split("&")[1];
        } else {
            return null;
        }
    }

    /**
     * Returns null only when UTF-8 is unsupported; malformed percent escapes throw
     * IllegalArgumentException, which the QR click handler catches.
     */
    public static String getDecodeGroupQR(String str) {
        try {
            return URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

}
