/*
 * Feeds a RecyclerView grid of review photos in one of two modes chosen by editEnable. In edit
 * mode the items are the photoUrls paths plus a trailing add tile while there are fewer than nine
 * photos. The cancel icon removes a photo, and the add tile hands its clicks to the
 * PhotoAddClickListener. In browse mode the items come from picListBeanList, with no cancel icon.
 * Tapping a photo in either mode builds an AlbumPhotoInfo list and starts AlbumPhotoActivity at
 * the tapped index. The setters do not notify, so the mode and its list must be set before the
 * adapter is counted.
 */
package com.lormelix.e_wallet.repayment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.e_wallet.repayment.bean.RepayDetailBean;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;
import java.util.List;

public class ReviewListAdapter extends RecyclerView.Adapter<ReviewListAdapter.ReviewItemHolder> {
    public static final int MAX_SIZE = 9;
    /**
     * View types returned by getItemViewType: PHOTO for a picture, ADD for the trailing add tile.
     */
    public static final int PHOTO = 1;
    public static final int ADD = 2;
    private boolean editEnable;
    private List<String> photoUrls; //显示在编辑状态下的,有删改功能的图片列表
    private List<RepayDetailBean.ReviewListBean.PicListBean> picListBeanList;//显示无需编辑的，只有浏览的图片列表
    private PhotoAddClickListener photoAddClickListener;
    /**
     * Rebuilt on every photo tap and handed to AlbumPhotoActivity.
     */
    private ArrayList<AlbumPhotoInfo> albumPhotoList;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before binding, and
     * used for image loading and starting the activity.
     */
    private Context context;


    public boolean isEditEnable() {
        return editEnable;
    }

    public void setEditEnable(boolean editEnable) {
        this.editEnable = editEnable;
    }

    public PhotoAddClickListener getPhotoAddClickListener() {
        return photoAddClickListener;
    }

    public void setPhotoAddClickListener(PhotoAddClickListener photoAddClickListener) {
        this.photoAddClickListener = photoAddClickListener;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public List<RepayDetailBean.ReviewListBean.PicListBean> getPicListBeanList() {
        return picListBeanList;
    }

    public void setPicListBeanList(List<RepayDetailBean.ReviewListBean.PicListBean> picListBeanList) {
        this.picListBeanList = picListBeanList;
    }

    @Override
    public int getItemViewType(int position) {
        // With editEnable and three paths, positions 0 to 2 are PHOTO and position 3 is ADD; with
        // nine paths no position is ADD, and in browse mode every position is PHOTO.
        return editEnable && (position == photoUrls.size()) && (photoUrls.size()!=9) ? ADD : PHOTO;
    }

    @Override
    public ReviewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        ReviewItemHolder reviewItemHolder = new ReviewItemHolder(View.inflate(parent.getContext(), R.layout.item_review_photo,null));
        // Cancel visibility is decided once per holder, from editEnable at creation time, and is
        // shown only on edit-mode photo tiles.
        if(!editEnable){
            reviewItemHolder.ivCancel.setVisibility(View.GONE);
        }else {
            if(viewType==ADD){
                reviewItemHolder.ivCancel.setVisibility(View.GONE);
            }
        }
        return  reviewItemHolder;
    }

