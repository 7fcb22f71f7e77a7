/*
 * Fills a list view with reward entries, one row per AdvRewardVo, showing ad name, user name, user
 * id, reward text and scan time. Each row's status string picks what the row shows: a confirmed
 * label, a refused label, or the confirm and reject buttons while the entry is unconfirmed. One
 * shared click listener reads the row position stored in the tapped button's tag and passes the
 * entry, that position and a "1" or "2" code to the callback set through setAdvrewardClickBack.
 * SetDate swaps in a new list and redraws. The adapter keeps the caller's list reference, so later
 * changes to that list show up on the next refresh.
 */
package com.lormelix.adv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.adv.data.AdvRewardVo;

import java.util.List;

public class AdvRewardAdapter extends BaseAdapter {
    private List<AdvRewardVo> adAdListVos;
    /**
     * These status codes are compared against the integer parsed from AdvRewardVo.getStatus().
     * They are public and not final, so reassigning one changes how every row is drawn. The click
     * codes "1" and "2" sent to the callback match StateConfirm and StateRefuse.
     */
    public static int StateConfirm = 1;
    public static int StateUnconfirm = 0;
    public static int StateRefuse = 2;
    private Context context;
    /**
     * listpostion and type start at -1, and opttype starts at null, until NotifyListView sets
     * them.
     */
    private int listpostion = -1;
    private int type = -1;
    private String opttype;

    public AdvRewardAdapter(Context context, List<AdvRewardVo> adAdListVos) {
        this.context = context;
        this.adAdListVos = adAdListVos;
    }

    /**
     * Replaces the backing list and asks the list view to redraw. Passing null gives zero rows,
     * because getCount treats null as empty.
     */
    public void SetDate(List<AdvRewardVo> adAdListVos) {
        this.adAdListVos = adAdListVos;
        notifyDataSetChanged();
    }

    /**
     * Stores the given position, type and operation string in the adapter's fields, then triggers
     * a full redraw through notifyDataSetChanged.
     */
    public void NotifyListView(int Position, int type, String opty) {
        this.listpostion = Position;
        this.type = type;
        this.opttype = opty;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows rather than failing.
        return adAdListVos == null ? 0 : adAdListVos.size();
    }

