/*
 * Shows the outcome screen after a merchant application is submitted. changeUi switches the icon,
 * text and tip between a failure look for "0" and a verifying look for any other value. Its
 * buttons open the application details or close the hosting activity.
 */
package com.lormelix.publicnumber.enter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelix.R;
import com.lormelix.publicnumber.enter.ApplyDetailActivity;

public class SubmitVerifyFragment extends Fragment implements View.OnClickListener{

    private ImageView iv_verify_result;
    private TextView tv_verify_result;
    private TextView tv_verify_detail;
    private TextView tv_verify_tip;
    private TextView tv_verify_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_submit_verify,container,false);
        iv_verify_result =(ImageView)v.findViewById(R.id.iv_verify_result);
        tv_verify_result=(TextView)v.findViewById(R.id.tv_verify_result);
        tv_verify_detail=(TextView)v.findViewById(R.id.tv_verify_detail);
        tv_verify_detail.setOnClickListener(this);
        tv_verify_tip=(TextView)v.findViewById(R.id.tv_verify_tip);
        tv_verify_back=(TextView)v.findViewById(R.id.tv_verify_back);
        tv_verify_back.setOnClickListener(this);
        return v;
    }

    /**
     * Must be called after onCreateView, because it writes to the views found there. Only "0"
     * gives the failure state with the tip shown; anything else, such as the "1" sent by
     * EvidenceFragment, shows verifying with the tip hidden.
     */
    public void changeUi(String verifyResultType){
        if("0".equals(verifyResultType)){
            iv_verify_result.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.apply_fail));
            tv_verify_result.setText(getResources().getString(R.string.apply_failure));
            tv_verify_result.setTextColor(getResources().getColor(R.color.red));
            tv_verify_tip.setVisibility(View.VISIBLE);
        }else{
            iv_verify_result.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.apply_success));
            tv_verify_result.setText(getResources().getString(R.string.apply_verifying));
            tv_verify_result.setTextColor(getResources().getColor(R.color.eunion_one));
            tv_verify_tip.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_verify_detail:
                // Opens the application details with request code 3, passing the hosting activity.
                ApplyDetailActivity.startForResult(getActivity(),3);
                break;
            case R.id.tv_verify_back:
                // Finishing the activity leaves the whole apply flow, not just this screen.
                getActivity().finish();
                break;
        }
    }
}