    @Override
    public void onBindViewHolder(final ReviewItemHolder holder, int position) {
        // A null photoUrls in edit mode falls through to browse binding, and there a null
        // picListBeanList leaves the holder unbound.
        if(editEnable&&photoUrls!=null){
            bindViewWithEditable(holder,position);
        }else{
            if(picListBeanList==null){
                return;
            }
            bindViewWithNoEdit(holder,position);
        }
    }
    //数据模式为编辑模式
    private void bindViewWithEditable(final ReviewItemHolder holder, int position){
        if(getItemViewType(position)==PHOTO) {
            String imgUrl = photoUrls.get(position);
            if (!imgUrl.startsWith("http") && !imgUrl.startsWith("file://")) {
                imgUrl = "file://" + imgUrl;
            }
            ImageLoaderWrapper.loadConventionalImage(context, imgUrl, holder.ivReviewPhoto);
            holder.ivReviewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //将图片地址转换为AlbumPhotoInfo列表
                    albumPhotoList = new ArrayList<>();
                    // Built at tap time, so it reflects removals made after this row was bound;
                    // the same prefix rule applies, and one URL serves as both the full and the
                    // small photo.
                    for(String url:photoUrls){
                        if (!url.startsWith("http") && !url.startsWith("file://")) {
                            url = "file://" + url;
                        }
                        AlbumPhotoInfo albumPhotoInfo=  new AlbumPhotoInfo();
                        albumPhotoInfo.setPhotourl(url);
                        albumPhotoInfo.setSmallphotourl(url);
                        albumPhotoList.add(albumPhotoInfo);
                    }

                    //条目仍在列表中时才打开
                    if (holder.getAdapterPosition() >= 0) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent(context, AlbumPhotoActivity.class);
                        bundle.putBoolean("from_detail_activity", true);
                        bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotoList);
                        // The live adapter position is used because removals shift rows without
                        // rebinding them; in edit mode it equals the photo index, since the add
                        // tile is last.
                        bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, holder.getAdapterPosition());
                        bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH,false);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
            });
        }else {
            holder.ivReviewPhoto.setImageResource(R.drawable.btn_add_img);
            holder.ivReviewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(photoAddClickListener!=null){
                        photoAddClickListener.onPhotoAddButtonClick(v);
                    }
                }
            });
        }
        holder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is -1 once the item has left the adapter. After remove it
                // still reports the old index, because the adapter has not been notified yet, so
                // notifyItemRemoved gets the right slot.
                if (holder.getAdapterPosition() >= 0) {
                    photoUrls.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                    // From nine photos to eight the add tile comes back at the end.
                    if (photoUrls.size() == MAX_SIZE - 1) {
                        // Nine photos fill items 0 to 8; removing one leaves photos 0 to 7 and a
                        // new add tile at 8, so getItemCount stays at 9.
                        notifyItemInserted(photoUrls.size());
                    }
                }
            }
        });

    }
    //该方法适用于浏览复审记录的图片，不需要删除功能
    private void bindViewWithNoEdit(final ReviewItemHolder holder, final int position){
        // Rows show the small picture URL, while the tap handler passes both the full and the
        // small URL.
        ImageLoaderWrapper.loadConventionalImage(context, picListBeanList.get(position).getSmall_pic_url(), holder.ivReviewPhoto);
        holder.ivReviewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将PicListBean转换为AlbumPhotoInfo列表
                albumPhotoList = new ArrayList<>();
                for(RepayDetailBean.ReviewListBean.PicListBean picListBean:picListBeanList){
                    AlbumPhotoInfo albumPhotoInfo=  new AlbumPhotoInfo();
                    albumPhotoInfo.setPhotourl(picListBean.getPic_url());
                    albumPhotoInfo.setSmallphotourl(picListBean.getSmall_pic_url());
                    albumPhotoList.add(albumPhotoInfo);
                }
                //条目仍在列表中时才打开
                if (holder.getAdapterPosition() >= 0) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(context, AlbumPhotoActivity.class);
                    bundle.putBoolean("from_detail_activity", true);
                    bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotoList);
                    bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, holder.getAdapterPosition());
                    bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH,false);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Browse mode counts picListBeanList, which must then be non-null. Edit mode adds one for
        // the add tile unless nine photos fill the grid; for example, 4 paths give 5 items and 9
        // give 9.
        if(!editEnable){
           return picListBeanList.size();
        }else{
             if(photoUrls.size()==9){
                 return photoUrls.size();
             }else {
                 return photoUrls.size()+1;
             }

        }
    }

    static class ReviewItemHolder extends RecyclerView.ViewHolder{
        ImageView ivReviewPhoto;
        ImageView ivCancel;
        public ReviewItemHolder(View itemView) {
            super(itemView);
            ivReviewPhoto = (ImageView)itemView.findViewById(R.id.iv_review_photo);
            ivCancel = (ImageView)itemView.findViewById(R.id.iv_cancel);
        }
    }

    public interface PhotoAddClickListener{
        /**
         * Called only from the add tile, and only when a listener has been set.
         */
        void  onPhotoAddButtonClick(View view);
    }
}
