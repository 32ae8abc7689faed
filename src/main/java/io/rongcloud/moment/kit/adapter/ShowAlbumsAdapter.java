/*
 * Binds album entries into a RecyclerView, each row showing a thumbnail, name, count and a check
 * box, and keeps track of the last tapped entry. A row tap moves the checked flag from that entry
 * to the new one and reports the album key to the listener. Thumbnail options and size are built
 * once in the constructor, and getRecyclerViewHeight sizes the list to at most six rows.
 */
package io.rongcloud.moment.kit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.assist.ImageSize;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imageloader.core.imageaware.ImageViewAware;
import io.rongcloud.moment.R;

import java.util.ArrayList;

public class ShowAlbumsAdapter extends RecyclerView.Adapter<ShowAlbumsAdapter.AlbumHolder> implements View.OnClickListener{

    /**
     * The most rows the list is sized to show at once; more albums scroll.
     */
    private static final int MAX_ALBUM_SHOW = 6;
    private Context mContext;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayOption;
    private ImageSize mImageSize;
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<AlbumDetail> mAlbumDetails;
    /**
     * Entry whose flag is cleared on the next tap; it starts at 0, so the first tap clears entry
     * 0.
     */
    private int lastCheckedPosition;

    class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView count;
        CheckBox checkBox;
        public AlbumHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.name);
            count = itemView.findViewById(R.id.number);
            checkBox = itemView.findViewById(R.id.selected);
        }
    }

    public ShowAlbumsAdapter(Context context, ArrayList<AlbumDetail> list, OnItemClickListener onItemClickListener){
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAlbumDetails = list;
        mContext = context;
        mOnItemClickListener = onItemClickListener;
        lastCheckedPosition = 0;
        initImageLoader();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(R.layout.rcm_moment_image_album_item, parent, false);
        return new AlbumHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        // The position stored here is what onClick reads to find the entry; it is refreshed on
        // every bind.
        holder.itemView.setTag(position);

        // The key all_images is shown under a localized label instead of the raw key.
        if (mAlbumDetails.get(position).getKey().equals("all_images")){
            holder.title.setText(mContext.getResources().getString(R.string.rc_picture_all));
        } else{
            holder.title.setText(mAlbumDetails.get(position).getKey());
        }
        // The count is stored as a String, so setText shows the text itself rather than treating a
        // number as a resource id.
        holder.count.setText(mAlbumDetails.get(position).getCount());
        holder.checkBox.setChecked(mAlbumDetails.get(position).isChecked());
        loadImage(holder.imageView, mAlbumDetails.get(position).getUri());
    }

    @Override
    public int getItemCount() {
        return mAlbumDetails.size();
    }

    public void loadImage(ImageView imageView, String url){
        // The tag remembers the URL last requested for this view. A recycled row rebound to the
        // same URL starts no new load, while a different URL replaces the tag and loads again.
        if (imageView.getTag() == null) {
            imageView.setTag(url);
            ImageLoader.getInstance()
                    .displayImage(
                            url,
                            new ImageViewAware(imageView),
                            mDisplayOption,
                            mImageSize,
                            null,
                            null);
        } else if (!((String) imageView.getTag()).equals(url)) {
            imageView.setTag(url);
            ImageLoader.getInstance()
                    .displayImage(
                            url,
                            new ImageViewAware(imageView),
                            mDisplayOption,
                            mImageSize,
                            null,
                            null);
        }
    }

    private void initImageLoader() {
        // 加载图片的参数
        mDisplayOption =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.rcm_default_image)
                        .showImageOnFail(R.drawable.rcm_default_image)
                        // 设置图片Uri为空或是错误的时候显示的图片
                        .cacheInMemory(true)
                        // 内存
                        .cacheOnDisk(true)
                        // SD卡
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .displayer(new FadeInBitmapDisplayer(300))
                        .build();
        // 图片的大小
        int measureSize =
                mContext.getResources().getDimensionPixelSize(R.dimen.moment_show_image_adapter_scale);
        mImageSize = new ImageSize(measureSize, measureSize);
    }

    @Override
    public void onClick(View v) {
        // For example, with entry 0 checked, tapping row 3 unchecks 0, checks 3 and sets
        // lastCheckedPosition to 3 before reporting entry 3's key.
        int position =(int) v.getTag();
        mAlbumDetails.get(lastCheckedPosition).setChecked(false);
        mAlbumDetails.get(position).setChecked(true);
        lastCheckedPosition = position;
        mOnItemClickListener.onItemClick(v, mAlbumDetails.get(position).getKey());
    }

    public int getRecyclerViewHeight(){
        if (this.getItemCount() > MAX_ALBUM_SHOW){
            // Height is row count times one row's dimension, capped at six rows: 10 albums give 6
            // rows, 4 give 4 and none give 0.
            return MAX_ALBUM_SHOW * mContext.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92);
        } else{
            return this.getItemCount() * mContext.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_92);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,String file);
    }

    /**
     * The key is both the displayed name and the identifier sent to the listener; the count is a
     * preformatted string.
     */
    public static class AlbumDetail{
        private String key;
        private String count;
        private String uri;
        private boolean isChecked;

        public AlbumDetail(String key,String count,String uri, boolean checked){
            this.key = key;
            this.count = count;
            this.uri = uri;
            isChecked = checked;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public String getKey() {
            return key;
        }

        public String getCount() {
            return count;
        }

        public String getUri() {
            return uri;
        }
    }
}
