/*
 * On confirm, asks EventHub for the task under TASK_ID_BASIC and unbinds the barber with the
 * fragment and saloner.id. Cancel does nothing.
 */
package com.melvitia.ibeautystore.saloners;

import com.melvitia.ibeautystore.api.EventHub;
import com.melvitia.ibeautystore.api.SupplierApi;
import com.melvitia.ibeautystore.utils.DialogUtil;

class SalonerDetailDialogListener implements DialogUtil.ConfirmDialogCallback {

    final SalonerDetailFragment fragment;

    SalonerDetailDialogListener(SalonerDetailFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // A task of another type under this id makes the cast throw ClassCastException.
        SupplierApi supplierTask = (SupplierApi) EventHub.getInstance().getTask(EventHub.TASK_ID_BASIC);
        supplierTask.unbindBarber(fragment, fragment.saloner.id);
    }

    @Override
    public void onCancel() {

    }
}
