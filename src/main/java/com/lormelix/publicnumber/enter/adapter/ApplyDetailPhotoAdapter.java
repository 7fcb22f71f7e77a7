/*
 * Shows the small image of each media item in a RecyclerView and opens AlbumPhotoActivity when one
 * is tapped. The list set through setMediaUrlBeanList drives the thumbnails. On a tap it is also
 * turned into a new AlbumPhotoInfo list holding the full and small URLs of every item, so the
 * viewer gets all photos and starts at the tapped one.
 */
package com.lormelix.publicnumber.enter.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormelix.R;
import com.lormelix.bean.AlbumPhotoInfo;
import com.lormelix.publicnumber.enter.bean.EunionApplyDetailVo;
import com.lormelix.ui.AlbumPhotoActivity;
import com.lormelix.util.ImageLoaderWrapper;

import java.util.ArrayList;
import java.util.List;

public class ApplyDetailPhotoAdapter extends RecyclerView.Adapter<ApplyDetailPhotoAdapter.ViewHolder> {

    private List<EunionApplyDetailVo.MediaUrlBean> mediaUrlBeanList;


    /**
     * Only stores the reference; the caller has to notify the adapter afterwards for rows to
     * refresh.
     */
    public void setMediaUrlBeanList(List<EunionApplyDetailVo.MediaUrlBean> mediaUrlBeanList) {
        this.mediaUrlBeanList = mediaUrlBeanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_review_photo, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoaderWrapper.loadConventionalImage(holder.iv_photo.getContext(), mediaUrlBeanList.get(position).getMedia_url_small(), holder.iv_photo);
        holder.iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<AlbumPhotoInfo> albumPhotoList = new ArrayList<>();
                for (EunionApplyDetailVo.MediaUrlBean mediaUrlBean :mediaUrlBeanList){
                    AlbumPhotoInfo albumPhotoInfo = new AlbumPhotoInfo();
                    albumPhotoInfo.setPhotourl(mediaUrlBean.getMedia_url());
                    albumPhotoInfo.setSmallphotourl(mediaUrlBean.getMedia_url_small());
                    albumPhotoList.add(albumPhotoInfo);
                }

                Bundle bundle = new Bundle();
                Intent intent = new Intent(holder.iv_photo.getContext(), AlbumPhotoActivity.class);
                bundle.putBoolean("from_detail_activity", true);
                bundle.putParcelableArrayList(AlbumPhotoActivity.EXTRA_USERALBUMPHOTOLIST, albumPhotoList);
                // getAdapterPosition is read at tap time, so it gives the row's current index even
                // if the holder was first bound at another position.
                bundle.putInt(AlbumPhotoActivity.EXTRA_SETICON, holder.getAdapterPosition());
                bundle.putBoolean(AlbumPhotoActivity.ISALOWCLICKFINISH, false);
                intent.putExtras(bundle);
                holder.iv_photo.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mediaUrlBeanList == null ? 0 : mediaUrlBeanList.size();
    }

     static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo;

         public ViewHolder(View itemView) {
             super(itemView);
             iv_photo = (ImageView) itemView.findViewById(R.id.iv_review_photo);
             // The item layout is shared with an editable grid that uses this cancel icon for
             // deleting; this read-only list hides it.
             itemView.findViewById(R.id.iv_cancel).setVisibility(View.GONE);
         }
     }
}
