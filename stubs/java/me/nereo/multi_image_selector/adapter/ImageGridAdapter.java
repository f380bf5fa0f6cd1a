// Stand-in for MultiImageSelector's adapter.ImageGridAdapter as the project's copy had it (not in the
// tree): the image grid of one folder; a tap selects or deselects an image, up to the screen's
// maximum less the images the caller already holds, and reports it. Cells are built in code; no
// camera cell is drawn (every caller passes showCamera false).
package me.nereo.multi_image_selector.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;
import me.nereo.multi_image_selector.view.PhotoListActivity;

public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private boolean showCamera;
    private final int imageNum;
    private List<Image> images = new ArrayList<Image>();
    private int itemSize;
    private OnItemClickListener listener;

    public ImageGridAdapter(Context context, boolean showCamera, int imageNum) {
        this.context = context;
        this.showCamera = showCamera;
        this.imageNum = imageNum;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setItemSize(int columnWidth) {
        if (itemSize != columnWidth) {
            itemSize = columnWidth;
            notifyDataSetChanged();
        }
    }

    public void setData(List<Image> images) {
        this.images = images == null ? new ArrayList<Image>() : images;
        notifyDataSetChanged();
    }

    /** Marks the images whose paths are in the list as selected. */
    public void setDefaultSelected(ArrayList<String> paths) {
        for (Image image : images) {
            if (paths.contains(image.path)) {
                image.setIsSeleted(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and every call builds a fresh cell, unlike the library's adapter,
        // which reuses the recycled view it is handed.
        final Image image = images.get(position);
        int size = itemSize > 0 ? itemSize : context.getResources().getDimensionPixelSize(R.dimen.image_size);
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ImageView photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(photo, new FrameLayout.LayoutParams(size, size));
        TextView mark = new TextView(context);
        mark.setText("✓");
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(0x88000000);
        mark.setVisibility(image.isSeleted ? View.VISIBLE : View.GONE);
        cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        Picasso.with(context).load(new File(image.path)).placeholder(R.drawable.empty_photo)
                .resize(size, size).centerCrop().into(photo);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (image.isSeleted) {
                    image.setIsSeleted(false);
                } else if (PhotoListActivity.selectedPaths.size() < PhotoListActivity.maxSize - imageNum) {
                    image.setIsSeleted(true);
                } else {
                    return;
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(image);
                }
            }
        });
        return cell;
    }

    public interface OnItemClickListener {
        void onItemClick(Image image);
    }
}
