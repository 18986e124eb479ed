package pl.velvolin.widgets.forms;

import android.view.View;

/**
 * Opens a closed block and closes an open one, where the block can be opened.
 */
class ToggleClickListener implements View.OnClickListener {
    private final AccordionBlock block;

    ToggleClickListener(AccordionBlock block) {
        this.block = block;
    }

    @Override
    public void onClick(View v) {
        if (block.openable) {
            if (block.isOpen()) {
                block.animateCollapse(false);
            } else {
                block.animateExpand(false);
            }
        }
    }
}
