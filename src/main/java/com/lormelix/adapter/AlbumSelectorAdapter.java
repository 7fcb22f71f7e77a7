/*
 * Backs a photo grid where tapping an image toggles its path in a selection list. An optional
 * listener may block each toggle and is told the new count afterwards. Selection is keyed by image
 * path, so the marked state follows the photo rather than the row position when views are
 * recycled.
 */
package com.lormelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.util.PhotoAlbumUtils;
import com.example.imagelibrary.ImageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片适配器
 */
public class AlbumSelectorAdapter extends BaseAdapter {

  private final Context mContext;
  private final LayoutInflater mInflater;
  private final List<PhotoAlbumUtils.AlbumPhoto> mData;

  /**
   * Holds the paths of selected photos in tap order. It holds no duplicates because doSelectedData
   * toggles by contains.
   */
  private ArrayList<String> mSelectedData;
  private OnAlbumSelectListener mListener;

  public interface OnAlbumSelectListener {
    /**
     * 决定是否执行选择操作
     *
     * @param countWillSelect 当前已经选择的图片数量
     * @param isSelectOperation 区分选择或者反选操作
     * @return true:执行选择|false:拦截
     */
    public boolean isInterceptSelect(int countWillSelect, boolean isSelectOperation);

    /**
     * 选择图片之后的回调
     *
     * @param countOfSelected 当前已经选择了多少张图片
     * @param isSelectOperation 是否是选择操作|反选操作
     */
    public void afterSelect(int countOfSelected, boolean isSelectOperation);
  }

  public AlbumSelectorAdapter(Context c, List<PhotoAlbumUtils.AlbumPhoto> data) {
    mContext = c;
    mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mSelectedData = new ArrayList<String>();
    mData = data;
  }

  /**
   * Returns the live list, so changes the caller makes show up in the adapter.
   */
  public ArrayList<String> getSelectedData() {
    return mSelectedData;
  }

  /**
   * Copies the given paths into the existing list, then reports the count with isSelectOperation
   * false.
   */
  public void setSelectedData(ArrayList<String> selectedData) {
    mSelectedData.clear();
    mSelectedData.addAll(selectedData);
    if (mListener != null) {
      mListener.afterSelect(mSelectedData.size(), false);
    }
  }

  public void setAlbumSelectListener(OnAlbumSelectListener l) {
    mListener = l;
  }

  /**
   * Toggles the path: one already selected is removed, otherwise it is added.
   */
  private void doSelectedData(int position) {
    String path = mData.get(position).getImagePath();
    if (!mSelectedData.contains(path)) {
      mSelectedData.add(path);
    }
    else {
      mSelectedData.remove(path);
    }
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View v, ViewGroup parent) {
    Holder holder;
    if (v == null) {
      v = mInflater.inflate(R.layout.item_photo_selector, null);
      holder = new Holder();
      holder.iv = (ImageView) v.findViewById(R.id.iv_image);
      holder.iv_state = (ImageView) v.findViewById(R.id.iv_state);
      v.setTag(holder);
    } else {
      holder = (Holder) v.getTag();
    }

    if (mSelectedData.contains(mData.get(position).getImagePath())) {
      holder.iv_state.setImageResource(R.drawable.pictures_selected);
    }
    else {
      holder.iv_state.setImageResource(0);
    }
    
    // The placeholder is set before the image load, so a recycled cell does not keep showing the
    // previous photo.
    holder.iv.setImageResource(R.drawable.pictures_no);

    // The state icon is stored in the image view's tag, so the click handler can reach it from the
    // clicked view alone.
    holder.iv.setTag(holder.iv_state);
    holder.iv.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        boolean isSelectOperation = !mSelectedData.contains(mData.get(position).getImagePath());
        // With no listener, every tap toggles. With one, the toggle happens only when
        // isInterceptSelect returns true; it receives the count before the change.
        if (mListener == null || mListener.isInterceptSelect(mSelectedData.size(), isSelectOperation)) {
          doSelectedData(position);
          ImageView iv_state = (ImageView) v.getTag();
          if (isSelectOperation) {
            iv_state.setImageResource(R.drawable.pictures_selected);
          } else {
            iv_state.setImageResource(0);
          }
        }

        // Called after every tap, even when the toggle was blocked, so in that case the listener
        // still gets the unchanged count.
        if (mListener != null) {
          mListener.afterSelect(mSelectedData.size(), isSelectOperation);
        }
      }
    });
    
    
    ImageManager.getImageLoader().loadImage(mContext, "file://" + mData.get(position).getImagePath(),
        holder.iv);

    return v;
  }

  private static class Holder {
    public ImageView iv;
    public ImageView iv_state;
  }
}
