package com.bravora.modulemain.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Holder of one row of the device / group lists. The constructor binds the row's views; the
 * adapter hands each row its item through {@link #bind(ListItemInfo, int)}.
 */
public abstract class CommonViewHolder extends RecyclerView.ViewHolder {

    public CommonViewHolder(View itemView) {
        super(itemView);
        // ButterKnife binds the @BindView fields of the runtime subclass, so subclasses get their
        // views bound without binding them again.
        ButterKnife.bind(this, itemView);
    }

    /**
     * This is final so every row applies the fade before handleItem; subclasses override
     * handleItem instead.
     */
    final void bind(ListItemInfo item, int position) {
        View background = getBackgroundView();
        if (background != null) {
            // A device that is being deleted is shown faded until it leaves the list.
            boolean removing = item instanceof DeviceWrapper && ((DeviceWrapper) item).isRemoving();
            // Holders are reused, so other items must set the alpha back to 1.
            background.setAlpha(removing ? 0.5f : 1f);
        }
        handleItem(item, position);
    }

    /**
     * @return the view that carries the row's background, or null when the row has none
     */
    protected View getBackgroundView() {
        return null;
    }

    /**
     * Shows the item in the row.
     */
    protected void handleItem(ListItemInfo item, int position) {
    }
}
