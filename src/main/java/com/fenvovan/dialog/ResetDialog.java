/*
 * Shows an untitled dialog built from the frag_safe layout; tapping its confirm button starts
 * SetPwdActivity from the host activity.
 */
package com.fenvovan.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.R;
import com.fenvovan.activity.SetPwdActivity;

public class ResetDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after
     * process death.
     */
    public ResetDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the title bar is removed
        // and NormalDialogStyle applies.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_safe, container, false);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btn_confirm:
                Intent intent = new Intent(getActivity(), SetPwdActivity.class);
                getActivity().startActivity(intent);
            break;
        }

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // Committing while allowing state loss avoids the exception thrown after
        // onSaveInstanceState, but the add can be dropped if state is restored.
        transaction.commitAllowingStateLoss();
    }
}
