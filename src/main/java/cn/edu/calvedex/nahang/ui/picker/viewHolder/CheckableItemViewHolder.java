/*
 * Base view holder for picker rows that carry a check box. Subclasses call update with a
 * CheckStatus, which picks the box image and is remembered so that isToCheck can decide what a tap
 * should do. Binding without a status shows the row unchecked.
 */
package cn.edu.calvedex.nahang.ui.picker.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.edu.calvedex.nahang.R;
import cn.edu.calvedex.nahang.ui.contactx.common.viewHolder.BaseItemViewHolder;
import cn.edu.calvedex.nahang.ui.picker.organization.CheckStatus;

/**
 * A picker row with a check box showing the row's check status.
 */
public abstract class CheckableItemViewHolder<T> extends BaseItemViewHolder<T> {
    protected ImageView checkStatusImageView;
    private CheckStatus checkStatus = CheckStatus.UN_CHECKED;

    public CheckableItemViewHolder(View itemView) {
        super(itemView);
        checkStatusImageView = (ImageView) itemView.findViewById(R.id.check_status);
    }

    public void update(T data, CheckStatus checkStatus) {
        this.checkStatus = checkStatus;
        // DISABLED rows are drawn at half opacity (128 of 255); every other status is reset to
        // full, because holders are reused for other rows.
        checkStatusImageView.setImageAlpha(checkStatus == CheckStatus.DISABLED ? 128 : 255);
        switch (checkStatus) {
            case CHECKED:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case UN_CHECKABLE:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                break;
            case PART_CHECKED:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_part);
                break;
            case PART_UNCHECKABLE:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                break;
            // UN_CHECKED and DISABLED both land here and get the empty box.
            default:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
        }
    }

    @Override
    public void update(T value) {
        update(value, CheckStatus.UN_CHECKED);
    }

    /**
     * A tap checks the row unless it is checked already, then it unchecks it.
     */
    protected boolean isToCheck() {
        // Part-checked and locked rows also return true, so a tap on a part-checked department
        // checks the rest.
        return checkStatus != CheckStatus.CHECKED;
    }
}
