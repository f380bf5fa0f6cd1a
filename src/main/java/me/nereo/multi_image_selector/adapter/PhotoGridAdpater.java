/*
 * Backs a photo grid that shows each chosen image path as a 50dp thumbnail with a delete button,
 * plus one trailing add cell while fewer than maxImages paths are held. Tapping the add cell opens
 * a ListViewDialog; row 0 starts the camera writing into a new temporary file whose Uri is kept in
 * the static cameraImageUri, and row 1 opens PhotoListActivity. Deleting a cell removes that index
 * from both PhotoListActivity.resultPaths and the caller's imagePaths list, which the adapter
 * changes in place. The image cap is read from the static PhotoListActivity.maxSize when the
 * adapter is built.
 */
package me.nereo.multi_image_selector.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.utils.DimensionUtil;
import me.nereo.multi_image_selector.utils.TemporaryDir;
import me.nereo.multi_image_selector.view.ListViewDialog;
import me.nereo.multi_image_selector.view.PhotoListActivity;

public class PhotoGridAdpater extends BaseAdapter {

    private LayoutInflater inflater;
    private boolean editable;
    /**
     * Index of the last long-pressed image cell; it starts at 0 and changes only when editable is
     * on.
     */
    private int selectedPosition = 0;
    private List<String> imagePaths;
    public int maxImages;
    private ICameraOrPhoto cameraOrPhotoListener;
    private Context context;
    public static Uri photoUri;
    /**
     * Holds the file Uri passed to the camera as EXTRA_OUTPUT on the latest capture request; being
     * static, it can be read without a reference to this adapter.
     */
    public static Uri cameraImageUri;
    /**
     * Request code handed to startActivityForResult, so the host activity can tell the camera
     * result apart in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001; // 拍照
    
    public PhotoGridAdpater(Context c, List<String> imagePaths, int maxImages){
        this.context = c;
        inflater = LayoutInflater.from(c);
        this.imagePaths = imagePaths;
        // The maxImages argument is not read: the cap is PhotoListActivity.maxSize when that is
        // non-zero, otherwise 8.
        if (PhotoListActivity.maxSize != 0) {
            this.maxImages = PhotoListActivity.maxSize;
        } else {
            this.maxImages = 8;
        }
    }
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setCameraOrPhotoListener(ICameraOrPhoto cameraOrPhotoListener){
        this.cameraOrPhotoListener = cameraOrPhotoListener;
    }
    
    public void refresh(){
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Adds one cell for the add button unless the list is exactly full. With a cap of 8, three
        // paths give 4 cells (three images, then the add cell) and eight paths give 8 cells with
        // no add cell.
        return imagePaths.size() == maxImages ? maxImages : imagePaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getImagePath(position);
    }

    public String getImagePath(int position){
        // Position must be below imagePaths.size(); the add cell has no path behind it.
        return imagePaths.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    int cachedCount = 0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call instead of reusing convertView, so a cell never
        // keeps the visibility or listeners of a different position.
        convertView = inflater.inflate(R.layout.grid_photo_item, parent, false);
        final View deleteImg = convertView.findViewById(R.id.delete_photo_img);
        final ImageView photo = (ImageView) convertView.findViewById(R.id.photo);
        // The add cell is the last position, and only while the list is under the cap; every other
        // position maps straight to imagePaths.
        if (position == getCount() - 1 && imagePaths.size() < maxImages) {
            deleteImg.setVisibility(View.GONE);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dialog rows come from R.array.modify_image; row 0 is treated as the camera
                    // and row 1 as the album.
                    final ListViewDialog dialog = new ListViewDialog(context, "", context.getResources().getStringArray(R.array.modify_image));
                    dialog.setListener(new ListViewDialog.IListViewDialog() {
                        @Override
                        public void onItemSelected(int position) {
                            dialog.dismiss();

                            //判断是拍照还是相册
                            if (position == 0){
                                TemporaryDir temporaryDir = new TemporaryDir(context); 
                                // The file name is the current time in milliseconds plus .jpg,
                                // inside the TemporaryDir folder.
                                File file = temporaryDir.getFile(System.currentTimeMillis() + ".jpg");
                                cameraImageUri = Uri.fromFile(file);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                                ((Activity)context).startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                            }
                            if(position == 1) {
                                Intent photoIntent = new Intent(context, PhotoListActivity.class);
                                // Passes the count already chosen and a fixed maxsize of 8; the
                                // position extra is the dialog row, so it is always 1 in this
                                // branch.
                                photoIntent.putExtra("imagenum", imagePaths.size());
                                photoIntent.putExtra("maxsize", 8);
                                photoIntent.putExtra("position", position);
                                // Started with startActivity, so no result comes back to the host
                                // for this request.
                                context.startActivity(photoIntent);
                            }

                        }
                    });
                    dialog.show();
                }
            });
        }else{
            deleteImg.setVisibility(View.VISIBLE);
            // Thumbnails are loaded from the file path and resized to 50dp by 50dp in pixels for
            // this screen.
            Picasso.with(context).load(new File(imagePaths.get(position))).resize(DimensionUtil.dpToPx(context, 50f), DimensionUtil.dpToPx(context, 50f)).into(photo);
            deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the cell index from both lists, so resultPaths must hold the same
                    // order as imagePaths for the matching entry to go.
                    PhotoListActivity.resultPaths.remove(position);
                    imagePaths.remove(position); 
                    // Redrawing rebuilds every cell, so each click listener again captures its
                    // current position after the shift.
                    PhotoGridAdpater.this.notifyDataSetChanged();
                }
            });
        }
        // In edit mode, cells get an empty click listener and a long-press handler that records
        // the selection.
        if (editable) {
        	convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Ignores the add cell, so only image cells become selected; returning false
                    // leaves the long press unconsumed.
                    if (position != getCount() - 1 || imagePaths.size() >= maxImages) {
                        selectedPosition = position;
                        PhotoGridAdpater.this.notifyDataSetChanged();
                    }
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * Appends and redraws; once the size reaches maxImages, getCount drops the add cell.
     */
    public void addImage(String path) {
        imagePaths.add(path);
        notifyDataSetChanged();
    }

    public interface ICameraOrPhoto{
        void onAction();
    }

}