    @Override
    public Object getItem(int arg0) {
        return adAdListVos.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position serves as the id.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Only a fresh row inflates the layout and looks up its eight child views, once. A
        // recycled row gets them back from the HolderView stored in its tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.advreward_item, null);
            holderView.advreward_name_tx = (TextView) convertView
                    .findViewById(R.id.advreward_name_tx);
            holderView.advreward_number_tx = (TextView) convertView
                    .findViewById(R.id.advreward_number_tx);
            holderView.advreward_adname_tx = (TextView) convertView
                    .findViewById(R.id.advreward_adname_tx);
            holderView.advreward_reward_tx = (TextView) convertView
                    .findViewById(R.id.advreward_reward_tx);
            holderView.advreward_time_tx = (TextView) convertView
                    .findViewById(R.id.advreward_time_tx);
            holderView.advreward_sue_tx = (TextView) convertView
                    .findViewById(R.id.advreward_sue_tx);
            holderView.advreward_confirm_bt = (Button) convertView
                    .findViewById(R.id.advreward_confirm_bt);
            holderView.advreward_reject_bt = (Button) convertView
                    .findViewById(R.id.advreward_reject_bt);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.advreward_adname_tx
                .setText(adAdListVos.get(position).getAdName());
        holderView.advreward_name_tx.setText(adAdListVos.get(position).getName());
        holderView.advreward_number_tx.setText(adAdListVos.get(position)
                .getVuserid());
        holderView.advreward_reward_tx.setText(adAdListVos.get(position)
                .getRewardText());
        holderView.advreward_time_tx.setText(adAdListVos.get(position)
                .getScantime());
        // The same listener object serves every row. The position tag set on the next line is how
        // it tells rows apart, and that tag is rewritten on each bind so a recycled button points
        // at its new row.
        holderView.advreward_reject_bt.setOnClickListener(ViewOnclick);
        holderView.advreward_reject_bt.setTag(position);
        holderView.advreward_confirm_bt.setOnClickListener(ViewOnclick);
        holderView.advreward_confirm_bt.setTag(position);
        // Hiding all three first means a recycled row does not keep the label or buttons from the
        // row it last showed. A status matching none of the three codes leaves everything hidden.
        holderView.advreward_sue_tx.setVisibility(View.INVISIBLE);
        holderView.advreward_reject_bt.setVisibility(View.INVISIBLE);
        holderView.advreward_confirm_bt.setVisibility(View.INVISIBLE);
        // The status must be a numeric string, because Integer.valueOf throws
        // NumberFormatException otherwise. For example, status "1" shows the confirmed label, "2"
        // the refused label, and "0" the two buttons.
        if (Integer.valueOf(adAdListVos.get(position).getStatus()).intValue() == StateConfirm) {
            holderView.advreward_sue_tx
                    .setText(context
                            .getResources()
                            .getString(R.string.adv_linadv_reward_adcsue));
            holderView.advreward_sue_tx.setVisibility(View.VISIBLE);
            holderView.advreward_reject_bt.setVisibility(View.INVISIBLE);
            holderView.advreward_confirm_bt.setVisibility(View.INVISIBLE);
        } else if (Integer.valueOf(adAdListVos.get(position).getStatus())
                .intValue() == StateRefuse) {
            holderView.advreward_sue_tx.setText(context.getResources()
                    .getString(R.string.adv_linadv_reward_advrefuced));
            holderView.advreward_sue_tx.setVisibility(View.VISIBLE);
            holderView.advreward_reject_bt.setVisibility(View.INVISIBLE);
            holderView.advreward_confirm_bt.setVisibility(View.INVISIBLE);
        } else if (Integer.valueOf(adAdListVos.get(position).getStatus())
                .intValue() == StateUnconfirm) {
            // Only unconfirmed rows show the confirm and reject buttons.
            holderView.advreward_sue_tx.setVisibility(View.INVISIBLE);
            holderView.advreward_reject_bt.setVisibility(View.VISIBLE);
            holderView.advreward_confirm_bt.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    // "1" = confirm, "2" = reject
    private View.OnClickListener ViewOnclick = new View.OnClickListener() {

        // The two buttons are told apart by view id, and the position comes from the tag set in
        // getView. Nothing is sent when no callback is registered.
        @Override
        public void onClick(View v) {
            int Viewid = v.getId();
            if (Viewid == R.id.advreward_confirm_bt) {
                int postion = (Integer) v.getTag();
                if (advrewardClickBack != null) {
                    advrewardClickBack.OnAdvRewardBack(
                            adAdListVos.get(postion), postion, "1");
                }
            } else if (Viewid == R.id.advreward_reject_bt) {
                int postion = (Integer) v.getTag();
                if (advrewardClickBack != null) {
                    advrewardClickBack.OnAdvRewardBack(
                            adAdListVos.get(postion), postion, "2");
                }
            }

        }
    };

    /**
     * Caches one row's child views in the row's tag, so rebinding skips findViewById.
     */
    private static class HolderView {
        Button advreward_confirm_bt, advreward_reject_bt;
        TextView advreward_name_tx, advreward_number_tx, advreward_adname_tx,
                advreward_reward_tx, advreward_time_tx, advreward_sue_tx;
    }

    /**
     * Receiver for confirm and reject taps. It may stay null, in which case taps do nothing.
     */
    public OnAdvrewardClickBack advrewardClickBack;

    public void setAdvrewardClickBack(OnAdvrewardClickBack advrewardClickBack) {
        this.advrewardClickBack = advrewardClickBack;
    }

    /**
     * Implemented by the code that handles a decision. Status is "1" for confirm and "2" for
     * reject, and position is the row index in the current list.
     */
    public interface OnAdvrewardClickBack {
        public void OnAdvRewardBack(AdvRewardVo rewardVo, int position,
                                    String Status);
    }

}
