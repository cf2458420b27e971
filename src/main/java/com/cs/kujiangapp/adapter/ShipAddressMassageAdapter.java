/*
 * Lists shipping addresses in item_address rows, using the list passed to the constructor as the
 * adapter's data. Each row sends select, delete and edit taps to the host's item-child click
 * listener.
 */
package com.cs.kujiangapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cs.kujiangapp.R;
import com.cs.kujiangapp.entity.AddressListEntity;

import java.util.List;

public class ShipAddressMassageAdapter extends BaseQuickAdapter<AddressListEntity, BaseViewHolder> {
    public ShipAddressMassageAdapter(List<AddressListEntity> list) {
        super(R.layout.item_address, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, AddressListEntity item) {

        // All three ids reach the host through BaseQuickAdapter's child-click callback, so the
        // host tells them apart by view id.
        holder.addOnClickListener(R.id.tv_select, R.id.tv_delete, R.id.tv_edit);
        holder.setText(R.id.tv_name, item.getName() + "\t\t\t\t" + item.getMobile());

        holder.setText(R.id.tv_details, item.getAddress());

        // Both branches are needed because rows are recycled: without the else, a reused row would
        // still show a non-default address as selected.
        if (item.getIs_default() == 1) {
            holder.getView(R.id.tv_select).setSelected(true);
        } else
            holder.getView(R.id.tv_select).setSelected(false);
    }


}
