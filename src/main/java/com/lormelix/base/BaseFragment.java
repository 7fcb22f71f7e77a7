/*
 * Fragment base that handles NetworkManager callbacks the same way BaseActivity does: failures and
 * exceptions hide the shared progress dialog and show a toast, while the success callbacks are
 * empty for subclasses to override.
 */
package com.lormelix.base;

import android.support.v4.app.Fragment;

import com.arron.networklibrary.entity.ResponseEntity;
import com.lormelix.R;
import com.lormelix.util.ProgressDialogUtil;
import com.network.NetworkCallBack;
import com.network.NetworkManager;

import hk.taldazo.common.util.ContextUtils;

public class BaseFragment extends Fragment implements NetworkCallBack {
    public BaseFragment() {
        super();
    }

    @Override
    public void onSuccess(String url, String response) {

    }

    @Override
    public void onFailure(String url, String failureText) {
        ProgressDialogUtil.hide();
        ContextUtils.showToast(getContext(), failureText);
    }

    @Override
    public void onResponseEntity(ResponseEntity responseEntity) {

    }

    @Override
    public void onException(Throwable throwable) {
        ProgressDialogUtil.hide();
        if (throwable instanceof UnsupportedOperationException) {
            ContextUtils.showToast(getContext(), throwable.getMessage());
        } else {
            ContextUtils.showToast(getContext(), R.string.nonetwordremindtext);
        }
    }

    @Override
    public void onDestroyView() {
        // Done in onDestroyView rather than onDestroy, so requests are cancelled whenever the
        // fragment's view goes away, even if the fragment itself is kept.
        NetworkManager.getRequestManager().cancel(this.getClass());
        super.onDestroyView();
    }

    //判断fragment是否已经销毁
    protected boolean canContinue() {
        // True only while attached, visible and not being removed, so callers can skip UI work
        // after the fragment has left the screen.
        return isAdded() && isVisible() && !isRemoving();
    }
}
